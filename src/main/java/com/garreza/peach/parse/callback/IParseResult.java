/*
 * Callback pair that reports a ParseResult on success, or a failure without detail.
 */
package com.garreza.peach.parse.callback;

import com.garreza.peach.parse.ParseResult;

public interface IParseResult {
    void onParseSuccess(ParseResult result);

    void onParseFailed();
}
