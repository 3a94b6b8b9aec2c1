/*
 * The agent's public face: configure and release it, track one event with optional attributes, and
 * receive an upload's entry count.
 */
package com.elsavia.tagent;

import android.content.Context;

import java.util.HashMap;

/**
 * What a caller of the event agent calls.
 */
public interface TagentCallback {

    void applyConfig(Context context, TagentConfig config);

    void release();

    void track(String event, HashMap<String, String> attributes);

    void reportUploadResult(int count);
}
