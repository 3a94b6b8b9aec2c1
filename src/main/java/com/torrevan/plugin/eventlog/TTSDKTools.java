/*
 * Adapts the AppLog and GameReportHelper game-event calls to StatisticsInterface, so
 * StatisticsTools can drive them together with its other trackers. Each report method first checks
 * Global.TOUTIAO_AID, which StatisticsTools.setTouTiaoInit sets. It then refreshes the
 * EventDataHelper's app id and calls the SDK only when the AppLog class loads and init has run.
 * init does no SDK setup itself; it only records the Application and builds the helper.
 * getProjectId resolves a channel name from HumeSDK or ChannelReaderUtil based on manifest
 * metadata, passes it to the helper, and caches the device OAID in the preferences file that
 * StatisticsTools also uses.
 */
package com.torrevan.plugin.eventlog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.dr.OaidApi;
import com.bytedance.dr.OaidFactory;
import com.bytedance.hume.readapk.HumeSDK;
import com.torrevan.plugin.utils.Global;
import com.torrevan.plugin.utils.Logger;
import com.torrevan.plugin.utils.SharedPreferencesUtils;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

public class TTSDKTools implements StatisticsInterface {
    /**
     * Set only by init, and only when the AppLog class is present. Every SDK call below also
     * requires it.
     */
    boolean isInit =false;

    private Application mContext;
    /**
     * Built in init, or lazily in register and purchase. onPause, onResume, onGameUpgradeRole and
     * onGameCreateRole use it only after isInit is true, and init builds it in that same case.
     */
    private EventDataHelper  eventDataHelper ;


    /**
     * Looks the class up by name so calls can be skipped when AppLog is not on the classpath. The
     * lookup runs on every call, not just once.
     */
    private boolean isSupportTTSDK(){
        try {
            Class.forName("com.bytedance.applog.AppLog");
        } catch (ClassNotFoundException e) {
            Logger.d(  "TTSDK code not Support");
            return false;
        }
        return true;
    }

    /**
     * Same class check for the first channel reader. getProjectId tries HumeSDK before
     * ChannelReaderUtil.
     */
    private boolean isSupportHumeSDK(){
        try {
            Class.forName("com.bytedance.hume.readapk.HumeSDK");
        } catch (ClassNotFoundException e) {
            Logger.d(  "TTSDK HumeSDK code not Support");
            return false;
        }
        return true;
    }

    /**
     * Same class check for the fallback channel reader used by getProjectId.
     */
    private boolean isSupportVasdolly(){
        try {
            Class.forName("com.tencent.vasdolly.helper.ChannelReaderUtil");
        } catch (ClassNotFoundException e) {
            Logger.d(  "TTSDK Vasdolly code not Support");
            return false;
        }
        return true;

    }
    @Override
    public void init(Application application) {
        mContext = application;
        if (isSupportTTSDK()) {
            Logger.d("TTSDK init do nothing");
            isInit = true;


            // Global.TOUTIAO_AID may still be empty here if setTouTiaoInit has not run yet. The
            // report methods push the current value with updateAppId before each use.
            eventDataHelper = new EventDataHelper(mContext, Global.TOUTIAO_AID,null,null,null);
        }

    }

    @Override
    public void start() {
        Logger.d("TTSDK start  do nothing");
    }

    @Override
    public void register(String extra, boolean result) {
        Logger.d("TTSDK register, init = "+ isInit );
        // An empty app id means setTouTiaoInit never set up AppLog, so nothing is reported and the
        // helper is left as it is.
        if (TextUtils.isEmpty(Global.TOUTIAO_AID)) {
            Logger.d("TTSDK TOUTIAO_AID empty , cancle repot");
            return;
        }
        if(eventDataHelper == null)
           eventDataHelper  = new EventDataHelper( mContext, Global.TOUTIAO_AID,null,null,null);

        eventDataHelper.updateAppId(Global.TOUTIAO_AID);
        if (isSupportTTSDK() && isInit) {
                // result comes from the caller, and StatisticsTools.register always passes true.
                GameReportHelper.onEventRegister(extra, result);  //是否成功注册
            Logger.d("TTSDK register done");
        }
    }

