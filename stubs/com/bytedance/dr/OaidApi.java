/*
 * Stand-in: ByteDance's OAID reader (com.bytedance.dr, not served), which asks the phone maker's
 * service for the device's advertising id. No such service runs here: the device's OAID is
 * {@link #deviceOaid}, made once a process; a run may set it ("" for a device without one).
 */
package com.bytedance.dr;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class OaidApi {

    public static volatile String deviceOaid = UUID.randomUUID().toString();

    public a_2 getOaid(Context context) {
        Log.d("OaidApi", "oaid " + deviceOaid);
        return new a_2(deviceOaid);
    }

    /** The id as the reader hands it back. */
    public static final class a_2 {
        public final String a;

        a_2(String a) {
            this.a = a;
        }
    }
}
