package com.garreza.peach.parse;

import com.tsy.sdk.myokhttp.response.IResponseHandler;

public abstract class RawCookieResponseHandler implements IResponseHandler{
    /**
     *  请求body体读取成功
     * @param statusCode   状态码
     * @param body  body
     */
    public abstract void  onBodyRead(int statusCode,String body);
}
