/*
 * Fans one app event out to a static list of tracker objects that implement StatisticsInterface,
 * so callers report registration, login, payment, lifecycle and game-role events only once. init
 * and initTT fill the shared list and remember the Application, which getProjectId later passes
 * on. Most methods loop over the whole list, while a few reach only one tracker type through
 * instanceof. setTouTiaoInit separately configures AppLog from manifest metadata and stores the
 * app id in Global.TOUTIAO_AID, which TTSDKTools checks before each report. It also saves each new
 * OAID to a private preferences file that getSpOaid reads back.
 */
package com.torrevan.plugin.eventlog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.torrevan.plugin.utils.Global;
import com.torrevan.plugin.utils.Logger;
import com.torrevan.plugin.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class StatisticsTools {


    /**
     * Every static method shares this list, and calls reach the trackers in list order. An event
     * sent before init or initTT finds an empty list and does nothing.
     */
    private static List<StatisticsInterface> adList = new ArrayList<>();
    /**
     * Set by the last init or initTT call. getProjectId uses it as the Context, so it stays null
     * until one of them has run.
     */
    private static Application mApplication;

    /**
     * The OAID observer in setTouTiaoInit writes this file and key, and getSpOaid reads them.
     * TTSDKTools writes the same names as literals, so any change must be made in both places.
     */
    private static final String XML_FILE_NAME = "edfadeviceids";
    private static final String OAID = "MSA_OAID";



    /**
     * Each call appends new trackers and the list is never cleared. Calling both init and initTT
     * keeps all five, and each call initialises only the trackers it has added.
     */
    public static void init(Application application) {
        // For example, after an earlier initTT call first is 2, so the subList spans indexes 2 to
        // 4. A second init call appends and initialises another three trackers, so each later
        // event reaches each of those types twice.
        int first = adList.size();
        adList.add(new GDTSDKTools());
        adList.add(new GismSDKTools());
        adList.add(new TurboSDKTools());

        for (StatisticsInterface ad : adList.subList(first, adList.size())) {
            ad.init(application);
        }
        mApplication = application;
    }
    /**
     * Same pattern as init, for the TTSDKTools and BaiduOCPCSDKTools pair. On an empty list first
     * is 0, so the subList holds indexes 0 and 1.
     */
    public static void initTT(Application application) {
        int first = adList.size();
        adList.add(new TTSDKTools());
        adList.add(new BaiduOCPCSDKTools());
        for (StatisticsInterface ad : adList.subList(first, adList.size())) {
            ad.init(application);
        }
        mApplication = application;
    }

    public static void start() {
        for (StatisticsInterface ad : adList) {
            ad.start();
        }
    }




    /**
     * Its callers call it only once a registration has succeeded.
     */
    public static void register(String extra) {
        // The second argument is always true here, which TurboSDKTools requires before it reports
        // a registration.
        for (StatisticsInterface ad : adList) {
            ad.register(extra, true);
        }
    }

    public static void login(String extra) {
        for (StatisticsInterface ad : adList) {

            // Only TTSDKTools receives login, so no other tracker's login override is reached from
            // here.
            if (ad instanceof TTSDKTools) {
                ((TTSDKTools) ad).login(extra);
            }
        }
    }


    /**
     * amount is passed unchanged. TTSDKTools and TurboSDKTools each divide it by 100 before
     * reporting, and neither reports when payState is false.
     */
    public static void purchase(boolean payState, float amount, String orderId) {
        for (StatisticsInterface ad : adList) {
            ad.purchase(payState, amount, orderId);
        }
    }

    public static void onPause(Activity activity) {
        for (StatisticsInterface ad : adList) {
            ad.onPause(activity);
        }
    }

    public static void onResume(Activity activity) {
        for (StatisticsInterface ad : adList) {
            ad.onResume(activity);
        }
    }


    public static void onGameUpgradeRole(int level) {
        for (StatisticsInterface ad : adList) {
            ad.onGameUpgradeRole(level);
        }
    }

    public static void onGameCreateRole(String name) {
        for (StatisticsInterface ad : adList) {
            ad.onGameCreateRole(name);
        }
    }

    public static void exit() {
        for (StatisticsInterface ad : adList) {
            ad.exit();
        }
    }

    /**
     * Only TurboSDKTools instances receive this call and onVipLevelUp below. If only initTT was
     * called, the loop finds none and nothing is reported.
     */
    public static void onPassKeyGameCard() {
        for (StatisticsInterface ad : adList) {
            if (ad instanceof  TurboSDKTools) {
                ((TurboSDKTools) ad).onPassKeyGameCard();
            }

        }
    }

    public static void onVipLevelUp(int level) {
        for (StatisticsInterface ad : adList) {
            if (ad instanceof  TurboSDKTools) {
                ((TurboSDKTools) ad).onVipLevelUp(level);
            }

        }
    }


    public static String getProjectId() {//Just for TT
        for (StatisticsInterface ad : adList) {
            // Returns at the first TTSDKTools, using the Application saved by init or initTT. The
            // result is a channel name or an empty string.
            if (ad instanceof TTSDKTools) {
                return ((TTSDKTools) ad).getProjectId(mApplication);
            }
        }
        // Reached when initTT was never called, since only initTT adds a TTSDKTools.
        return "";
    }

    /**
     * Does not use adList, so it can run before or after initTT. TTSDKTools skips its reports
     * while Global.TOUTIAO_AID is empty, so reporting only starts once this method has set a
     * non-zero id.
     */
    public static void setTouTiaoInit(Context context, String deviceId, String imei) {
        try {
            PackageManager pm = context.getPackageManager();
                    ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                            context.getPackageManager().GET_META_DATA);
            Bundle meta_data = appInfo.metaData;
            // The toast only warns, and execution goes on. A missing key makes getInt return 0, so
            // the check below returns early. If metaData itself is null, the call throws and the
            // generic catch logs the error.
            if (!meta_data.containsKey("TouTiaoAppId") || !meta_data.containsKey("TouTiaoChannel")) {
                Toast.makeText(context, "头条广告相关参数未声明", Toast.LENGTH_SHORT).show();
            }
            int  AppId = meta_data.getInt("TouTiaoAppId");
            int  Channel = meta_data.getInt("TouTiaoChannel");
            String AppId_s = AppId+"";
            String Channel_s = Channel+"";
            Logger.d("TTSDK params = aid=" +AppId_s+" channel="+Channel_s);
            Logger.d("TTSDK deviceId== " + deviceId);
            // AppId_s is built from an int, so it is never empty and the "0" test does the work.
            // For example, an absent TouTiaoAppId gives "0", and Global.TOUTIAO_AID is left
            // unchanged.
            if (AppId_s.isEmpty() || AppId_s.equals("0")) {
                return;
            }
            // Set before AppLog.init, so TTSDKTools sees the id even if the AppLog setup below
            // throws.
            Global.TOUTIAO_AID = AppId_s;
            InitConfig config = new InitConfig(AppId_s, Channel_s).setEnablePlay(true);

            config.setUriConfig(0);
            config.setAbEnable(true);
            // 是否开启自动埋点
            config.setAutoStart(true);
            // 传入了 IMEI 时关闭自动采集，改用传入值
            if (!TextUtils.isEmpty(imei)) {
                config.setImeiEnable(false);
                config.setAppImei(imei);
            }
            config.setLogEnable(true);
            AppLog.init(context, config);
            // The passed deviceId becomes the AppLog user id. TTSDKTools.exit resets it to an
            // empty string.
            AppLog.setUserUniqueID(deviceId);
            AppLog.setOaidObserver(new IOaidObserver() {
                @Override
                public void onOaidLoaded(final IOaidObserver.Oaid oaid) {
                    // oaid.id 表示 oaid 的值，有变化时保存到本地
                    Logger.d("TTSDK init oaid, " + oaid.id);
                    Logger.d("TTSDK init ssid, " + AppLog.getSsid());
                    // Writes only when the new OAID is non-empty and differs from the stored one,
                    // so repeated callbacks with the same value leave the file untouched. The
                    // second write stores the current ssid, with a fixed label, under a separate
                    // key.
                    String spoaid = SharedPreferencesUtils.getStringValueFormXML(context, XML_FILE_NAME, OAID);
                    if (!TextUtils.isEmpty(oaid.id) && !spoaid.equals(oaid.id)) {
                        SharedPreferencesUtils.saveValueToXML(context, XML_FILE_NAME, OAID, oaid.id);
                        SharedPreferencesUtils.saveValueToXML(context, XML_FILE_NAME, "MSA_AAID", "头条获取:" + AppLog.getSsid());
                    }

                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
            Logger.d("TTSDK init fail, " + e.getMessage());
        }


    }


    public static void setPrivacyStatusAgree() {
        for (StatisticsInterface ad : adList) {
            if(ad instanceof  BaiduOCPCSDKTools){
                ((BaiduOCPCSDKTools) ad).setPrivacyStatusAgree();
            }
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (StatisticsInterface ad : adList) {
            if(ad instanceof  BaiduOCPCSDKTools){
                ((BaiduOCPCSDKTools)ad).onRequestPermissionsResult(requestCode,permissions,grantResults);
            }

        }
    }

    /**
     * Returns the OAID last saved under XML_FILE_NAME, or an empty string when none is stored or
     * the read throws. TurboSDKTools calls it at init and from its OAID proxy.
     */
    public static String getSpOaid(Application application) {
        String spoaid ="";
        try {
            SharedPreferences sp = application.getSharedPreferences(XML_FILE_NAME, Application.MODE_PRIVATE);
            spoaid = sp.getString(OAID,"");
        }catch (Exception e){
            e.printStackTrace();
        }
        return spoaid;
    }

}
