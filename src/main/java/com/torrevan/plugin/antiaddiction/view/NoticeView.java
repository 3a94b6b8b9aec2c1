/*
 * Shows a dialog fragment that cannot be cancelled and renders an HTML tip in a web view. The
 * integer "TipsType" argument picks the tip: 1 is the missing real-name notice and 2 is the
 * charge-limit notice. onCreateView binds the layout and buttons, reads the argument and passes it
 * to loadTips, which picks the text and whether the close icon shows. onClick reads the same
 * tipsType to choose which tracking event to report. It then dismisses the dialog. show adds the
 * fragment through its own transaction.
 */
package com.torrevan.plugin.antiaddiction.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;
import com.torrevan.plugin.antiaddiction.util.RealNameNavigator;

import wendu.dsbridge.DWebView;

public class NoticeView extends DialogFragment implements View.OnClickListener{

    private DWebView webView;

    private Button nowButton;
    private Button laterButton;
    private ImageView closeButton;
    /**
     * Set from the arguments before loadTips runs, then read again in onClick; any value other
     * than 1 or 2 loads no text and reports no event.
     */
    private int tipsType;//tips类型
    private Context context;//上下文

    private String tipsText;//要显示的 类型文本

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置背景透明

        // Outside touches and the back key are both blocked, and the key listener below also
        // consumes back, so only the buttons can close the dialog.
        getDialog().setCanceledOnTouchOutside(false);//点击空白不消失
        getDialog().setCancelable(false);//点击返回键不消失

        context = getDialog().getContext();
        // Layout and view ids are resolved by name at runtime, so the layout must define every id
        // named below.
        int viewId = GetResUtils.getLayoutId(context, "antiaddiction_container");
        View root = inflater.inflate(viewId, container,false);

        webView = root.findViewById(GetResUtils.getId(context,"addction_content_web"));
        closeButton = root.findViewById(GetResUtils.getId(context,"addction_content_close"));
        laterButton = root.findViewById(GetResUtils.getId(context,"addction_later"));
        nowButton = root.findViewById(GetResUtils.getId(context,"addction_now"));

        closeButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
        nowButton.setOnClickListener(this);

        // Bundle.getInt returns 0 when the key is missing, and 0 matches neither branch in
        // loadTips, which leaves the web view empty.
        tipsType = getArguments().getInt("TipsType");//获取类型
        loadTips(tipsType);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode){
                    case KeyEvent.KEYCODE_BACK://屏蔽返回键功能
                        return true;
                    default:
                        return false;
                }

            }
        });
        return root;
    }

    /**
     * 处理显示类型
     * @param type
     */
    public void loadTips(int type){
        /**1->未实名提示作为登录成功后的结果无法关闭***/
        if(1 == type){
            // Type 1 follows a successful login and hides the close icon, so the user must pick
            // "now" or "later".
            tipsText = ParseTextUtils.getRealnametext(context,"NoRealNameTips");
            closeButton.setVisibility(View.GONE);

        }

        /**2->充值限制提示可关闭**/
        if(2 == type){
            tipsText = ParseTextUtils.getRealnametext(context,"ChargeLimitTipsNoRealName");
            closeButton.setVisibility(View.VISIBLE);
        }
        // tipsText stays null for unknown types, so nothing is loaded and the web view stays
        // blank.
        if(!TextUtils.isEmpty(tipsText)){//为空就不显示
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            // Inline HTML with a null base URL; text zoom 100 keeps the system font scale from
            // enlarging the tip.
            webView.loadDataWithBaseURL(null,tipsText,"text/html", "utf-8",null);
            webView.getSettings().setTextZoom(100);
        }

    }


    public void onClick(View view) {
        // If either context is missing, the click returns before dismiss and the dialog stays
        // open.
        if(context == null || Constant.CONTEXT == null){
            return;
        }
        // "Now" reports an event only for types 1 and 2, but it opens the real-name flow for every
        // type.
        if(view == nowButton){
            /**埋点上报**/
            /***
             * 立即实名
             * 跳转到实名页面
             * */
            if(1 == tipsType){//1埋点为未实名时
                CommonUtils.doPointClickData(Constant.CONTEXT,"EV-CK-FSGL-01",null,Constant.USERID);
            }else if(2 == tipsType ){//2埋点为限制充值时
                CommonUtils.doPointClickData(Constant.CONTEXT,"EV-CK-FSPL-01",null,Constant.USERID);
            }

            RealNameNavigator.openRealName(context);

        }

        if(view == laterButton){
            /**埋点上报**/
            if(1 == tipsType){//1埋点为未实名时
                // For type 1 only, "later" also sends state 208 with the login-success string to
                // the SDK callback, so login completes without real-name; type 2 only reports.
                CommonUtils.doPointClickData(Constant.CONTEXT,"EV-CK-FSGL-02",null,Constant.USERID);
                /**这里处理非必要实名状态通知到SDK**/
                AntiAddictionManager.getInstance().getAntiCallback().state(208,GetResUtils.getString(context,"login_success"));

            }else if(2 == tipsType ){//2埋点为限制充值时
                CommonUtils.doPointClickData(Constant.CONTEXT,"EV-CK-FSPL-02",null,Constant.USERID);

            }

        }

        if(view == closeButton && 2 == tipsType ){//2埋点为限制充值时
            CommonUtils.doPointClickData(Constant.CONTEXT,"EV-CK-FSPL-03",null,Constant.USERID);
        }

        // Every click that passes the context check ends here, including close under type 1, which
        // reports nothing.
        dismiss();//都关闭对话框
    }

    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets the dialog be added after the host has saved its state; the
        // trade-off is that the addition can be lost if the host is later restored.
        ft.commitAllowingStateLoss();
    }

}
