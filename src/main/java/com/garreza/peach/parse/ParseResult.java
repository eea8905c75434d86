/*
 * Serializable holder for a response body, an optional cookie map and an error message. The
 * setters return this so calls can be chained.
 */
package com.garreza.peach.parse;

import java.io.Serializable;
import java.util.Map;

public class ParseResult implements Serializable {
    private String errorMessage;

    private String body;
    private Map<String,String> cookies;

    public String getBody() {
        return body;
    }

    public ParseResult setBody(String body) {
        this.body = body;
        return this;
    }

    public Map<String, String> getCookies() {
        return cookies;
    }

    public ParseResult setCookies(Map<String, String> cookies) {
        this.cookies = cookies;
        return this;
    }

    /**
     * Only the two-argument constructor sets cookies; the others leave it null, so callers must
     * null-check getCookies.
     */
    public ParseResult(){
        this.cookies = null;
    }
    public ParseResult(String body) {
        this.body = body;
        this.cookies = null;
    }

    public ParseResult(String body, Map<String, String> cookies) {
        this.body = body;
        this.cookies = cookies;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
