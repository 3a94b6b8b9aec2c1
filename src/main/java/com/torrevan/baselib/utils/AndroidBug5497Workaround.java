/*
 * Attaches a layout listener to the activity's content view. On each layout pass it compares the
 * visible window height with the root view and sets the content's height to match. Call
 * assistActivity after setContentView, because with no content child nothing is attached.
 */
package com.torrevan.baselib.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A full-screen activity is not resized when the soft keyboard opens (Android issue 5497): its
 * content is shrunk here to the visible part, so input fields stay above the keyboard.
 */
public class AndroidBug5497Workaround {
    private final View child;
    private int usableHeightPrevious;
    private final FrameLayout.LayoutParams params;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        params = child == null ? null : (FrameLayout.LayoutParams) child.getLayoutParams();
        if (child != null) {
            child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    resize();
                }
            });
        }
    }

    private void resize() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom - r.top;
        // requestLayout causes another layout pass, and this equality check stops the resize from
        // repeating forever. The first pass always resizes, since the previous height starts at 0.
        if (usableHeight != usableHeightPrevious) {
            int fullHeight = child.getRootView().getHeight();
            // a difference of more than a quarter of the screen is the keyboard
            params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : FrameLayout.LayoutParams.MATCH_PARENT;
            child.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
