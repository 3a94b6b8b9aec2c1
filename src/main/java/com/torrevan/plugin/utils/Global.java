/*
 * Process-wide mutable identifier strings and a report flag, plus fixed type codes, subtype
 * strings and a permission request code.
 */
package com.torrevan.plugin.utils;

/**
 * @Description: Global data
 * <p>
 *     记录用的常用变量
 * </p>
 */
public class Global {
    /**
     * Plain statics with no locking; they start as "" and 1 until assigned.
     */
    public static String GDT_AID = "";
    public static String TOUTIAO_AID = "";
    public static String TOUTIAO_APPNAME = "";
    public static String TOUTIAO_CHANNEL = "";
    public static int TOUTIAO_REPORT_FLAG = 1;
    /** 类型 */
    public final static int TYPE_ONE = 1;
    public final static int TYPE_TWO = 2;
    public final static int TYPE_THREE = 3;

    /** user subType */
    public final static String SUBTYPE_CLICK = "Click";
    public final static String SUBTYPE_ZF = "ZF";

    public static final int PERMISSIONS_REQUEST_CODE = 0x400;
}
