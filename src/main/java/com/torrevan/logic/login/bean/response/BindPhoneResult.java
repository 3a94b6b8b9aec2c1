/*
 * Write-only holder of a bind's outcome. bindPhone reads false and the number null until they are
 * set.
 */
package com.torrevan.logic.login.bean.response;

/**
 * What the game gets from a phone bind.
 */
public class BindPhoneResult {
    private boolean bindPhone;
    private String bindPhoneNumber;

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setBindPhoneNumber(String bindPhoneNumber) {
        this.bindPhoneNumber = bindPhoneNumber;
    }
}
