/*
 * Sends the WeChat openId and unionId under wechatAccountParams, without the access token from the
 * code exchange. Both are stored as given, so a missing unionId stays null.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Body of /login/user/login/wechat.
 */
public class WeChatLoginBean extends MRequestBase {
    private WechatAccountParamsBean wechatAccountParams;

    public WeChatLoginBean(WechatAccountParamsBean wechatAccountParams) {
        this.wechatAccountParams = wechatAccountParams;
    }

    public static class WechatAccountParamsBean {
        private String openId;
        private String unionId;

        public WechatAccountParamsBean(String openId, String unionId) {
            this.openId = openId;
            this.unionId = unionId;
        }
    }
}
