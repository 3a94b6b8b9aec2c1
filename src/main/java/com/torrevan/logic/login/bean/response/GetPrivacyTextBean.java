/*
 * A read-only reply. The booleans read false when the server omits them, and the strings read
 * null. It carries the same text, links and flags as the init reply's UiConfigBean, so they can be
 * shown before init has run.
 */
package com.torrevan.logic.login.bean.response;

/**
 * Reply of /login/user/getTipsAgreement: the privacy text and its links.
 */
public class GetPrivacyTextBean {
    private String agreement;
    private String privacyAgreementUrl;
    private String userAgreementUrl;
    private String childRuleUrl;
    private boolean showLogo;
    private boolean forceAgreementAlert;

    public String getAgreement() {
        return agreement;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getChildRuleUrl() {
        return childRuleUrl;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public boolean isForceAgreementAlert() {
        return forceAgreementAlert;
    }
}
