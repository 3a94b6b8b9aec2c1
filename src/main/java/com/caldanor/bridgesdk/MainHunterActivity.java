/*
 * Bridges a Unity game to the SdkApiManager singleton for privacy init, login, logout, payment,
 * role-data reporting and exit. Public methods take plain strings or JSON from the game side and
 * call the SDK. Results go back through callUnityFunc as one "OnMsg" message to the GameObject
 * bound by doBindUObj. initState remembers a privacy-init success that arrives before any object
 * is bound, so a later bind still gets OnInitSuccess. Each lifecycle override calls super first
 * and then forwards to the SDK, except onConfigurationChanged, which only calls super.
 */
package com.caldanor.bridgesdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torrevan.logic.login.bean.UserExtraData;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainHunterActivity extends UnityPlayerActivity {
    private static final String TAG = "MainActivity";
    private String gameObjectName = null;
    int initState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher MAIN intent on an activity that is not the task root means the task already
        // exists, so this second instance finishes at once. It returns before any SDK setup runs.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // The SDK gets onCreate before InitSdk registers its callbacks.
        SdkApiManager.getInstance().onCreate(this);
        InitSdk();
    }

    /**
     * On privacy-init failure only a log line is written and initState stays 0, so OnInitSuccess
     * is never sent, not even on a later bind.
     */
    void InitSdk() {
        //获取联运隐私接口
        SdkApiManager.getInstance().initAutoPrivacySdk(this, new IGameCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // initState is set before the send because callUnityFunc drops the message while
                // no object is bound; doBindUObj checks initState to replay it.
                initState = 1;
                callUnityFunc("OnInitSuccess","");
                Log.e(TAG, "_____InitSuccess");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, "获取隐私协议失败,code=" + code+"msg="+msg);
            }
        });


        // Data is "", not null, so the game receives "OnLoginOut;" with a trailing separator.
        SdkApiManager.getInstance().setUserLogoutStateListener(this, new IGameCallBack<String>() {
            @Override
            public void onSuccess(String status) {
                callUnityFunc("OnLoginOut","");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, "logout failure :" + msg);
            }
        });
    }

    /**
     * Binding can happen before or after init succeeds. Either way OnInitSuccess reaches the
     * object, and binding again after success sends it once more.
     */
    public void doBindUObj(String userObj){
        this.gameObjectName = userObj;
        if(initState == 1){
            callUnityFunc("OnInitSuccess","");
        }
    }
    /**
     * Messages sent while gameObjectName is null or empty are dropped, not queued. For example,
     * ("OnLoginFailed", "timeout") sends "OnLoginFailed;timeout", ("OnInitSuccess", "") sends
     * "OnInitSuccess;", and a null data sends just the name.
     */
    public void callUnityFunc(String msg,String data){
        if( TextUtils.isEmpty(gameObjectName)){
            return;
        }
        if (data != null){
            msg = msg + ";" + data;
        }
        UnityPlayer.UnitySendMessage(gameObjectName, "OnMsg",msg);
    }

    /**
     * 登录
     */
    public void doLogin() {
        Log.e(TAG, "_____doLogin");
        SdkApiManager.getInstance().doLogin(this, new IGameCallBack<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // If a put throws, the fields added before it are still sent as OnLoginSuccess.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user",result.getUserId());
                    jsonObject.put("time",result.getTimestamp());
                    jsonObject.put("sign",result.getSign());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String sJson = jsonObject.toString();

                callUnityFunc("OnLoginSuccess",sJson);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A null msg reaches the game as a bare "OnLoginFailed" with no separator.
                callUnityFunc("OnLoginFailed",msg);
                //登录失败
                Log.e(TAG, "doLogin failure Code=" + code + " Msg=" + msg);
            }
        });
    }
    /**
     * This call sends nothing to the game itself; OnLoginOut goes out only through the logout
     * listener set in InitSdk.
     */
    public void doLogout(String gameObject) {
        SdkApiManager.getInstance().doLogout(MainHunterActivity.this);
    }

    /**
     * Every key read below is required. A missing or mistyped key throws JSONException, and no pay
     * is started.
     */
    public void doPay(String params) {
        // 支付参数，从游戏传入的JSON中读取
        PayParams.PreOrderParamBean preOrderParamBean = new PayParams.PreOrderParamBean();
        try {
            JSONObject jsonObject = new JSONObject(params);
            // org.json coerces types here: a string "1001" is read as the long 1001, and getString
            // turns a number such as 42 into "42".
            long userId = jsonObject.getLong("userId");
            // A fractional amount is truncated by getInt, so 600.9 becomes 600.
            int money = jsonObject.getInt("mone");
            String goodName = jsonObject.getString("goodName");
            String goodDesc = jsonObject.getString("goodDesc");
            String cpOrderId = jsonObject.getString("cpOrderId");
            String roleId = jsonObject.getString("roleId");
            String roleName = jsonObject.getString("roleName");
            String serverId = jsonObject.getString("serverId");
            String serverName = jsonObject.getString("serverName");
            String goodId = jsonObject.getString("goodId");
            String cpExtendParam = jsonObject.getString("extendParam");

            preOrderParamBean.setUserId(userId);
            preOrderParamBean.setMoney(money);
            preOrderParamBean.setGoodName(goodName);
            preOrderParamBean.setGoodDesc(goodDesc);
            preOrderParamBean.setCpOrderId(cpOrderId);
            preOrderParamBean.setRoleId(roleId);
            preOrderParamBean.setRoleName(roleName);
            preOrderParamBean.setServerId(serverId);
            preOrderParamBean.setServerName(serverName);
            preOrderParamBean.setCpExtendParam(cpExtendParam);

            preOrderParamBean.setGoodId(goodId);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // The pay result is only logged; no message goes back to the game.
        SdkApiManager.getInstance().doPay(this, preOrderParamBean, new PayManager.PayCallBackListener() {
            @Override
            public void onPayListener(int code, String msg) {
                //支付结果
                Log.e(TAG, "doPay Code=" + code + " Msg=" + msg);
            }
        });
    }

    /**
     * type must be an int, and the other keys are read as strings, so numeric power or level
     * values are converted to text. Any missing key skips submitExtraData entirely.
     */
    public void reportData(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);

            UserExtraData mUserExtraData = new UserExtraData();
            mUserExtraData.setType(jsonObject.getInt("type"));
            mUserExtraData.setPower(jsonObject.getString("power"));
            mUserExtraData.setRoleId(jsonObject.getString("roleId"));
            mUserExtraData.setRoleLevel(jsonObject.getString("roleLv"));
            mUserExtraData.setRoleName(jsonObject.getString("roleName"));
            mUserExtraData.setServerId(jsonObject.getString("serverId"));
            mUserExtraData.setServerName(jsonObject.getString("serverName"));
            mUserExtraData.setVip(jsonObject.getString("vip"));

            SdkApiManager.getInstance().submitExtraData(MainHunterActivity.this, mUserExtraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void ExitGame() {
        // A failure leaves the game running with nothing reported.
        SdkApiManager.getInstance().doExitGame(MainHunterActivity.this, new IGameCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // The task goes to the back and home is shown before killProcess. Any cleanup must
                // come before that last call, because nothing after it runs.
                moveTaskToBack(true);
                MainHunterActivity.this.finish();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkApiManager.getInstance().onStart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkApiManager.getInstance().onNewIntent(this,intent);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        SdkApiManager.getInstance().onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkApiManager.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkApiManager.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkApiManager.getInstance().onStop(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkApiManager.getInstance().onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkApiManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkApiManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
