/*
 * Shares one Gson instance for all JSON conversion; Gson is thread-safe, so the static instance
 * can be used from any thread.
 */
package com.dravetix.battery.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
