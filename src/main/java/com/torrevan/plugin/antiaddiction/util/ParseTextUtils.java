/*
 * Stores the fetched tip texts in one preferences file and reads them back by key.
 * parseRealNameText writes the version, the agreement under the key Agreement, and each tip under
 * its own name. getRealnametext is the lookup that screens such as timeLimitPayTips use.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.content.Context;

import com.torrevan.plugin.antiaddiction.bean.RealNameTextBean;
import com.torrevan.plugin.utils.SharedPreferencesUtils;

import java.util.Map;

/**
 * 防沉迷文案的存取：文案按名字存入本地，界面按名字读取
 */
public class ParseTextUtils {
    private static final String TEXT_FILE = "EDF_ANTI_TEXT_FILE";

    public static void parseRealNameText(Context context, String version, RealNameTextBean bean) {
        // The version is saved even when the agreement and tips are null; this method removes no
        // keys, so names missing from a newer response keep their earlier text.
        SharedPreferencesUtils.saveValueToXML(context, TEXT_FILE, "version", version);
        if (bean.getAgreement() != null) {
            SharedPreferencesUtils.saveValueToXML(context, TEXT_FILE, "Agreement", bean.getAgreement());
        }
        if (bean.getTips() != null) {
            for (Map.Entry<String, String> tip : bean.getTips().entrySet()) {
                SharedPreferencesUtils.saveValueToXML(context, TEXT_FILE, tip.getKey(), tip.getValue());
            }
        }
    }

    /**
     * 未存过的文案返回空串
     */
    public static String getRealnametext(Context context, String key) {
        return SharedPreferencesUtils.getStringValueFormXML(context, TEXT_FILE, key);
    }
}