    @Override
    public void purchase(boolean payState, float amount, String orderInfo) {

        Logger.d("TTSDK purchase, init = "+ isInit + " payState = " + payState + " amount = " +amount/100f+ " orderId = "+ orderInfo );
        if (TextUtils.isEmpty(Global.TOUTIAO_AID)) {
            Logger.d("TTSDK TOUTIAO_AID empty , cancle repot");
            return;
        }
        if(eventDataHelper == null)
            eventDataHelper  = new EventDataHelper( mContext, Global.TOUTIAO_AID,null,null,null);

        eventDataHelper.updateAppId(Global.TOUTIAO_AID);
        if (isSupportTTSDK() && isInit ) {
            if(payState) {
                Logger.d("TTSDK purchase start");
                // The cast applies to amount before the division, so the value is truncated to
                // whole units. For example, 1999.0f becomes 1999 and then 19 by integer division,
                // while the log line above shows 19.99.
                GameReportHelper.onEventPurchase(null,//提交的物品名称
                        null,//商品的类别
                        null,//商品签名（每件商品应该唯一，区别与商品名字。比如 “SKU1110”）
                        1,//商品的数量
                        null,//商品的具体内容（比如游戏物品的 JSON 对象））
                        "¥",//消费使用的货币因位（美元 “$”，人民币“RMB”,日元“JPY”）
                        true,//该事件是否成功
                        (int)amount/100//真实货币（人民币元为单位）
                );
                Logger.d("TTSDK purchase done");
            }else{
                Logger.d("TTSDK purchase payState is false");
            }
        }else{
            // Reached when AppLog is missing or init has not run. A false payState is logged
            // separately in the branch above.
            Logger.d("TTSDK purchase TTSDK no success");
        }

    }

    @Override
    public void exit() {
        if (isSupportTTSDK() && isInit) {
            // Clearing the user id undoes the deviceId set by StatisticsTools.setTouTiaoInit.
            // Unlike the other methods, exit does not check the app id first.
            AppLog.setUserUniqueID("");
        }
    }

    @Override
    public void onPause(Activity activity) {
        Logger.d("TTSDK onPause  init = "+ isInit );
        if (TextUtils.isEmpty(Global.TOUTIAO_AID)) {
            Logger.d("TTSDK TOUTIAO_AID empty , cancle repot onPause");
            return;
        }
        if (isSupportTTSDK() && isInit) {
            // Lifecycle calls reach AppLog only after the app id check, so pauses and resumes
            // before setTouTiaoInit are not recorded.
            AppLog.onPause(activity);
            Logger.d("TTSDK onPause done");
            eventDataHelper.updateAppId(Global.TOUTIAO_AID);
        }
    }

    @Override
    public void onResume(Activity activity) {
        Logger.d("TTSDK onResume  init = "+ isInit );
        if (TextUtils.isEmpty(Global.TOUTIAO_AID)) {
            Logger.d("TTSDK TOUTIAO_AID empty , cancle repot onResume");
            return;
        }
        if (isSupportTTSDK() && isInit) {
            AppLog.onResume(activity);
            Logger.d("TTSDK onResume done");
            eventDataHelper.updateAppId(Global.TOUTIAO_AID);
        }
    }

    @Override
    public void onGameUpgradeRole(int level) {
        Logger.d("TTSDK onGameUpgradeRole, init = "+ isInit + "  ，level = "+ level );
        if (TextUtils.isEmpty(Global.TOUTIAO_AID)) {
            Logger.d("TTSDK TOUTIAO_AID empty , cancle repot onGameUpgradeRole");
            return;
        }
        if (isSupportTTSDK() && isInit) {
            GameReportHelper.onEventUpdateLevel(level);
            eventDataHelper.updateAppId(Global.TOUTIAO_AID);
            Logger.d("TTSDK onGameUpgradeRole done");
        }

    }

