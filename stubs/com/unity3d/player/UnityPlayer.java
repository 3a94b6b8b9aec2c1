/*
 * Stand-in: Unity's message bridge to the game's C# objects. The engine is not rebuilt: each
 * message is logged and kept in order in `messages`, where a run reads what the game received.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UnityPlayer {

    /** Each message as "object.method(message)", oldest first. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        messages.add(line);
        Log.i("Unity", line);
        System.out.println("[unity] " + line);
    }
}
