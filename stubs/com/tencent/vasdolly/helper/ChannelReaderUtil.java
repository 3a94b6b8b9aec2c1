/*
 * Stand-in: Tencent's VasDolly channel reader (not served), which reads the channel that packing
 * wrote into the APK's signing block. No APK is packed here: the channel is
 * {@link #packedChannel}, set by whoever packs (a test); null when none was written.
 */
package com.tencent.vasdolly.helper;

import android.content.Context;
import android.util.Log;

public final class ChannelReaderUtil {

    public static volatile String packedChannel;

    /**
     * Ignores the context, unlike VasDolly, which reads the installed APK.
     */
    public static String getChannel(Context context) {
        Log.d("ChannelReaderUtil", "channel " + packedChannel);
        return packedChannel;
    }
}
