/*
 * Refreshes a screen's data from the API when it is opened with the update extra or when a
 * matching push notification arrives. While resumed, a local broadcast receiver listens for the
 * notification action; if the parsed notification's catalog and type ids equal this screen's, it
 * cancels that notification and calls callApi. configData, using the flag read by readIntent,
 * shows a progress dialog and starts callApi; onApiClientSuccess reloads storage and UI on the
 * main thread for accepted tags, then closes the dialog. Both paths stay inactive unless a
 * subclass overrides getCatalogId and getTypeId to return values other than -1.
 */
package com.telmelix.android.user.ui.base.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.NotificationUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.ui.NotificationCustomDataModel;

public abstract class BaseUpdateActivity extends BaseActivity implements APIClientCallBack {

    public static final String UPDATE_ACTIVITY = "update_activity";

    private boolean updateActivity = false;
    private ProgressDialog progressDialog;
    /**
     * Defaults to this activity, so responses for requests a subclass makes with it reach
     * onApiClientSuccess below.
     */
    protected APIClientCallBack apiClientCallBack = this;
    /**
     * Gates both the update path in configData and the notification path in the receiver;
     * configData clears it before its request.
     */
    protected boolean callApi = true;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default -1 ids mean the screen is tied to no catalog, so every broadcast is
            // ignored.
            if (getCatalogId() == -1 || getTypeId() == -1) {
                //Do nothing
            } else {
                String action = intent.getAction();

                if (!TextUtils.isEmpty(action) && "com.telmelix.android.user.ACTION_NOTIFICATION_LISTENER".equals(action)) {
                    NotificationCustomDataModel dataModel = NotificationCustomDataModel.parse(intent);

                    if (dataModel != null) {
                        // Only notifications for this exact pair trigger a refresh; a screen for
                        // catalog 5 and type 2 ignores one for catalog 5 and type 3.
                        if (getCatalogId() == dataModel.catalog_id && getTypeId() == dataModel.type_id) {
                            String notificationTag = intent.getStringExtra("notificationTag");
                            int notificationId = intent.getIntExtra("notificationId", 0);

                            NotificationUtils.cancelNotification(getApplicationContext(), notificationTag, notificationId);

                            if (WifiUtils.isInternetAccess(mContext) && callApi) {
                                callApi();
                            }
                        }
                    }

                    // Runs after every broadcast with this action, whether or not the notification
                    // parsed or matched.
                    NotificationCustomDataModel.destroy();
                }
            }
        }
    };
    private IntentFilter filter = new IntentFilter("com.telmelix.android.user.ACTION_NOTIFICATION_LISTENER");
    /**
     * Makes NotificationUtils.checkNotifications run once per activity instance, on the first
     * configData with valid ids.
     */
    private boolean checkNotification = true;

    @Override
    protected void onResume() {
        // Registered here and unregistered in onPause, so this receiver handles no notification
        // that arrives while the screen is paused.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }

    protected abstract void callApi();

    protected int getCatalogId() {
        return -1;
    }

    protected int getTypeId() {
        return -1;
    }

    @Override
    public void readIntent() {
        updateActivity = getIntent().getBooleanExtra(UPDATE_ACTIVITY, false);
    }

    @Override
    public void configData() {
        if (getCatalogId() == -1 || getTypeId() == -1) {
            //Do nothing
        } else {
            if (checkNotification) {
                NotificationUtils.checkNotifications(mContext);
                checkNotification = false;
            }

            if (callApi) {
                // Needs the update extra and internet access; callApi is cleared first, so a later
                // configData or notification does not start a second request unless a subclass
                // sets it back.
                if (updateActivity && WifiUtils.isInternetAccess(mContext) && callApi) {
                    callApi = false;

                    // The dialog is reused if it still exists; onApiClientSuccess dismisses it and
                    // sets it to null.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(mContext);
                    }

                    progressDialog.setMessage(LocalizeStringUtils.getString(mContext, R.string.msg_updating));
                    progressDialog.show();

                    callApi();
                }
            }
        }
    }

    @Override
    public void onApiClientSuccess(String result, APITag apiTag) {
        // Responses for other tags are ignored and leave the dialog showing. loadFromStorage and
        // the UI work run on the main thread, after the screen is built.
        if (isValidApiTag(apiTag)) {
            final boolean validApiResult = isValidApiResult(result);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (validApiResult) {
                        loadFromStorage();
                        updateUI();
                    }

                    // The dialog is dismissed whether or not the result was valid.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
        }
    }

    /**
     * Lets a subclass pick which response tags belong to its own request.
     */
    protected abstract boolean isValidApiTag(APITag apiTag);

    /**
     * Accepts every result by default; an override returning false leaves storage and UI
     * untouched, but the dialog still closes.
     */
    protected boolean isValidApiResult(String result) {
        return true;
    }
}
