package com.garreza.peach.utils;

import com.google.gson.Gson;

import java.util.Map;

public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * A JSON object as a map; nested objects are maps and numbers are Doubles.
     */
    public static <T> Map<String, T> GsonToMaps(String json) {
        return gson.fromJson(json, Map.class);
    }
}
