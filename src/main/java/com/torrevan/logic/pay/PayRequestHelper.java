/*
 * Sends the payment-related server requests and routes their results to the pay manager, the
 * anti-addiction manager and purchase statistics. requestPreOrder first stores the order
 * parameters in ConstantUtils.payParams, then asks the server to create the order; on success it
 * saves the returned pay domain and opens the H5 payment page. queryPayResult passes a server
 * order state to the pay callback. fetchAndReportAds asks which paid orders still need reporting
 * and hands them to reportThirdPartyPurchases. That method confirms them with the server and then
 * logs each purchase, one second apart. All methods are static and write only shared static
 * fields.
 */
package com.torrevan.logic.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.bean.ParamOrderBean;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.api.ApiClient;
import com.torrevan.logic.api.ApiPaths;
import com.torrevan.logic.login.bean.request.PayInitBean;
import com.torrevan.logic.login.bean.response.ReportAdResultBean;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.eventlog.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 支付请求
 */
public class PayRequestHelper {

    /**
     * 请求支付初始化  请求成功了就为下单成功，但不一定支付成功
     */
    public static void requestPreOrder(final Activity activity, PayParams.PreOrderParamBean payParams) {
        // The parameters are copied to ConstantUtils.payParams before the request is sent, so they
        // are set even when the request fails.
        saveOrderParams(payParams);
        // Anti-addiction is pointed at this activity only when NEEDLOGINAUTH is false.
        if (!Constant.NEEDLOGINAUTH) {
            AntiAddictionManager.getInstance().updateContext(activity);
        }
        // onFinish is the success path and onFailure the error path; both cast the raw result to
        // ResultBean before handling it.
        ApiClient.getInstance().requestPayInit(activity, payParams, new GsonCallback<ResultBean<PayInitBean>>() {
            @Override
            public void onFailure(Object data) throws JSONException {
                ResultBean<PayInitBean> resultBean = (ResultBean) data;
                handleFailure(resultBean);
            }

            @Override
            public void onFinish(Object data) throws JSONException {
                ResultBean<PayInitBean> resultBean = (ResultBean) data;
                handleSuccess(resultBean);
            }

            // A null result, null data or an empty domain URL ends here silently: no pay page
            // opens, and payDomainUrl keeps its old value. Success means the order exists, not
            // that it has been paid.
            public void handleSuccess(ResultBean<PayInitBean> data) {
                if (data == null) {
                    return;
                }
                PayInitBean payInitBean = data.getData();
                if (payInitBean == null) {
                    return;
                }
                if (TextUtils.isEmpty(payInitBean.getDomainUrl())) {
                    return;
                }
                // The shared payDomainUrl is set before the H5 page opens, so it is already in
                // place when the page starts.
                ApiPaths.payDomainUrl = data.getData().getDomainUrl();
                PayManager.getInstance().openUrlToPay(activity, payInitBean.getH5Url());
            }

            // Code 5021 shows the server message as a toast. Every other code goes to
            // timeLimitPayTips with the monthly amount, so a monthMoney of "200" becomes 200; when
            // the data or its anti-addiction info is absent, the amount is 0.
            public void handleFailure(ResultBean data) {
                if (data == null) {
                    return;
                }
                int statusCode = data.getCode();
                if (5021 == statusCode) {
                    ToastUtils.show(activity, data.getMsg());
                } else {
                    PayInitBean payInitBean = (PayInitBean) data.getData();
                    if (payInitBean != null) {
                        int monthMoney = 0;
                        if (payInitBean.getAntiAddictInfo() != null) {
                            monthMoney = Integer.parseInt(payInitBean.getAntiAddictInfo().getMonthMoney());
                        }
                        AntiAddictionManager.getInstance().timeLimitPayTips(activity, statusCode, monthMoney);
                    } else {
                        AntiAddictionManager.getInstance().timeLimitPayTips(activity, statusCode, 0);
                    }
                }
            }
        });
    }

