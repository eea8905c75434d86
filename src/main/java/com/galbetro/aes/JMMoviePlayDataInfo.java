/*
 * Plain holder for one play-link result, returned by FooTools.decryptPlayUrl as produced by the
 * native method05. Every field is public and also has a matching getter and setter, so it can be
 * filled directly or through the accessors, and toString dumps every field for logging.
 */
package com.galbetro.aes;

import java.util.List;

public class JMMoviePlayDataInfo { //影片播放链接信息

    /**
     * String fields start as null and int fields as 0 until something assigns them, and nothing
     * here validates or converts values.
     */
    public String httpurl;
    /**
     * isfavorite and iszan are Strings while isshare, forceshare and ismgtv are ints, so flags in
     * these two groups must be read and compared differently.
     */
    public String isfavorite;
    public String iszan;
    public int taskdone;
    public int limittime;
    public int isshare;
    public int forceshare;
    public int encurl;
    public String enHttpurl;
    public String cdn;
    public String plt3url;
    public int urlfrom;
    public int ismgtv;
    public String spareLink;
    public int retcode;
    public String errmsg;
    /**
     * Stays null until set, so check it before iterating; each element holds a sec string and a
     * url string.
     */
    public List<ThirdPlayUrlInfo> thirdPlayUrls;

    public void setHttpurl(String httpurl) {
        this.httpurl = httpurl;
    }
    public String getHttpurl() {
        return httpurl;
    }

    public void setIsfavorite(String isfavorite) {
        this.isfavorite = isfavorite;
    }
    public String getIsfavorite() {
        return isfavorite;
    }

    public void setIszan(String iszan) {
        this.iszan = iszan;
    }
    public String getIszan() {
        return iszan;
    }

    public void setTaskdone(int taskdone) {
        this.taskdone = taskdone;
    }
    public int getTaskdone() {
        return taskdone;
    }

    public void setLimittime(int limittime) {
        this.limittime = limittime;
    }
    public int getLimittime() {
        return limittime;
    }

    public void setIsshare(int isshare) {
        this.isshare = isshare;
    }
    public int getIsshare() {
        return isshare;
    }

    public void setForceshare(int forceshare) {
        this.forceshare = forceshare;
    }
    public int getForceshare() {
        return forceshare;
    }

    public void setEncurl(int encurl) {
        this.encurl = encurl;
    }
    public int getEncurl() {
        return encurl;
    }

    public void setEnHttpurl(String enHttpurl) {
        this.enHttpurl = enHttpurl;
    }
    public String getEnHttpurl() {
        return enHttpurl;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }
    public String getCdn() {
        return cdn;
    }

    public void setPlt3url(String plt3url) {
        this.plt3url = plt3url;
    }
    public String getPlt3url() {
        return plt3url;
    }

    public void setUrlfrom(int urlfrom) {
        this.urlfrom = urlfrom;
    }
    public int getUrlfrom() {
        return urlfrom;
    }

    public void setIsmgtv(int ismgtv) {
        this.ismgtv = ismgtv;
    }
    public int getIsmgtv() {
        return ismgtv;
    }

    public void setSpareLink(String spareLink) {
        this.spareLink = spareLink;
    }
    public String getSpareLink() {
        return spareLink;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }
    public int getRetcode() {
        return retcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
    public String getErrmsg() {
        return errmsg;
    }

    /**
     * Stores the given list reference without copying it, so later changes to the caller's list
     * show up through this object and through getThirdPlayUrls.
     */
    public void setThirdPlayUrls(List<ThirdPlayUrlInfo> thirdplayurls) {
        this.thirdPlayUrls = thirdplayurls;
    }
    public List<ThirdPlayUrlInfo> getThirdPlayUrls() {
        return thirdPlayUrls;
    }



    @Override
    public String toString() {
        // Strings are wrapped in single quotes even when null, so a fresh instance prints as
        // JMMoviePlayDataInfo{httpurl='null', isfavorite='null', iszan='null', taskdone=0, ...}.
        // The list uses its own toString, and because ThirdPlayUrlInfo does not override toString,
        // each element shows as its class name and hash code.
        return "JMMoviePlayDataInfo{" +
                "httpurl='" + httpurl + '\'' +
                ", isfavorite='" + isfavorite + '\'' +
                ", iszan='" + iszan + '\'' +
                ", taskdone=" + taskdone +
                ", limittime=" + limittime +
                ", isshare=" + isshare +
                ", forceshare=" + forceshare +
                ", encurl=" + encurl +
                ", enHttpurl='" + enHttpurl + '\'' +
                ", cdn='" + cdn + '\'' +
                ", plt3url='" + plt3url + '\'' +
                ", urlfrom=" + urlfrom +
                ", ismgtv=" + ismgtv +
                ", spareLink='" + spareLink + '\'' +
                ", retcode=" + retcode +
                ", errmsg='" + errmsg + '\'' +
                ", thirdPlayUrls=" + thirdPlayUrls +
                '}';
    }

}
