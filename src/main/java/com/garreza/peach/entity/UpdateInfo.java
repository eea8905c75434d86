/*
 * Bean for version info. Most fields have plain getters and setters. The package name and source
 * path have only setters, and those return this so they can be chained after the object is built.
 */
package com.garreza.peach.entity;

/**
 * 版本信息
 */
public class UpdateInfo {
    private int versionCode;
    private String versionName;
    private String description;
    /**
     * directInstall and forceUpdate are ints, not booleans, and both are 0 when the data omits
     * them.
     */
    private int directInstall;
    private String url;
    private int forceUpdate;
    private String packageName;
    private String sourcePath;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDirectInstall() {
        return directInstall;
    }

    public void setDirectInstall(int directInstall) {
        this.directInstall = directInstall;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * Chains, for example info.setPackageName(name).setSourcePath(path).
     */
    public UpdateInfo setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public UpdateInfo setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
        return this;
    }
}
