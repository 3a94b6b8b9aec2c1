/*
 * Stand-in: ByteDance's OAID reader factory (com.bytedance.dr, not served); see OaidApi.
 */
package com.bytedance.dr;

import android.content.Context;

public final class OaidFactory {

    public static OaidApi createOaidImpl(Context context) {
        return new OaidApi();
    }
}
