/*
 * Plain bean describing a play site. It has seven text fields and two integer settings, each with
 * a getter and setter. Nothing is derived or checked here, so values come back exactly as the data
 * or a caller set them.
 */
package com.garreza.peach.entity;

/**
 * 播放站点信息
 */
public class SiteSourcesInfo {
    private String name;
    private String parseName;
    private String alias;
    private String icon;
    private String type;
    private String superscript;
    /**
     * Both integer settings default to 0 when the data omits them, so a 0 read back looks the same
     * as an explicit 0.
     */
    private int skipDuration;
    private int versionLimit;
    private String advise;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParseName() {
        return parseName;
    }

    public void setParseName(String parseName) {
        this.parseName = parseName;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSuperscript() {
        return superscript;
    }

    public void setSuperscript(String superscript) {
        this.superscript = superscript;
    }

    public int getSkipDuration() {
        return skipDuration;
    }

    public void setSkipDuration(int skipDuration) {
        this.skipDuration = skipDuration;
    }

    public int getVersionLimit() {
        return versionLimit;
    }

    public void setVersionLimit(int versionLimit) {
        this.versionLimit = versionLimit;
    }

    public String getAdvise() {
        return advise;
    }

    public void setAdvise(String advise) {
        this.advise = advise;
    }
}
