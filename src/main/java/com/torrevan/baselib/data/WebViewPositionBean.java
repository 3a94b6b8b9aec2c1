/*
 * A read-only bean: with no setters, a constructed instance reports visible 1 and position 0, so
 * the bar is shown at the top.
 */
package com.torrevan.baselib.data;

/**
 * Where a web page's tool bar stands: visible 1 shows it, position 0 is the top, else the bottom.
 */
public class WebViewPositionBean {
    private int webUtilsBarVisible = 1;
    private int webUtilsBarPosition = 0;

    public int getWebUtilsBarVisible() {
        return webUtilsBarVisible;
    }

    public int getWebUtilsBarPosition() {
        return webUtilsBarPosition;
    }
}
