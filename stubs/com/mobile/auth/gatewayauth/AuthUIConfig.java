/*
 * Stand-in: the carrier one-key auth SDK's look of its auth page (see PhoneNumberAuthHelper). The
 * stand-in's page is plain, so the builder takes each setting and keeps none.
 */
package com.mobile.auth.gatewayauth;

public final class AuthUIConfig {
    public static final class Builder {
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int base, int link) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setPrivacyOffsetY(int v) { return this; }
        public Builder setCheckboxHidden(boolean v) { return this; }
        public Builder setUncheckedImgPath(String v) { return this; }
        public Builder setCheckedImgPath(String v) { return this; }
        public Builder setCheckBoxWidth(int v) { return this; }
        public Builder setCheckBoxHeight(int v) { return this; }
        public Builder setNavHidden(boolean v) { return this; }
        public Builder setNavColor(int v) { return this; }
        public Builder setWebNavColor(int v) { return this; }
        public Builder setAuthPageActIn(String in, String out) { return this; }
        public Builder setAuthPageActOut(String in, String out) { return this; }
        public Builder setVendorPrivacyPrefix(String v) { return this; }
        public Builder setVendorPrivacySuffix(String v) { return this; }
        public Builder setLogBtnWidth(int v) { return this; }
        public Builder setLogBtnMarginLeftAndRight(int v) { return this; }
        public Builder setLogBtnBackgroundPath(String v) { return this; }
        public Builder setNavReturnHidden(boolean v) { return this; }
        public Builder setLogoOffsetY(int v) { return this; }
        public Builder setLogoWidth(int v) { return this; }
        public Builder setLogoHeight(int v) { return this; }
        public Builder setLogBtnOffsetY(int v) { return this; }
        public Builder setSloganHidden(boolean v) { return this; }
        public Builder setSwitchAccHidden(boolean v) { return this; }
        public Builder setNumFieldOffsetY(int v) { return this; }
        public Builder setSwitchOffsetY(int v) { return this; }
        public Builder setSwitchAccTextSize(int v) { return this; }
        public Builder setPageBackgroundPath(String v) { return this; }
        public Builder setNumberSize(int v) { return this; }
        public Builder setLogBtnHeight(int v) { return this; }
        public Builder setLogBtnTextSize(int v) { return this; }
        public Builder setDialogWidth(int v) { return this; }
        public Builder setDialogHeight(int v) { return this; }
        public Builder setDialogBottom(boolean v) { return this; }

        /**
         * The config returned carries none of the values set above, unlike the SDK's, which holds
         * each one and applies it to the auth page, for example hiding the nav bar or showing the
         * page as a dialog.
         */
        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
