/*
 * Stand-in: the carrier one-key auth SDK's look of its auth page (see PhoneNumberAuthHelper). The
 * stand-in shows no page, so the builder only keeps each setting by name.
 */
package com.mobile.auth.gatewayauth;

import java.util.HashMap;
import java.util.Map;

public final class AuthUIConfig {
    public final Map<String, Object> settings;

    private AuthUIConfig(Map<String, Object> settings) {
        this.settings = settings;
    }

    public static final class Builder {
        private final Map<String, Object> s = new HashMap<>();

        private Builder put(String key, Object value) {
            s.put(key, value);
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) { return put("appPrivacyOne", name + " " + url); }
        public Builder setAppPrivacyColor(int base, int link) { return put("appPrivacyColor", new int[]{base, link}); }
        public Builder setPrivacyState(boolean checked) { return put("privacyState", checked); }
        public Builder setPrivacyOffsetY(int v) { return put("privacyOffsetY", v); }
        public Builder setCheckboxHidden(boolean v) { return put("checkboxHidden", v); }
        public Builder setUncheckedImgPath(String v) { return put("uncheckedImgPath", v); }
        public Builder setCheckedImgPath(String v) { return put("checkedImgPath", v); }
        public Builder setCheckBoxWidth(int v) { return put("checkBoxWidth", v); }
        public Builder setCheckBoxHeight(int v) { return put("checkBoxHeight", v); }
        public Builder setNavHidden(boolean v) { return put("navHidden", v); }
        public Builder setNavColor(int v) { return put("navColor", v); }
        public Builder setWebNavColor(int v) { return put("webNavColor", v); }
        public Builder setAuthPageActIn(String in, String out) { return put("authPageActIn", in + "," + out); }
        public Builder setAuthPageActOut(String in, String out) { return put("authPageActOut", in + "," + out); }
        public Builder setVendorPrivacyPrefix(String v) { return put("vendorPrivacyPrefix", v); }
        public Builder setVendorPrivacySuffix(String v) { return put("vendorPrivacySuffix", v); }
        public Builder setLogBtnWidth(int v) { return put("logBtnWidth", v); }
        public Builder setLogBtnMarginLeftAndRight(int v) { return put("logBtnMarginLeftAndRight", v); }
        public Builder setLogBtnBackgroundPath(String v) { return put("logBtnBackgroundPath", v); }
        public Builder setNavReturnHidden(boolean v) { return put("navReturnHidden", v); }
        public Builder setLogoOffsetY(int v) { return put("logoOffsetY", v); }
        public Builder setLogoWidth(int v) { return put("logoWidth", v); }
        public Builder setLogoHeight(int v) { return put("logoHeight", v); }
        public Builder setLogBtnOffsetY(int v) { return put("logBtnOffsetY", v); }
        public Builder setSloganHidden(boolean v) { return put("sloganHidden", v); }
        public Builder setSwitchAccHidden(boolean v) { return put("switchAccHidden", v); }
        public Builder setNumFieldOffsetY(int v) { return put("numFieldOffsetY", v); }
        public Builder setSwitchOffsetY(int v) { return put("switchOffsetY", v); }
        public Builder setSwitchAccTextSize(int v) { return put("switchAccTextSize", v); }
        public Builder setPageBackgroundPath(String v) { return put("pageBackgroundPath", v); }
        public Builder setNumberSize(int v) { return put("numberSize", v); }
        public Builder setLogBtnHeight(int v) { return put("logBtnHeight", v); }
        public Builder setLogBtnTextSize(int v) { return put("logBtnTextSize", v); }
        public Builder setDialogWidth(int v) { return put("dialogWidth", v); }
        public Builder setDialogHeight(int v) { return put("dialogHeight", v); }
        public Builder setDialogBottom(boolean v) { return put("dialogBottom", v); }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<>(s));
        }
    }
}
