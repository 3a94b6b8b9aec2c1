/*
 * Callbacks a PassView fires when it gains focus, loses focus, or reaches the full code length.
 */
package com.torrevan.logic.view;

/**
 * What a PassView tells its screen: the keyboard came up or went away, and the code is complete.
 */
public interface OnPassInputListener {
    void onKeyboardShown();

    void onKeyboardHidden();

    void onInputComplete();
}