    @Override
    public void onGameCreateRole(String name) {
        Logger.d("TTSDK onGameCreateRole, init = "+ isInit + "  ，name = "+ name );
        if (TextUtils.isEmpty(Global.TOUTIAO_AID)) {
            Logger.d(" TOUTIAO_AID empty , cancle repot onGameCreateRole");
            return;
        }
        if (isSupportTTSDK() && isInit) {
            GameReportHelper.onEventCreateGameRole(name);
            eventDataHelper.updateAppId(Global.TOUTIAO_AID);
            Logger.d("TTSDK onGameCreateRole done");
        }
    }

    @Override
    public void login(String extra) {
        Logger.d("TTSDK login, init = "+ isInit  );
        if (TextUtils.isEmpty(Global.TOUTIAO_AID)) {
            Logger.d(" TOUTIAO_AID empty , cancle repot");
            return;
        }
        // Unlike register and purchase, login does not build the helper when it is null, so it
        // relies on init having built it.
        eventDataHelper.updateAppId(Global.TOUTIAO_AID);
        if (isSupportTTSDK() && isInit) {
            GameReportHelper.onEventLogin(extra, true);  //true，是否成功登录
            Logger.d("TTSDK login done");
            Log.d("ABC", "TTSDK login done");
        }
    }



    /**
     * The metadata read and OAID caching share one try block. Any exception leaves AppId and GDTId
     * as empty strings, which leads the choice below to the empty result.
     */
    public String getProjectId(Context context) {//Hume 拆包
        String AppId = "";
        String Channel = "";
        String GDTId = "";//Just for GDT(Vasdolly)
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    context.getPackageManager().GET_META_DATA);
            Bundle meta_data = appInfo.metaData;
            int  AppId_i = meta_data.getInt("TouTiaoAppId");
            AppId = AppId_i+"";
            // A missing key makes getInt return 0, so the value becomes "0", which the branch
            // checks below treat the same as an absent id.
            GDTId = meta_data.getInt("gdtActionSetID")+"";

            //【拓展】获取oaid
            OaidApi.a_2 oaid = OaidFactory.createOaidImpl(context).getOaid(context);
            String spoaid = SharedPreferencesUtils.getStringValueFormXML(context, "edfadeviceids", "MSA_OAID");
            // Saves the OAID only when it is non-empty and differs from the stored value, using
            // the same file and key as StatisticsTools.
            if (!TextUtils.isEmpty(oaid.a) && !spoaid.equals(oaid.a)) {
                SharedPreferencesUtils.saveValueToXML(context, "edfadeviceids", "MSA_OAID", oaid.a);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.d("TTSDK getProjectId");

        // HumeSDK is used whenever TouTiaoAppId is set and non-zero, even if gdtActionSetID is
        // also set. For example, TouTiaoAppId 0 with gdtActionSetID 42 falls through to
        // ChannelReaderUtil.
        if (isSupportHumeSDK() && !TextUtils.isEmpty(AppId) && !AppId.equals("0")){
            Channel = HumeSDK.getChannel(context);
            Logger.d("TTSDK channel = "+Channel+"version "+HumeSDK.getVersion());
            eventDataHelper.updateChannel(Channel);
        }else if (isSupportVasdolly() && !TextUtils.isEmpty(GDTId) && !GDTId.equals("0")) {//广点通渠道
            Channel = ChannelReaderUtil.getChannel(context);//传渠道名称
            eventDataHelper.updateChannel(Channel);
            Logger.d("GTD channel = " + Channel);//渠道用这个
        }else{
            Logger.d("TTSDK and GTD = channel NULL ");
            // No channel source applies, so the helper's channel stays unchanged and
            // StatisticsTools.getProjectId returns an empty string.
            return "";
        }



        return Channel;
    }
}
