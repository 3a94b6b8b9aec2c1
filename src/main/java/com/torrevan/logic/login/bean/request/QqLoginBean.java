/*
 * Sends only the QQ openId, under qqAccountParams. The nickname that QQ sign-in also returns is
 * not part of this body.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Body of /login/user/login/qq.
 */
public class QqLoginBean extends MRequestBase {
    private QqAccountParamsBean qqAccountParams;

    public QqLoginBean(QqAccountParamsBean qqAccountParams) {
        this.qqAccountParams = qqAccountParams;
    }

    public static class QqAccountParamsBean {
        private String openId;

        public QqAccountParamsBean(String openId) {
            this.openId = openId;
        }
    }
}
