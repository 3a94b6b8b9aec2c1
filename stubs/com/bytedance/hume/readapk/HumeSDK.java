/*
 * Stand-in: ByteDance's Hume channel reader (not served), which reads the channel that packing
 * wrote into the APK. No APK is packed here: the channel is {@link #packedChannel}, set by
 * whoever packs (a test); null when none was written, as the reader answers then.
 */
package com.bytedance.hume.readapk;

import android.content.Context;
import android.util.Log;

public final class HumeSDK {

    public static volatile String packedChannel;

    public static String getChannel(Context context) {
        Log.d("HumeSDK", "channel " + packedChannel);
        return packedChannel;
    }

    public static String getVersion() {
        // Always gives this fixed text, where the real Hume reader gives its own version string.
        return "stand-in";
    }
}
