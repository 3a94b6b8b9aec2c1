/*
 * Runs one Request off the main thread with AsyncTask, parses the response text with Gson into T
 * and hands the result to a callback on the main thread. onPreExecute may show a loading dialog,
 * doInBackground goes through parseResult and fetchRaw to HttpHelper, and onPostExecute dismisses
 * the dialog before calling the callback. showLoading and hideLoading share the loadingDialog
 * field.
 */
package com.torrevan.baselib.https.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import com.torrevan.baselib.https.core.Request;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SdkTools;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.dialog.LoadingDialog;

import java.lang.reflect.Type;

import org.json.JSONException;

public class RequestTask<T>  extends AsyncTask<Request, Object, T> {

    /** 请求回调接口 */
    interface ResultCallback<T> {
        /** 请求结果返回 */
        void onResult(T t) throws JSONException;
    }

    /**
     * AsyncTask hands over the Request varargs as an array.
     */
    @Override
    protected T doInBackground(Request... params) {
        // Only the first Request is used; any further ones are ignored.
        return parseResult(params);
    }

    /**
     * Set only when showLoading actually showed a dialog, and cleared by hideLoading.
     */
    private LoadingDialog loadingDialog = null;
    private ResultCallback<T> callback;
    /**
     * Given to Gson as the target type; its result is assigned to T unchecked, so it has to
     * describe T.
     */
    private Type type;
    private boolean quiet;
    public Context context;

    /**
     * The callback parameter is raw, so its result type is not checked against T.
     */
    public RequestTask(Context context,Type type,boolean quiet, ResultCallback callback){
        this.context = context;
        this.callback = callback;
        this.type = type;
        this.quiet = quiet;
    }

    public void showLoading(){
        // The dialog appears only when quiet is false, the stored "isAgree" flag under "privacy"
        // is true, and an Activity that is not finishing can be found from the context.
        boolean agree = SharedPreferencesUtils.getBooleanValueFormXML(context,"privacy","isAgree");
        if(!this.quiet && agree) {
            if (this.context != null) {

                Activity activity = SdkTools.findActivity(this.context);
                if (activity != null) {
                    if (!activity.isFinishing()) {
                        this.loadingDialog = new LoadingDialog(activity);
                        this.loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        this.loadingDialog.setCanceledOnTouchOutside(false);
                        this.loadingDialog.show();
                    }
                }
            }
        }
    }

    public void hideLoading(){
        // Dismisses only a dialog showLoading created, so a task whose dialog never appeared does
        // nothing here.
        if(this.quiet)
            return;
        if(this.context != null) {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
                this.loadingDialog = null;
            }
        }
    }

    @Override
    protected void onPreExecute() {
        showLoading();
    }

    protected T parseResult(Request... param) {
        // A null from HttpHelper or from an unmatched request type gives a null result with no
        // error tip.
        String text = fetchRaw(param[0]);
        if(text == null){
            return null;
        }
        T object;
        try {
            // An error JSON from HttpHelper is parsed into T like any other body; only text Gson
            // cannot parse reaches the catch below.
            object = new Gson().fromJson(text, type);
        }catch (JsonParseException e){
            ErrorTipsUtils.showErrorTips(this.context, GetResUtils.getString(this.context, "api_data_error"), ErrorCode.API_DATA_ERROR,e.getMessage());
            e.printStackTrace();
            return null;
        }
        return object;
    }

    @Override
    protected void onPostExecute(T t) {
        // The dialog is dismissed before the callback runs, even when the result is null.
        hideLoading();
        try {
            callback.onResult(t);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String fetchRaw(Request req){
        String result = null;
        // Any request type other than these four leaves result null.
        switch (req.getRequestType()){
            case GET:
            case DELETE:
                result = HttpHelper.get(req);
                break;
            case POST:
            case PUT:
                result = HttpHelper.post(req);
                break;
        }
        return result;
    }

}
