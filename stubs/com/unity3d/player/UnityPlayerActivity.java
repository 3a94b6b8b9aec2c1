/*
 * Stand-in: Unity's player activity. The engine is not rebuilt; the game's host activity only
 * needs a plain Activity to extend.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Unity's activity creates the player; this one is empty.
 */
public class UnityPlayerActivity extends Activity {
}
