/*
 * Shows the saved-account login screen: stored accounts are read, sorted newest login first, and
 * the selected one (or a no-account placeholder) fills a header row. Tapping the header opens a
 * drop-down list of all accounts, whose footer toggles a delete mode. Picking a row only sets
 * currentAccount; the popup's dismiss listener then redraws the header. The login button sends a
 * history token login for currentAccount. If that token proves invalid, the stored account is
 * updated and a login view chosen by its login type opens. The accounts list, currentAccount and
 * the lazily built popup are shared by all these paths.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.DBHelper.SdkAccount;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.ui.dialogs.ConfirmDialog;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the login button, the other-login link and the header row.
 * The popup footer and the delete icons get anonymous listeners instead.
 */
public class HistoryView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private View accountSelectorView, addAccountLayout,  delAccountLayout, addAccountMidView, editCompleteView;
    private Button loginButton;
    private TextView accountNameText,otherLoginText,lastTimeText;
    private ImageView expandIcon, loginTypeIcon, commonlyUsedIcon, deleteIcon;
    private PopupWindow popupWindow;
    /**
     * The popup's adapter is built from this same list instance, so a removal here also shows up
     * in the adapter. Only loadAccounts, run from the constructor, replaces the list.
     */
    private List<DBHelper.SdkAccount> accounts = new ArrayList<>();
    /**
     * The account the header shows and the login button uses. It is null when no account is
     * available, which showNoAccount enforces by clearing it.
     */
    private SdkAccount currentAccount;
    private AccountAdapter accountAdapter;

    public HistoryView(Context context, JSONObject params) {
        super(context);
        int layoutId = GetResUtils.getLayoutId(context, "edf_login_account_list_dialog");
        // Inflated without a parent, so the match-parent params passed to addView below are what
        // size it inside this layout.
        View rootView = LayoutInflater.from(context).inflate(layoutId, null, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        );
        this.context = context;
        // bindViews must run before loadAccounts, because loading ends in refreshCurrentAccount,
        // which writes to the bound header views.
        bindViews(rootView, context);
        loadAccounts();
        addView(rootView, layoutParams);
    }

    private void bindViews(View rootView, Context context) {
        loginButton = rootView.findViewById(GetResUtils.getId(context, "login_account_login_btn"));
        otherLoginText = rootView.findViewById(GetResUtils.getId(context, "account_other_login"));

        loginButton.setOnClickListener(this);
        otherLoginText.setOnClickListener(this);

        accountSelectorView = rootView.findViewById(GetResUtils.getId(context, "login_account_list_commonly_used"));
        accountSelectorView.setOnClickListener(this);

        accountNameText = rootView.findViewById(GetResUtils.getId(context, "login_account_name_tv"));
        lastTimeText = rootView.findViewById(GetResUtils.getId(context, "login_account_lasttime_tv"));

        loginTypeIcon = rootView.findViewById(GetResUtils.getId(context, "login_type_logo_img"));
        commonlyUsedIcon = rootView.findViewById(GetResUtils.getId(context, "login_account_commonly_used_tv"));
        expandIcon = rootView.findViewById(GetResUtils.getId(context, "login_account_list_expand"));
        deleteIcon = rootView.findViewById(GetResUtils.getId(context, "login_account_list_delete"));
    }

    /**
     * Sorting descending by lastLoginTime makes index 0 the newest: times 100 and 200 come out as
     * 200, 100. Both refreshCurrentAccount and the commonly-used marker on row 0 rely on that
     * order.
     */
    private void loadAccounts() {
        try {
            accounts = AccountHelper.getDbAccountsList(context);
            Collections.sort(accounts, new Comparator<SdkAccount>() {
                @Override
                public int compare(SdkAccount o1, SdkAccount o2) {
                    // most recent login first
                    return Long.compare(o2.lastLoginTime, o1.lastLoginTime);
                }
            });
            refreshCurrentAccount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps a selection already made, for example from the popup, instead of snapping back to the
     * newest account. Only without one does it pick index 0, or show the placeholder when the list
     * is empty.
     */
    private void refreshCurrentAccount() {
        if (currentAccount != null) {
            showCurrentAccount();
            return;
        }
        if(accounts.size()>0 ){
            currentAccount = accounts.get(0);
            showCurrentAccount();
        }else{
            showNoAccount();
        }
    }

    /**
     * Fills the header from currentAccount, so callers must have set it to a non-null value. The
     * delete icon stays hidden here because deleting is only offered inside the popup rows.
     */
    private void showCurrentAccount() {
        final int loginType = currentAccount.loginType;
        final String userName = currentAccount.userName;
        String userId = String.valueOf(currentAccount.userId);
        accountNameText.setVisibility(VISIBLE);
        lastTimeText.setText(LoginUtils.formatLastLoginTime(context, currentAccount.lastLoginTime));
        loginTypeIcon.setImageResource(getLoginIcon(currentAccount.loginType));
        commonlyUsedIcon.setVisibility(VISIBLE);
        deleteIcon.setVisibility(GONE);
        setAccountName(accountNameText, loginType, userId, userName);
    }
    
    /**
     * Dispatches by identity on the three views given this listener in bindViews.
     */
    @Override
    public void onClick(View view) {
        if (view == loginButton) {
            // The network is checked first, so an offline tap shows a toast and sends neither the
            // click event nor a login.
            if (!checkNetwork()) {
                return;
            }
            // When isPrivacyAccepted is false, the terms toast is shown and no login is attempted.
            if (!LoginViewManager.getInstance().isPrivacyAccepted()) {
                ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_user_terms_tips")));
            } else {
                CommonUtils.doPointClickData(context, "EV-CK-LGLH-02", null, String.valueOf(AppConfig.appId));
                // With an empty list the click event is recorded but no login request is made.
                if (accounts.size() > 0) {
                    LoginRequests.requestHistoryTokenLogin(context, currentAccount, new TokenInvalidCallback() {
                        @Override
                        public void onTokenInvalid() throws JSONException {
                            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_account_token_invalid")));
                            // Rewrites the stored record with the same name, id, token and type,
                            // the flag false and the current time. A failure is logged, and the
                            // fallback login below still proceeds.
                            try {
                                AccountHelper.updateAccount(SdkInitializer.getContext(),
                                        currentAccount.userName, currentAccount.userId,
                                        currentAccount.userToken, currentAccount.loginType, false,
                                        System.currentTimeMillis());
                            } catch (Exception e) {
                                LogUtils.e(e);
                                e.printStackTrace();
                            }
                            // Checked again because this callback runs separately from the click's
                            // own network check.
                            if (!checkNetwork()) {
                                return;
                            }
                            // Opens a login screen, prefilled from this account when its type is 1
                            // or 2.
                            loginWithAccount(currentAccount);
                        }
                    });
                }
            }
        } else if (view == accountSelectorView) {
            // The popup opens only when there is something to list; with no accounts, tapping the
            // header does nothing.
            if (accounts.size() > 0) {
                CommonUtils.doPointClickData(context, "EV-CK-LGLH-01", null, String.valueOf(AppConfig.appId));
                showAccountPopup(accountSelectorView);
            }
        } else if (view == otherLoginText) {
            CommonUtils.doPointClickData(context, "EV-CK-LGLH-03", null, String.valueOf(AppConfig.appId));
            try {
                // A JSONException from building the next view is only printed, leaving this view
                // on screen.
                switchToOtherLogin();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Types 1 and 2 reopen their own login view with userName prefilled as a phone number or an
     * account name; any other type goes to the view for SdkInitializer.loginType with no params.
     * Example: a type 2 account named foo yields {"accountName":"foo"}.
     */
    private void loginWithAccount(SdkAccount account) throws JSONException {
        int loginType = account.loginType;
        if (1 == loginType || 2 == loginType) {
            String accountInfo = account.userName;
            LoginViewManager.getInstance().showLoginView(loginType, buildLoginParams(loginType, accountInfo));
        } else {
            LoginViewManager.getInstance().showLoginView(SdkInitializer.loginType, null);
        }

        // The popup exists only after the header was tapped once, hence the null check before
        // dismissing.
        if (this.popupWindow == null) {
            return;
        }
        if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * Returns an empty object for types other than 1 and 2, and null only if put throws.
     */
    private JSONObject buildLoginParams(int loginType, String accountInfo) {
        try {
            JSONObject params = new JSONObject();
            if (1 == loginType) {
                params.put("phoneNumber", accountInfo);
            } else if (2 == loginType) {
                params.put("accountName", accountInfo);
            }
            return params;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps a login type to its icon. Types 8 and 15 share one icon, and every unlisted type gets
     * the default icon.
     */
    private int getLoginIcon(int loginType) {
        switch (loginType) {
            case 6:
                return GetResUtils.getDrawableId(context, "login_wechat");
            case 7:
                return GetResUtils.getDrawableId(context, "login_qq");
            case 1:
                return GetResUtils.getDrawableId(context, "login_phone_number");
            case 2:
                return GetResUtils.getDrawableId(context, "login_password");
            case 3:
                return GetResUtils.getDrawableId(context, "login_email");
            case 8:
            case 15:
                return GetResUtils.getDrawableId(context, "login_tourist");
            default:
                return GetResUtils.getDrawableId(context, "login_onekey_phone");
        }
    }

    /**
     * Builds the popup once and reuses it; later calls only resize and reposition it. The width is
     * copied from accountSelectorView each time.
     */
    private void showAccountPopup(View view) {
        if (this.popupWindow == null) {
            int layoutId = GetResUtils.getLayoutId(context, "edf_account_listview");
            View popView = LayoutInflater.from(context).inflate(layoutId, null);
            initPopupList(popView);

            this.popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    refreshCurrentAccount();
                    if(accountAdapter != null){
                        accountAdapter.setEditMode(false);
                        setFooterVisibility(VISIBLE, VISIBLE, VISIBLE, GONE);
                    }
                }
            });
            // A background drawable plus focusable and outside-touchable lets a tap outside the
            // window close it.
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            this.popupWindow.setFocusable(true);
            this.popupWindow.setOutsideTouchable(true);
        }
        // Dismissing first runs the dismiss listener before the popup is shown again.
        if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
        this.popupWindow.setWidth(accountSelectorView.getWidth());
        // A y offset of minus the anchor height starts the list at the anchor's top, covering the
        // header row; a 48 px anchor gives offset -48.
        this.popupWindow.showAsDropDown(view, 0, -view.getHeight());
    }

    private void initPopupList(View view) {
        ListView listView = view.findViewById(GetResUtils.getId(context, "account_list_lv"));
        // The adapter gets the field list itself, so this must run after loadAccounts has set
        // accounts.
        accountAdapter = new AccountAdapter(accounts);
        int footViewId = GetResUtils.getLayoutId(context, "edf_account_listview_footview");
        View footView = LayoutInflater.from(context).inflate(footViewId, null);

        addAccountLayout = footView.findViewById(GetResUtils.getId(context, "footview_add_account_layout"));
        delAccountLayout = footView.findViewById(GetResUtils.getId(context, "footview_del_account_layout"));
        addAccountMidView = footView.findViewById(GetResUtils.getId(context, "footview_add_account_mid_view"));
        editCompleteView = footView.findViewById(GetResUtils.getId(context, "footview_edit_complete"));

        bindFooterListeners();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This only records the choice; the header updates in the dismiss listener. The
                // footer row below the accounts is no choice.
                if (position >= accountAdapter.getCount()) {
                    return;
                }
                currentAccount = (SdkAccount) accountAdapter.getItem(position);
                popupWindow.dismiss();
            }
        });

        // The footer is added before setAdapter, which older ListView versions require. It takes
        // the position after the last account, which the item click check skips.
        listView.addFooterView(footView);
        listView.setAdapter(accountAdapter);
    }

    /**
     * Add account leaves this screen for the default login view. Delete and done switch the footer
     * and the rows between normal and delete mode.
     */
    private void bindFooterListeners() {
        addAccountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkNetwork()) {
                    return;
                }
                CommonUtils.doPointClickData(context, "EV-CK-LGLH-07", null, String.valueOf(AppConfig.appId));
                try {
                    switchToOtherLogin();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        delAccountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.doPointClickData(context, "EV-CK-LGLH-08", null, String.valueOf(AppConfig.appId));
                enterEditMode();
            }
        });

        editCompleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.doPointClickData(context, "EV-CK-LGLH-10", null, String.valueOf(AppConfig.appId));
                exitEditMode();
            }
        });
    }

    /**
     * Hides add, delete and the middle view, shows done, and rebinds the rows so each shows its
     * delete icon.
     */
    private void enterEditMode() {
        setFooterVisibility(GONE, GONE, GONE, VISIBLE);
        accountAdapter.setEditMode(true);
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the normal footer and rebinds the rows so their delete icons hide again.
     */
    private void exitEditMode() {
        setFooterVisibility(VISIBLE, VISIBLE, VISIBLE, GONE);
        accountAdapter.setEditMode(false);
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until initPopupList has found all four footer views. The arguments are in the
     * order add, delete, middle view, done.
     */
    private void setFooterVisibility(int addLayoutVisibility, int delLayoutVisibility, int midViewVisibility, int completeVisibility) {
        if(addAccountLayout != null && delAccountLayout != null && addAccountMidView != null && editCompleteView != null) {
            addAccountLayout.setVisibility(addLayoutVisibility);
            delAccountLayout.setVisibility(delLayoutVisibility);
            addAccountMidView.setVisibility(midViewVisibility);
            editCompleteView.setVisibility(completeVisibility);
        }
    }

    /**
     * Writes one account into a recycled row. The expand arrow is always hidden in rows, and the
     * delete icon follows the adapter's edit mode.
     */
    private void bindHolder(AccountViewHolder holder, DBHelper.SdkAccount account, boolean editMode) {
        setAccountName(holder.nameText, account.loginType, String.valueOf(account.userId), account.userName);
        holder.nameText.setVisibility(VISIBLE);
        holder.lastTimeText.setText(LoginUtils.formatLastLoginTime(context, account.lastLoginTime));
        holder.loginTypeIcon.setImageResource(getLoginIcon(account.loginType));
        holder.expandIcon.setVisibility(GONE);
        holder.deleteIcon.setVisibility(editMode ? VISIBLE : GONE);
    }

    /**
     * Row 0 is the newest login in the sorted list, so it alone gets the commonly-used marker. The
     * listener is reattached on every bind, so a recycled row deletes the account at its current
     * position.
     */
    private void bindDeleteAction(final AccountViewHolder holder, final List<SdkAccount> accounts, final int position) {
        final boolean isCommonlyUsed = position == 0;
        if (isCommonlyUsed) {
            holder.commonlyUsedIcon.setVisibility(VISIBLE);
        } else {
            holder.commonlyUsedIcon.setVisibility(GONE);
        }
        holder.deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.doPointClickData(context, "EV-CK-LGLH-09", null, String.valueOf(AppConfig.appId));
                showDeleteDialog(accounts, position);
            }
        });
    }

    private void showDeleteDialog(final List<SdkAccount> accounts, final int position) {
        // The dialog is built from an Activity, so a non-Activity context shows nothing.
        if (this.context instanceof Activity) {
            new ConfirmDialog((Activity) this.context, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() throws JSONException {
                    CommonUtils.doPointClickData(HistoryView.this.context, "EV-CK-LGDH-01", null, String.valueOf(AppConfig.appId));
                    // userId is read before removal; position is the one captured when the row was
                    // last bound.
                    long userId = accounts.get(position).userId;
                    LogUtils.d("delete_userId=" + userId);
                    try {
                        // Removes the stored record first. A storage failure is printed, and the
                        // row is still removed from the list.
                        AccountHelper.deleteAccountMsg(HistoryView.this.context, String.valueOf(userId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // accounts here is the adapter's list, which is the same object as the field.
                    // One remove therefore updates both, and notifyDataSetChanged redraws the
                    // rows.
                    HistoryView.this.accounts.remove(accounts.get(position));
                    HistoryView.this.accountAdapter.notifyDataSetChanged();
                    // A deleted current account gives way to the most recent one left, or to none.
                    if (currentAccount != null && currentAccount.userId == userId) {
                        currentAccount = accounts.isEmpty() ? null : accounts.get(0);
                    }

                    // Deleting the last account closes the popup and, when online, moves to the
                    // default login view.
                    if (accounts.isEmpty()) {
                        popupWindow.dismiss();
                        if (!checkNetwork()) {
                            return;
                        }
                        switchToOtherLogin();
                    }

                    // Deleting row 0 promotes the new newest account to current, whichever account
                    // was selected before. Example: with A, B, C and C selected, deleting A makes
                    // B current.
                    if (position == 0 && accounts.size() > 0) {
                        currentAccount = accounts.get(0);
                    }
                    // An emptied list leaves the header on the no-account placeholder.
                    if (HistoryView.this.accounts.size() <= 0){
                        showNoAccount();
                    }

                }

                @Override
                public void onCancel() {
                    CommonUtils.doPointClickData(HistoryView.this.context, "EV-CK-LGDH-02", null, String.valueOf(AppConfig.appId));
                }
            }).show();
        }
    }

    /**
     * Caches one row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class AccountViewHolder {
        public TextView nameText;
        public TextView lastTimeText;
        public ImageView loginTypeIcon;
        public ImageView commonlyUsedIcon;
        public ImageView expandIcon;
        public ImageView deleteIcon;

    }

    /**
     * Reads the list it was given directly, so changes to that list need notifyDataSetChanged
     * before they appear. getItemId is simply the position.
     */
    class AccountAdapter extends BaseAdapter{
        List<DBHelper.SdkAccount> accounts = null;
        /**
         * Reassigned on every getView call; it only carries the current row through that call.
         */
        AccountViewHolder holder = null;
        boolean editMode = false;
        public AccountAdapter(List<DBHelper.SdkAccount> accounts) {
            this.accounts = accounts;
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int index) {
            return accounts.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                int accountListLayout = GetResUtils.getLayoutId(context, "edf_account_list_item");
                convertView = LayoutInflater.from(context).inflate(accountListLayout, parent, false);
                holder = new AccountViewHolder();
                // Runs only on API levels above 21 (LOLLIPOP); setElevation itself exists from
                // level 21 on.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
             		convertView.setElevation(0);
                holder.nameText = convertView.findViewById(GetResUtils.getId(context, "login_account_name_tv"));
                holder.lastTimeText = convertView.findViewById(GetResUtils.getId(context, "login_account_lasttime_tv"));
                holder.loginTypeIcon = convertView.findViewById(GetResUtils.getId(context, "login_type_logo_img"));
                holder.commonlyUsedIcon = convertView.findViewById(GetResUtils.getId(context, "login_account_commonly_used_tv"));
                holder.expandIcon = convertView.findViewById(GetResUtils.getId(context, "login_account_list_expand"));
                holder.deleteIcon = convertView.findViewById(GetResUtils.getId(context, "login_account_list_delete"));
                convertView.setTag(holder);
            } else {
                holder = (AccountViewHolder) convertView.getTag();
            }

            DBHelper.SdkAccount sdkAccount = accounts.get(position);
            // Binding runs for new and recycled rows alike, so no data from a previous account
            // stays in the row.
            bindHolder(holder, sdkAccount, editMode);
            bindDeleteAction(holder, accounts, position);
            return convertView;
        }
    }

    /**
     * Shows the disconnect toast and returns false when offline; every caller returns early on
     * false.
     */
    private boolean checkNetwork() {
        if (!AndroidSystemUtils.isNetworkConnected(context)) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "network_disconnect_tips")));
            return false;
        }
        return true;
    }

    /**
     * Type 8 shows the tourist label plus the last four characters of userId, so userId needs at
     * least four: 123456789 becomes the label followed by 6789. Types 1 and 9 mask userName as a
     * phone number, and other types show userName unchanged.
     */
    private void setAccountName(TextView nameTextView, int loginType, String userId, String userName) {
        if (loginType == 8) {
            nameTextView.setText(context.getString(GetResUtils.getStringId(context, "tourist")) + userId.substring(userId.length() - 4));
        } else if (loginType == 1 || loginType == 9) {
            nameTextView.setText(LoginUtils.maskPhoneNumber(userName));
        } else {
            nameTextView.setText(userName);
        }
    }

    /**
     * Clears currentAccount so that a later refreshCurrentAccount takes the placeholder path for
     * an empty list. setText receives a string resource id here.
     */
    private void showNoAccount() {
        currentAccount = null;
        accountNameText.setText(GetResUtils.getStringId(context, "login_no_account_tips"));
        lastTimeText.setVisibility(INVISIBLE);
        loginTypeIcon.setVisibility(GONE);
        commonlyUsedIcon.setVisibility(INVISIBLE);
        expandIcon.setVisibility(INVISIBLE);
    }

    /**
     * Opens the view for SdkInitializer.loginType without params. It then closes the popup if it
     * exists and is open, which also runs its dismiss listener.
     */
    private void switchToOtherLogin() throws JSONException {
        LoginViewManager.getInstance().showLoginView(SdkInitializer.loginType, null);
        if (this.popupWindow == null) {
            return;
        }
        if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }
    /**
     * Passed to requestHistoryTokenLogin. The implementation in this view may throw JSONException
     * because loginWithAccount builds another login view.
     */
    public interface TokenInvalidCallback {
        void onTokenInvalid() throws JSONException;
    }
}
