/*
 * Serializable pair of public strings, sec and url, with getters and setters, used as the element
 * type of JMMoviePlayDataInfo.thirdPlayUrls.
 */
package com.galbetro.aes;

import java.io.Serializable;

public class ThirdPlayUrlInfo implements Serializable {
    //第三方的信息
    public String sec;
    public String url;

    public String getSec() {
        return sec;
    }

    public void setSec(String sec) {
        this.sec = sec;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
