package com.torrevan.baselib.io.google.gson;

import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * The SDK's face over Gson (com.google.code.gson).
 */
public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Type type) throws t {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new t(e);
        }
    }
}
