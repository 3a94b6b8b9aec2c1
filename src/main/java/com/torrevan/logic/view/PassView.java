/*
 * EditText restricted to numeric input of at most CODE_LENGTH characters. A text watcher fires
 * onInputComplete whenever the text reaches exactly that length. Focus changes are reported to the
 * listener as the keyboard showing or hiding. No callback fires until setOnFinishInput has set a
 * listener.
 */
package com.torrevan.logic.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Entry for a verification code of CODE_LENGTH digits. The listener hears when the field takes or
 * loses focus (the keyboard shows or hides) and when the last digit is typed.
 */
public class PassView extends EditText {
    public static final int CODE_LENGTH = 6;

    private OnPassInputListener listener;

    public PassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the text at 6 characters, so the watcher sees length 6 only when the last digit
        // arrives; deleting one digit and typing it again fires onInputComplete a second time.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null && s.length() == CODE_LENGTH) {
                    listener.onInputComplete();
                }
            }
        });
    }

    public void setOnFinishInput(OnPassInputListener listener) {
        this.listener = listener;
    }

    public String getStrPassword() {
        return getText().toString();
    }

    public void clearInput() {
        // The empty text passes through the watcher with length 0, so clearing never triggers
        // completion.
        setText("");
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Focus stands in for the keyboard, whose own visibility is never observed; a focus change
        // therefore reports shown or hidden even if no keyboard actually appears.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (listener != null) {
            if (focused) {
                listener.onKeyboardShown();
            } else {
                listener.onKeyboardHidden();
            }
        }
    }
}
