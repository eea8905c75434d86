/*
 * Hook through which web code asks its host to answer a named function with parameters.
 */
package com.garreza.peach.webParse;

import com.garreza.peach.entity.Kv;

public interface IWebStatusCallback {

    Kv onStatus(String function, Kv params);

}
