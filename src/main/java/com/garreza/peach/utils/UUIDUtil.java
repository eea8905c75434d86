/*
 * Produces a random version 4 UUID as its 36-character hyphenated string.
 */
package com.garreza.peach.utils;

import java.util.UUID;

public class UUIDUtil {

    public static String genUUID() {
        return UUID.randomUUID().toString();
    }
}
