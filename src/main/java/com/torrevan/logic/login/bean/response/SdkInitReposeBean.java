/*
 * Filled once from the init reply and then read only through getters; no Java code sets anything
 * here. After the device id come five sections, each a nested static class: screen flags and
 * links, login methods with their per-platform keys, real-name settings, the captcha app id, and
 * the server environment switch. A section the server omits is null, so check each getter's result
 * before reading inside it.
 */
package com.torrevan.logic.login.bean.response;

/**
 * Reply of /login/user/init: the device id and the configuration sections.
 */
public class SdkInitReposeBean {
    private String deviceId;
    private UiConfigBean uiConfig;
    private LoginMethodConfigBean loginMethodConfig;
    private RealNameConfigBean realNameConfig;
    private ThirdPartySdkConfigBean thirdPartySdkConfig;
    private ServerEnvironmentConfigBean serverEnvironmentConfig;

    public String getDeviceId() {
        return deviceId;
    }

    public UiConfigBean getUiConfig() {
        return uiConfig;
    }

    public LoginMethodConfigBean getLoginMethodConfig() {
        return loginMethodConfig;
    }

    public RealNameConfigBean getRealNameConfig() {
        return realNameConfig;
    }

    public ThirdPartySdkConfigBean getThirdPartySdkConfig() {
        return thirdPartySdkConfig;
    }

    /**
     * The getter's name has a Bean suffix that the field lacks, so callers must use this longer
     * name.
     */
    public ServerEnvironmentConfigBean getServerEnvironmentConfigBean() {
        return serverEnvironmentConfig;
    }

    /**
     * Flags and links that shape the login screens. The booleans are primitives, so an omitted
     * flag reads false. The URLs and tipsTextVersion are strings that read null when omitted, and
     * nothing here checks that a link is well formed.
     */
    public static class UiConfigBean {
        private boolean showLogo;
        private boolean showBindMobile;
        private boolean clickAgreement;
        private boolean forceAgreementAlert;
        private boolean showAgreement;
        private String userAgreementUrl;
        private String privacyAgreementUrl;
        private String userCenterUrl;
        private String gameConventionUrl;
        private String childRuleUrl;
        private String serviceUrl;
        private String retrievePasswordUrl;
        private String floatUrl;
        /**
         * Held as a string rather than a number, so any comparison of versions is left to the code
         * that reads it.
         */
        private String tipsTextVersion;

        public boolean isShowLogo() {
            return showLogo;
        }

        public boolean isShowBindMobile() {
            return showBindMobile;
        }

        public boolean isClickAgreement() {
            return clickAgreement;
        }

        public boolean isForceAgreementAlert() {
            return forceAgreementAlert;
        }

        public boolean isShowAgreement() {
            return showAgreement;
        }

        public String getUserAgreementUrl() {
            return userAgreementUrl;
        }

        public String getPrivacyAgreementUrl() {
            return privacyAgreementUrl;
        }

        public String getUserCenterUrl() {
            return userCenterUrl;
        }

        public String getGameConventionUrl() {
            return gameConventionUrl;
        }

        public String getChildRuleUrl() {
            return childRuleUrl;
        }

        public String getServiceUrl() {
            return serviceUrl;
        }

        public String getRetrievePasswordUrl() {
            return retrievePasswordUrl;
        }

        public String getFloatUrl() {
            return floatUrl;
        }

        public String getTipsTextVersion() {
            return tipsTextVersion;
        }
    }

    /**
     * Chooses which login methods to offer. The three platform sections hold the keys each
     * third-party login needs and are null when the server sends none.
     */
    public static class LoginMethodConfigBean {
        /** ONE_KEY, MOBILE, CUSTOMER or EMAIL */
        private String mainLoginMethod;
        /**
         * All methods arrive in one string, not a list. Nothing here splits it, so any parsing is
         * up to the code that reads it.
         */
        private String loginMethods;
        private WechatConfigBean wechatConfig;
        private QqConfigBean qqConfig;
        private OneKeyConfigBean oneKeyConfig;

        public String getMainLoginMethod() {
            return mainLoginMethod;
        }

        public String getLoginMethods() {
            return loginMethods;
        }

        public WechatConfigBean getWechatConfig() {
            return wechatConfig;
        }

        public QqConfigBean getQqConfig() {
            return qqConfig;
        }

        public OneKeyConfigBean getOneKeyConfig() {
            return oneKeyConfig;
        }

        /**
         * The WeChat app id and secret as the server sends them; either is null when omitted.
         */
        public static class WechatConfigBean {
            private String appId;
            private String appSecret;

            public String getAppId() {
                return appId;
            }

            public String getAppSecret() {
                return appSecret;
            }
        }

        public static class QqConfigBean {
            private String appId;

            public String getAppId() {
                return appId;
            }
        }

        /**
         * Holds only the one-key login secret, kept as given.
         */
        public static class OneKeyConfigBean {
            private String secret;

            public String getSecret() {
                return secret;
            }
        }
    }

    /**
     * Handed to the anti-addiction module as JSON; a value the server leaves out keeps the
     * module's default.
     */
    public static class RealNameConfigBean {
        /**
         * Boxed Boolean and Integer keep omitted values null. Primitives would turn an omitted
         * value into false or 0 and override the module's default.
         */
        private Boolean needLoginAuth;
        private Boolean gameTimeLimit;
        private Boolean touristTipsShow;
        /**
         * The two integers carry no unit in this class; they are handed on unchanged.
         */
        private Integer reportInterval;
        private Integer authTipsTime;
        private String authUrl;
    }

    /**
     * Holds only the captcha app id, which is null when the server sends none.
     */
    public static class ThirdPartySdkConfigBean {
        private String captchaAppId;

        public String getCaptchaAppId() {
            return captchaAppId;
        }
    }

    public static class ServerEnvironmentConfigBean {
        /**
         * A primitive boolean, so the debug panel stays off unless the server sends true.
         */
        private boolean openDebugPanel;

        public boolean isOpenDebugPanel() {
            return openDebugPanel;
        }
    }
}
