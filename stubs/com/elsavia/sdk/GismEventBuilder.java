/*
 * Stand-in: the Gism (UC) attribution SDK's event builders (an ad service, not served). An event
 * is built as its text, e.g. "pay{success=true, amount=19.99}", which GismSDK keeps.
 */
package com.elsavia.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GismEventBuilder {

    private final String name;
    private final Map<String, Object> params = new LinkedHashMap<>();

    private GismEventBuilder(String name) {
        this.name = name;
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("upgrade");
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("role");
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        return put("success", success);
    }

    public GismEventBuilder registerType(String type) {
        return put("type", type);
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        return put("success", success);
    }

    public GismEventBuilder payAmount(float amount) {
        return put("amount", amount);
    }

    public GismEventBuilder level(int level) {
        return put("level", level);
    }

    public String build() {
        return name + params;
    }

    private GismEventBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }
}
