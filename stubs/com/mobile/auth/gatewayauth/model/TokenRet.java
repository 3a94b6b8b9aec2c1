/*
 * Stand-in: the carrier one-key auth SDK's token answer, read from the listener's JSON (see
 * PhoneNumberAuthHelper).
 */
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenRet {
    private String code;
    private String token;

    /**
     * Only code and token are read, unlike the SDK's fuller TokenRet.
     */
    public static TokenRet fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        TokenRet ret = new TokenRet();
        ret.code = o.optString("code");
        ret.token = o.optString("token");
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