    /**
     * 查询支付结果
     */
    public static void queryPayResult(Context activity, String orderId) {
        // An empty orderId sends no request and triggers no callback at all.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        ApiClient.getInstance().queryPayResult(activity, orderId, new GsonCallback<ResultBean<Integer>>() {

            @Override
            public void onFailure(Object data) throws JSONException {
                ResultBean<Integer> resultBean = (ResultBean<Integer>) data;
                handleFailure(resultBean);
            }

            @Override
            public void onFinish(Object data) throws JSONException {
                ResultBean<Integer> resultBean = (ResultBean<Integer>) data;
                handleSuccess(resultBean);
            }

            // Only code 200 forwards the order state, to the same payCallbackHandler that
            // zfFinishNotify calls with the H5 state. Other codes and request failures are
            // ignored.
            public void handleSuccess(ResultBean<Integer> data) {
                if (data.getCode() == 200) {
                    int orderState = data.getData().intValue();
                    PayManager.getInstance().payCallbackHandler(activity, orderState);
                }
            }

            public void handleFailure(ResultBean data) {

            }
        });
    }

    /**
     * 查询需要上报第三方广告的订单，有则上报
     */
    public static void fetchAndReportAds(final Context activity) {
        ApiClient.getInstance().queryReportAd(activity, new GsonCallback<ResultBean<List<ReportAdResultBean>>>() {
            @Override
            public void onFailure(Object data) throws JSONException {
                ResultBean<List<ReportAdResultBean>> resultBean = (ResultBean<List<ReportAdResultBean>>) data;
                handleFailure(resultBean);
            }

            @Override
            public void onFinish(Object data) throws JSONException {
                ResultBean<List<ReportAdResultBean>> resultBean = (ResultBean<List<ReportAdResultBean>>) data;
                handleSuccess(resultBean);
            }

            public void handleSuccess(ResultBean<List<ReportAdResultBean>> data) {
                // Only a 200 reply with a non-empty list starts reporting, and the whole list is
                // passed on in server order.
                if (data.getCode() == 200) {
                    List<ReportAdResultBean> adList = data.getData();
                    if (!adList.isEmpty()) {
                        reportThirdPartyPurchases(activity, adList);
                    }
                }
            }

            public void handleFailure(ResultBean data) {

            }
        });
    }

    /**
     * 上报SDK端支付成功情况
     */
    public static void reportThirdPartyPurchases(final Context activity, final List<ReportAdResultBean> adList) {
        // The server receives each item's getId, in list order, while the statistics calls below
        // use getOrderId and getMoney instead.
        ArrayList<Integer> orderIds = new ArrayList<>();
        for (ReportAdResultBean item : adList) {
            orderIds.add(item.getId());
        }
        // The no-argument Handler binds to the calling thread's Looper, so the delayed reports run
        // on that same thread.
        final Handler handler = new Handler();
        ApiClient.getInstance().reportAdFinish(activity, orderIds, new GsonCallback<ResultBean>() {
            @Override
            public void onFailure(Object data) throws JSONException {
                ResultBean resultBean = (ResultBean) data;
                handleFailure(resultBean);
            }

            @Override
            public void onFinish(Object data) throws JSONException {
                ResultBean resultBean = (ResultBean) data;
                handleSuccess(resultBean);
            }

            public void handleSuccess(ResultBean data) {
                // Purchases are logged only after the server accepts the whole batch of ids.
                if (data.getCode() == 200) {
                    LogUtils.d("提交成功");
                    for (int i = 0; i < adList.size(); i++) {
                        final ReportAdResultBean bean = adList.get(i);
                        LogUtils.d("支付上报第三方---准备开始上报");
                        // Item i is logged after i seconds, so three items go out at 0, 1000 and
                        // 2000 ms. The first item is logged immediately, without posting.
                        if (i > 0) {
                            //间隔一秒后上报
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (DebugHelper.getInstance().isDebugOn()) {
                                        LogUtils.d("支付上报第三方---" + bean.getOrderId());
                                    }
                                    // Each runnable captures its own final bean, so each delayed
                                    // call reports its own order. The money is truncated to an int
                                    // by intValue.
                                    StatisticsTools.purchase(true, bean.getMoney().intValue(), bean.getOrderId());
                                }
                            }, i * 1000);
                        } else {
                            if (DebugHelper.getInstance().isDebugOn()) {
                                LogUtils.d("支付上报第三方---" + bean.getOrderId());
                            }
                            StatisticsTools.purchase(true, bean.getMoney().intValue(), bean.getOrderId());
                        }
                    }
                }
            }

            // A failed batch is only logged, and only when debug is on; nothing here retries it,
            // and no purchase is recorded.
            public void handleFailure(ResultBean data) {
                if (DebugHelper.getInstance().isDebugOn()) {
                    LogUtils.d("支付上报第三方失败---" + data.getMsg());
                }
            }
        });
    }

    /**
     * Copies each order field into a new ParamOrderBean and makes it the shared
     * ConstantUtils.payParams, replacing any earlier order. A field added to PreOrderParamBean is
     * not carried over unless it is copied here too.
     */
    private static void saveOrderParams(PayParams.PreOrderParamBean preOrderParamBean) {
        ParamOrderBean mOrderBean = new ParamOrderBean();
        mOrderBean.setAmountType(preOrderParamBean.getAmountType());
        mOrderBean.setClientStatus(preOrderParamBean.getClientStatus());
        mOrderBean.setClientType(preOrderParamBean.getClientType());
        mOrderBean.setCpExtendParam(preOrderParamBean.getCpExtendParam());
        mOrderBean.setCpOrderId(preOrderParamBean.getCpOrderId());
        mOrderBean.setCurrencyLimit(preOrderParamBean.isCurrencyLimit());
        mOrderBean.setGoodDesc(preOrderParamBean.getGoodDesc());
        mOrderBean.setGoodId(preOrderParamBean.getGoodId());
        mOrderBean.setGoodName(preOrderParamBean.getGoodName());
        mOrderBean.setMoney(preOrderParamBean.getMoney());
        mOrderBean.setNetwork(preOrderParamBean.getNetwork());
        mOrderBean.setPhoneModel(preOrderParamBean.getPhoneModel());
        mOrderBean.setRoleId(preOrderParamBean.getRoleId());
        mOrderBean.setRoleLevel(preOrderParamBean.getRoleLevel());
        mOrderBean.setRoleName(preOrderParamBean.getRoleName());
        mOrderBean.setRolePower(preOrderParamBean.getRolePower());
        mOrderBean.setRoleVip(preOrderParamBean.getRoleVip());
        mOrderBean.setServerId(preOrderParamBean.getServerId());
        mOrderBean.setServerName(preOrderParamBean.getServerName());
        mOrderBean.setUserId(preOrderParamBean.getUserId());
        ConstantUtils.payParams = mOrderBean;
    }

}
