/*
 * Runs the pay flow through a holder-class singleton. doPay checks login and the listener, stores
 * the listener and hands the order to PayRequestHelper. openUrlToPay shows the pay page in
 * WebCommonActivity. payCallbackHandler later maps a status code to a result code and message for
 * the stored listener. The listener is static and replaced on each accepted doPay, so only the
 * most recent caller is notified.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.ui.activity.WebCommonActivity;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.PayRequestHelper;

import java.lang.ref.WeakReference;

public class PayManager {
    /**
     * A weak reference, so the game activity can still be collected.
     */
    private WeakReference<Activity> mGameActivity;

    /**
     * The holder class is initialized on first access, which the JVM makes lazy and race-free
     * without explicit locking.
     */
    public static PayManager getInstance() {
        return PayInstances.INSTANCE;
    }

    private static class PayInstances {
        public static final PayManager INSTANCE = new PayManager();
    }

    private PayManager() {
    }

    public Activity getGameActivity() {
        // Null before openUrlToPay has run, or once the activity has been collected.
        return mGameActivity == null ? null : mGameActivity.get();
    }

    public void doPay(Activity gameActivity, PayParams.PreOrderParamBean preorderParams,
                      PayCallBackListener callBack) {
        // Without a token the user only sees a tip. No listener is stored or called.
        if (TextUtils.isEmpty(AppConfig.token)) {
            ToastUtils.show(gameActivity, GetResUtils.getString(gameActivity,
                    "pay_warring_tips"));
            return;
        }
        if (callBack == null) {
            ToastUtils.show(gameActivity, GetResUtils.
                    getString(gameActivity, "pay_callback_warring"));
            return;
        }

        // Overwrites any earlier listener; payCallbackHandler reports only to the latest one.
        payCallBackListener = callBack;

        PayRequestHelper.requestPreOrder(gameActivity, preorderParams);

    }

    private static PayCallBackListener payCallBackListener;

    public interface PayCallBackListener {
        void onPayListener(int resultCode, String resultMsg);
    }



    //打开支付页面
    public void openUrlToPay(Activity gameActivity, String payUrl) {
        // Kept, without holding it past its life, so getGameActivity can return it after the pay
        // page opens.
        mGameActivity = new WeakReference<>(gameActivity);
        Intent webIntent = new Intent(gameActivity, WebCommonActivity.class);
        webIntent.putExtra("loadUrl", payUrl);
        webIntent.putExtra("isPay", true);
        gameActivity.startActivity(webIntent);
    }



    /**
     * Maps status codes to results: -1 gives 1001, 0 gives 1002, 1 gives 1003, 2 gives 1004, 3
     * gives 1005, 206 passes through as 206, and any other code, such as 7, gives 1006. It does
     * nothing before doPay has stored a listener.
     */
    public void payCallbackHandler(Context gameActivity, int code) {
        if(payCallBackListener == null) return;

        switch (code) {
            //订单不存在
            case -1:

                payCallBackListener.onPayListener(1001,
                        GetResUtils.getString(gameActivity, "pay_result_noOrder"));
                break;
            //订单处理中
            case 0:

                payCallBackListener.onPayListener(1002,
                        GetResUtils.getString(gameActivity, "pay_result_payChecking"));
                break;
            //订单未支付
            case 1:

                payCallBackListener.onPayListener(1003,
                        GetResUtils.getString(gameActivity, "pay_result_noPay"));
                break;
            //交易完成
            case 2:

                payCallBackListener.onPayListener(1004,
                        GetResUtils.getString(gameActivity, "pay_result_paySuccess"));
                break;
            //交易退款
            case 3:

                payCallBackListener.onPayListener(1005,
                        GetResUtils.getString(gameActivity, "pay_result_payBackSuccess"));
                break;
            //TOKEN过期
            case 206:

                payCallBackListener.onPayListener(206,
                        GetResUtils.getString(gameActivity, "pay_result_tokenExpired"));
                break;
            //支付错误
            default:

                payCallBackListener.onPayListener(1006,
                        GetResUtils.getString(gameActivity, "pay_result_failed"));
                break;
        }
    }
}
