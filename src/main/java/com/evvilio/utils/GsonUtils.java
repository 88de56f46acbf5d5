/*
 * Turns a JSON string into an instance of the given class using a fresh default Gson.
 */
package com.evvilio.utils;

import com.google.gson.Gson;

/**
 * JSON字符串解析为对象
 */
public class GsonUtils {

    public static <T> T parseJSON(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
