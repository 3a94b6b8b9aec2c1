/*
 * Stand-in: Tencent GDT's typed actions (an ad service, not served); each is kept by GDTAction.
 */
package com.qq.gdt.action;

/**
 * Each call is only recorded; the real SDK reports it to Tencent's ad service.
 */
public final class ActionUtils {

    public static void onRegister(String method, boolean success) {
        GDTAction.record("onRegister", method, success);
    }

    public static void onLogin(String method, boolean success) {
        GDTAction.record("onLogin", method, success);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel,
                                  String currency, int value, boolean success) {
        GDTAction.record("onPurchase", type, name, id, num, channel, currency, value, success);
    }

    public static void onUpdateLevel(int level) {
        GDTAction.record("onUpdateLevel", level);
    }

    public static void onCreateRole(String roleName) {
        GDTAction.record("onCreateRole", roleName);
    }
}
