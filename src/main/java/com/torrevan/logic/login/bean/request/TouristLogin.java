/*
 * The flyId is fixed at construction under visitorAccountParams. The caller must choose between
 * the stored id and an empty string before building the body.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Body of /login/user/login/visitor: the stored visitor's id, or "" for a new visitor.
 */
public class TouristLogin extends MRequestBase {
    private VisitorAccountParamsBean visitorAccountParams;

    public TouristLogin(VisitorAccountParamsBean visitorAccountParams) {
        this.visitorAccountParams = visitorAccountParams;
    }

    public static class VisitorAccountParamsBean {
        private String flyId;

        public VisitorAccountParamsBean(String flyId) {
            this.flyId = flyId;
        }
    }
}
