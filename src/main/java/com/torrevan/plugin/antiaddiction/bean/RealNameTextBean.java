/*
 * Holds the tip texts: one agreement string and a map from tip name to text. tips has no setter
 * and may be null, which ParseTextUtils checks before iterating.
 */
package com.torrevan.plugin.antiaddiction.bean;

import java.util.Map;

/**
 * 防沉迷文案 (/login/user/getTips)：tips 按文案名 (NoRealNameTips, ChargeLimitTip, ...) 存放
 */
public class RealNameTextBean {
    private String agreement;
    private Map<String, String> tips;

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public Map<String, String> getTips() {
        return tips;
    }
}
