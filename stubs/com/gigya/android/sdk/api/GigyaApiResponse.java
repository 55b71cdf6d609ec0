// Stand-in for Gigya's API response (not served here): the response JSON and its fields.
package com.gigya.android.sdk.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class GigyaApiResponse {
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private final String json;

    public GigyaApiResponse(String json) {
        this.json = json;
    }

    public int getErrorCode() {
        Object code = asMap().get("errorCode");
        return code == null ? 0 : ((Number) code).intValue();
    }

    public String asJson() {
        return json;
    }

    /** A new mutable map on each call. */
    public Map<String, Object> asMap() {
        return GSON.fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
    }

    public <T> T getField(String key, Class<T> type) {
        Object value = asMap().get(key);
        return value == null ? null : GSON.fromJson(GSON.toJsonTree(value), type);
    }
}
