/*
 * Builds, in code, a vertical list of extra login options: a grey centered header line, then the
 * entries of SdkInitializer.loginMethods after the first two. LoginOptionBar lays these entries
 * out three to a row, and the rows split the container's remaining height equally.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.logic.manager.impl.SdkInitializer;

import java.util.Arrays;

import org.json.JSONObject;

public class OtherView extends LinearLayout {

    public OtherView(Context context, JSONObject params) {
        super(context);
        buildContent(context);
    }

    private void buildContent(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        container.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT));

        addHeaderText(context, container);
        addLoginRows(context, container);
        addView(container);
    }

    private void addLoginRows(Context context, LinearLayout container) {
        // Fewer than two entries means nothing to show. Exactly two gives an empty visible array
        // and one empty row.
        if (SdkInitializer.loginMethods.length < 2) {
            return;
        }
        String[] visibleLogins = Arrays.copyOfRange(SdkInitializer.loginMethods, 2, SdkInitializer.loginMethods.length);
        // Integer division counts full rows of three: 7 visible methods give rowCount 2 with a
        // remainder of 1, while 2 visible give 0.
        int rowCount = visibleLogins.length / 3;

        // Height 0 with weight 1 splits the container's leftover height equally among the rows.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        // Fewer than three visible methods go into a single row with no top margin.
        if (rowCount == 0) {
            addRow(context, container, rowParams, visibleLogins);
            return;
        }
        addGroupedRows(context, container, rowParams, visibleLogins, rowCount);
    }

    private void addRow(Context context, LinearLayout container, LinearLayout.LayoutParams rowParams, String[] logins) {
        LinearLayout row = new LinearLayout(context);
        LoginOptionBar.getInstance().addVerticalItems(row, logins);
        container.addView(row, rowParams);
    }

    private void addGroupedRows(Context context, LinearLayout container, LinearLayout.LayoutParams rowParams, String[] logins, int rowCount) {
        for (int row = 0; row < rowCount; row++) {
            LinearLayout rowLayout = new LinearLayout(context);
            String[] rowLogins = Arrays.copyOfRange(logins, row * 3, row * 3 + 3);
            LoginOptionBar.getInstance().addVerticalItems(rowLayout, rowLogins);
            // rowParams is one shared object, so this 15 dp top margin also applies to the
            // remainder row added after the loop.
            rowParams.setMargins(0, AndroidSystemUtils.dp2px(context, 15), 0, 0);
            container.addView(rowLayout, rowParams);
        }
        int remaining = logins.length % 3;
        if (remaining == 0) {
            return;
        }
        // Leftover methods fill a last, shorter row; for 7 visible methods this is logins[6..7).
        String[] lastRowLogins = Arrays.copyOfRange(logins, logins.length - remaining, logins.length);
        addRow(context, container, rowParams, lastRowLogins);
    }

    private void addHeaderText(Context context, LinearLayout container) {
        TextView headerText = new TextView(context);
        headerText.setText("请选择登录方式");
        headerText.setTextColor(Color.parseColor("#999999"));
        headerText.setTextSize(12);
        headerText.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(headerText, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
