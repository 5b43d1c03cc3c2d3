/*
 * Wraps one lazily created Gson for turning JSON into objects and lists back into JSON. fromJson
 * and toJson swallow any exception and return null, while fromJsonList lets parse errors reach the
 * caller.
 */
package com.dalvatec.elantrapie.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtils {

    private static Gson gson;

    /** 
     * 将json字符串转成实体，解析失败时返回null
     * 
     * @param json Json字符串 
     * @param type Class 
     * @return 实体对象
     */  
    public static <T> T fromJson(String json, Class<T> type) {
        if (gson == null) {
            gson = new Gson();
        }
        T t = null;  
        try {
            // Malformed JSON or a type mismatch leaves t null; Gson also returns null for null
            // input.
            t = gson.fromJson(json, type);
        } catch (Exception exception) {  
        }
        return t;  
    }

    /** 
     * 将实体转成json字符串
     *
     * @param lists 要转换的列表
     * @return 字符串，失败时为null
     */
    public static String toJson(List<?> lists) {
        String json = null;
        try {
            if (gson == null) {
                gson = new Gson();
            }
            json = gson.toJson(lists);
        } catch (Exception exception) {
        }
        return json;
    }

    /**
     * Passing a Type, such as one built with a TypeToken, lets Gson build elements of the right
     * class; the result is an unchecked list.
     */
    public static List<?> fromJsonList(String json, Type types) {
        if (gson == null) {
            gson = new Gson();
        }
        return gson.fromJson(json, types);
    }
}
