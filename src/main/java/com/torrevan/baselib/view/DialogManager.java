/*
 * Keeps a process-wide stack of open dialogs and their show times. BaseDialog registers each
 * dialog by name when it is created. finishDialog removes, dismisses and times one dialog,
 * finishAllDialog dismisses and clears them all, and exitApp does that before ending the process.
 * Start times sit in startTimeMap by name and are passed, with end values, to startTimeUpdate and
 * endTimeUpdate. Only getInstance synchronizes; the stack and map are used without locks.
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.app.Dialog;

import com.torrevan.baselib.log.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

public class DialogManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static DialogManager sInstance;
    /**
     * Keyed by name, so two open dialogs with one name share an entry and the later start time
     * wins; insertion order sets the order in which finishAllDialog reports.
     */
    private LinkedHashMap<String, Long> startTimeMap = new LinkedHashMap<>();
    /**
     * Set by finishDialog to the shown duration of the last closed dialog; finishAllDialog reads
     * it and resets it to 0.
     */
    private long uiShowTimeCount = 0;

    /**
     * Created by the first addDialog.
     */
    private Stack<Dialog> mDialogStack;
    private Activity mActivity;

    public static DialogManager getInstance() {
        if (sInstance == null) {
            synchronized (DialogManager.class) {
                if (sInstance == null) {
                    sInstance = new DialogManager();
                }
            }
        }
        return sInstance;
    }

    public int getDialogStackSize() {
        if (mDialogStack != null) {
            return mDialogStack.size();
        }
        return 0;
    }

    public void addDialog(Activity activity, Dialog dialog, String name) {
        if (mDialogStack == null) {
            mDialogStack = new Stack<Dialog>();
        }
        mActivity = activity;
        // Appended on top, so currentDialog returns the latest added; the same dialog added twice
        // is held twice.
        mDialogStack.add(dialog);

        long startTime = System.currentTimeMillis();
        startTimeMap.put(name, startTime);
        startTimeUpdate(name, startTime);
    }

    /**
     * 获取当前Dialog(即堆栈中最后一个压入的)
     */
    public Dialog currentDialog() {
        if (mDialogStack == null || mDialogStack.isEmpty()) {
            return null;
        }
        return mDialogStack.lastElement();
    }


    public void finishDialog(Dialog dialog, String name) {
        if (dialog != null) {
            // remove drops only the first matching entry.
            if (mDialogStack != null && mDialogStack.contains(dialog)) {
                mDialogStack.remove(dialog);
            }
            dialog.dismiss();
            try {
                // A name with no start time unboxes null and throws; the catch logs it and leaves
                // the timing state as it was.
                long startTime = startTimeMap.get(name);
                long endTime = System.currentTimeMillis() - startTime;
                // Shown from 1000 to 4500 ms, the duration is 3500; endTimeUpdate gets the close
                // time, not the duration.
                uiShowTimeCount = endTime;
                endTimeUpdate(name, System.currentTimeMillis());
                startTimeMap.remove(name);
            } catch (Exception e) {
                LogUtils.d("finishDialog==" + e);
                e.printStackTrace();
            }

        }
    }

    public void finishAllDialog() {
        if (mDialogStack != null) {
            int sizeValue = mDialogStack.size();
            // Dismisses by index up to the size read before the loop; the stack is cleared only
            // after every dialog is dismissed.
            for (int i = 0; i < sizeValue; i++) {
                if (mDialogStack.get(i) != null) {
                    mDialogStack.get(i).dismiss();
                }
            }

            mDialogStack.clear();

            // Each entry is reported once and startTimeMap is cleared after this loop. With
            // uiShowTimeCount at 0, every entry gets the current time. Otherwise, at time 20000 with 3500 stored, the first entry
            // gets 16500, which then becomes uiShowTimeCount.
            for (Map.Entry<String, Long> stringLongEntry : startTimeMap.entrySet()) {
                long currentTime = System.currentTimeMillis();
                LogUtils.d("uiShowTimeCount=" + uiShowTimeCount);
                long endTime = currentTime - uiShowTimeCount;
                if (uiShowTimeCount != 0) {
                    uiShowTimeCount = endTime;
                }

                LogUtils.d("endTime=" + endTime);
                String name = stringLongEntry.getKey();
                endTimeUpdate(name, endTime);
            }
            startTimeMap.clear();
        }
        uiShowTimeCount = 0;
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        try {
            // Closing the dialogs first lets each one be dismissed and timed before the process
            // ends.
            finishAllDialog();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            LogUtils.e("Exit exception", e);
        }
    }

    /**
     * UI 统计相关
     */
    private void startTimeUpdate(String uiName, long startTime) {
        // Chooses a branch by exact dialog name; names outside the list match none, and a null
        // name throws.
        if (uiName.equals("LoginAccountEmailDialog")) {

        } else if (uiName.equals("LoginAccountListDialog")) {

        } else if (uiName.equals("LoginAutoLoginDialog")) {

        } else if (uiName.equals("LoginOtherLoginDialog")) {

        } else if (uiName.equals("LoginOtherNumberDialog")) {

        } else if (uiName.equals("LoginSignUpNowDialog")) {

        } else if (uiName.equals("LoginVerificationCodeDialog")) {

        } else if (uiName.equals("PrivacyDialog")) {

        } else if (uiName.equals("ExitDialog")) {

        } else if (uiName.equals("LoginTouristDialog")) {

        } else if (uiName.equals("ConfirmDialog")) {

        } else if (uiName.equals("TimeLimitDetailsDialog")) {

        } else if (uiName.equals("LoginSignUpSuccessDialog")) {

        }

    }


    /**
     * finishDialog passes a clock time here while finishAllDialog passes a computed value, so the
     * meaning of endTime depends on the caller.
     */
    private void endTimeUpdate(String uiName, long endTime) {
        if (uiName.equals("LoginAccountEmailDialog")) {

        } else if (uiName.equals("LoginAccountListDialog")) {

        } else if (uiName.equals("LoginAutoLoginDialog")) {

        } else if (uiName.equals("LoginOtherLoginDialog")) {

        } else if (uiName.equals("LoginOtherNumberDialog")) {

        } else if (uiName.equals("LoginSignUpNowDialog")) {

        } else if (uiName.equals("LoginVerificationCodeDialog")) {

        } else if (uiName.equals("PrivacyDialog")) {

        } else if (uiName.equals("ExitDialog")) {

        } else if (uiName.equals("LoginTouristDialog")) {

        } else if (uiName.equals("ConfirmDialog")) {

        } else if (uiName.equals("TimeLimitDetailsDialog")) {

        } else if (uiName.equals("LoginSignUpSuccessDialog")) {

        }


    }

}
