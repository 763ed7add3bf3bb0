/*
 * Shows one message thread of a catalog as a chat list and lets the user send or resend replies.
 * loadFromStorage reads the thread, its linked product, category and address, and the stored and
 * pending messages sorted by time. populateMessage then turns that into the adapter's mixed list
 * of header strings and message models. Sending stores a temporary database row, posts it through
 * APIClient and marks the message as sending. The MESSAGE_REPLY callback either reloads storage on
 * a worker thread or flags the matching message as failed. messagesUI is the list the adapter was
 * built with, so it is edited in place and followed by a notify call.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.location.CurrentLocation;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBMessageModel;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.MessageChatAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class MessageActivity extends BaseTheme1Activity implements APIClientCallBack {

    private static final String LOG_CLASS = "MessageActivity";
    private APIClientCallBack apiClientCallBack = this;

    /**
     * Both ids come from the launching intent and are 0 when the extra is missing.
     */
    private int catalogId, messageThreadId;
    private DBCatalogModel catalog;
    private DBMessageThreadModel messageThread;
    private DBProductModel product;
    private DBCategoryModel category;
    private DBAddressModel address;
    /**
     * messages holds the sorted models from storage. messagesUI holds what the adapter shows:
     * header strings first, then message models, plus any message typed since the last reload.
     */
    private ArrayList<DBMessageModel> messages = new ArrayList<>();
    private ArrayList<Object> messagesUI = new ArrayList<>();

    private ListView lvMessages;
    private TextView tvEmptyMsg, tvSend;
    private MessageChatAdapter adapter;
    private EditText etMessage;
    /**
     * Used only by the comparator to turn created_at text into milliseconds for ordering.
     */
    private SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.activity_message, theme, AnalyticsConstants.PAGE.MESSAGE_DETAIL);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        catalogId = getIntent().getIntExtra("catalogId", 0);
        messageThreadId = getIntent().getIntExtra("message_thread_id", 0);
    }

    @Override
    public synchronized void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        messageThread = DatabaseClient.getMessageThread(mContext, catalogId, messageThreadId);

        // A linked id of 0 or less means no link, and the matching field is left unchanged.
        if (messageThread != null) {
            if (messageThread.product_id > 0)
                product = DatabaseClient.getProduct(mContext, catalogId, messageThread.product_id);
            if (messageThread.category_id > 0)
                category = DatabaseClient.getCategory(mContext, catalogId, messageThread.category_id);
            if (messageThread.catalog_address_id > 0)
                address = DatabaseClient.getAddress(mContext, catalogId, messageThread.catalog_address_id);
        }

        // The list is rebuilt as stored messages followed by pending ones, then sorted.
        // Arrays.sort on objects is stable, so a stored and a pending message with equal
        // timestamps keep the stored-first order.
        messages.clear();
        addInMessages(false);
        addInMessages(true);
        int size = messages.size();
        // The list is copied into an array so Arrays.sort can order it, then written back in
        // sorted order.
        DBMessageModel[] temp = new DBMessageModel[size];

        for (int i = 0; i < messages.size(); i++)
            temp[i] = messages.get(i);

        Arrays.sort(temp, comparator);

        messages.clear();
        for (int i = 0; i < size; i++)
            messages.add(temp[i]);
    }

    /**
     * Reads either stored messages (isPending false) or pending ones for this thread. A null or
     * empty result adds nothing.
     */
    private void addInMessages(boolean isPending) {
        ArrayList<DBMessageModel> pendingMessages = DatabaseClient.getMessages(mContext, catalogId, messageThreadId, isPending);

        if (pendingMessages != null && !pendingMessages.isEmpty()) {
            for (DBMessageModel pendingMessage : pendingMessages) {

                // pending messages are shown as failed (state 2) so they can be resent
                if (isPending)
                    pendingMessage.message_sending_state = 2;

                messages.add(pendingMessage);
            }
        }
    }

    /**
     * Orders messages by ascending parsed created_at, so the oldest is shown first. If either
     * value fails to parse, the pair is treated as equal.
     */
    private Comparator<DBMessageModel> comparator = new Comparator<DBMessageModel>() {
        @Override
        public int compare(DBMessageModel object1, DBMessageModel object2) {
            try {

                long l1 = sdfServer.parse(object1.created_at).getTime();
                long l2 = sdfServer.parse(object2.created_at).getTime();

                // The times are compared directly instead of being subtracted and cast to int, so
                // large gaps cannot overflow into the wrong sign.
                return l1 > l2 ? 1 : l1 < l2 ? -1 : 0;

            } catch (ParseException e) {
                return 0;
            }
        }

    };

    @Override
    public boolean isValidActivity() {
        // Only the catalog is required. A missing thread is handled by configData, which shows the
        // updating title instead.
        return catalog != null;
    }

    @Override
    public void configData() {
        super.configData();

        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        // Until the thread is in storage, the page title is the localized updating text. After a
        // GET_MESSAGES callback, configData is run again and picks up the real title.
        mPageTitle = messageThread == null ? LocalizeStringUtils.getString(mContext, R.string.msg_updating) : messageThread.title;
    }

    @Override
    public void findView() {
        lvMessages = (ListView) findViewById(R.id.list_view);
        tvEmptyMsg = (TextView) findViewById(R.id.empty_msg);
        etMessage = (EditText) findViewById(R.id.et_message);
        tvSend = (TextView) findViewById(R.id.btn_send);
    }

    @Override
    public void configView() {
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_message));

        // The adapter is created only once. Later configView calls reuse it and only reapply the
        // theme colours.
        if (lvMessages.getAdapter() == null) {
            adapter = new MessageChatAdapter(mContext, messagesUI, new MessageChatAdapter.MessageTextClickListener() {
                @Override
                public void onClick(DBMessageModel messageModel) {
                    // only the user's own failed messages can be resent
                    if (messageModel.creator_user_id != SettingHelper.getUserId(mContext)
                            || messageModel.message_sending_state != 2)
                        return;

                    // A resend keeps the message's existing database id, so isNew is false and no
                    // new temporary row is inserted.
                    if (WifiUtils.isInternetAccess(mContext))
                        sendMessageToServer(messageModel, false);
                    else AlertMessageDialog.showNoInternet(dialogContextWrapper);
                }
            });
            lvMessages.setAdapter(adapter);
        }

        adapter.setChatBgColors(getThemeBGColor(), getThemeTextColor());
        ViewUtils.setThemeProperty(tvSend, LocalizeStringUtils.getString(mContext, R.string.txt_send),
                getThemeBGColor(), getThemeTextColor(), null);
    }

    @Override
    public void setListener() {
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WifiUtils.isInternetAccess(mContext)) {
                    // The reply event is logged whenever the device is online. This happens before
                    // createMessage checks the text, so a tap with an empty field is still logged.
                    AnalyticsUtils.logEventMessageThread(mContext, new AnalyticsModel(mTheme,
                                    AnalyticsConstants.EVENT.MESSAGE_REPLY, mPage, AnalyticsConstants.TRIGGER.BUTTON),
                            catalogId, messageThreadId);
                    createMessage();
                } else AlertMessageDialog.showNoInternet(dialogContextWrapper);
            }
        });
    }

    private void createMessage() {
        String text = etMessage.getText().toString();
        // Empty text shows an error on the field and nothing is sent. Text made only of spaces is
        // not empty for TextUtils.isEmpty and is sent.
        if (TextUtils.isEmpty(text)) {
            etMessage.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_message));
            return;
        }
        // This GMT timestamp becomes created_at, which is also the key used to find the message
        // again when the server reports a failed reply.
        String currTime = TimeUtils.getMillisAsGmtText(System.currentTimeMillis(), TimeUtils.Pattern.PATTERN_SERVER);

        DBMessageModel messageModel = new DBMessageModel();
        messageModel.creator_user_id = SettingHelper.getUserId(mContext);
        messageModel.source_type = AppUtils.getSourceType(mContext);
        messageModel.created_at = currTime;
        messageModel.message = text;
        messageModel.message_thread_id = messageThreadId;
        // An id of -1 marks a message with no database row yet, so sendMessageToServer inserts a
        // temporary one.
        messageModel.id = -1;

        // The message is added only to messagesUI, not to messages, so it appears at once. It is
        // replaced when a reload rebuilds the list from storage.
        messagesUI.add(messageModel);
        etMessage.getText().clear();

        sendMessageToServer(messageModel, true);
    }

    private void sendMessageToServer(DBMessageModel messageModel, boolean isNew) {

        // state 1: sending in progress
        messageModel.message_sending_state = 1;

        String lat = CurrentLocation.getInstance(mContext).getLatitudeText();
        String lon = CurrentLocation.getInstance(mContext).getLongitudeText();

        // For a new message (id below 0) the row id returned by insertTempMessage is used. A
        // resent message already carries its row id. The long id is narrowed to int on the model.
        long tempId = messageModel.id;
        if (tempId < 0)
            tempId = DatabaseClient.insertTempMessage(mContext, messageModel);
        messageModel.id = (int) tempId;

        Bundle bundle = new Bundle();
        // The temporary row id and the original created_at travel with the request alongside the
        // text, source and current coordinates.
        bundle.putLong("temp_db_id", tempId);
        bundle.putString("message", messageModel.message);
        bundle.putString("source", AppUtils.getSourceType(mContext));
        bundle.putString("latitude", lat);
        bundle.putString("longitude", lon);
        bundle.putString("created_at", messageModel.created_at);
        APIClient.createNewMessage(mContext, apiClientCallBack, catalogId, messageThreadId, bundle);

        // A new message calls notifyDataSetChanged. A resend calls notifyDataSetInvalidated.
        // Either way the list then scrolls to its last row.
        notifyAdapter(isNew);
    }

    private void notifyAdapter(boolean resetList) {

        if (resetList)
            adapter.notifyDataSetChanged();
        else
            adapter.notifyDataSetInvalidated();

        // With an empty list this selects position -1.
        lvMessages.setSelection(lvMessages.getCount() - 1);
    }

    @Override
    public void updateUI() {
        populateMessage();
    }

    /**
     * Shares the activity lock with loadFromStorage, so it does not read messages while a worker
     * thread is rebuilding it.
     */
    private synchronized void populateMessage() {

        if (messages == null)
            return;

        messagesUI.clear();
        String productStr = product == null ? "" : product.title;
        String categoryStr = category == null ? "" : category.title;
        String addressStr = address == null ? "" : address.title;

        String header = "";
        String altName = "";
        String altEmail = "";
        String createdAt = "";

        if (messageThread != null) {

            header = messageThread.title;
            altName = messageThread.alternate_name;
            altEmail = messageThread.alternate_email;
            createdAt = TimeUtils.getTimeInFormat(messageThread.created_at);
        }

        // Empty entries are skipped. For example, a thread with a title and created_at but no
        // alternate name, email, product, category or address adds just two header strings before
        // the messages.
        String[] items = {header, altName, altEmail, productStr, categoryStr, addressStr, createdAt};
        for (String item : items)
            if (!TextUtils.isEmpty(item))
                messagesUI.add(item);

        for (DBMessageModel message : messages)
            if (message != null)
                messagesUI.add(message);

        adapter.setChatBgColors(getThemeBGColor(), getThemeTextColor());
        notifyAdapter(true);

        if (messagesUI != null && !messagesUI.isEmpty()) {
            lvMessages.setVisibility(View.VISIBLE);
            tvEmptyMsg.setVisibility(View.GONE);
        } else {
            lvMessages.setVisibility(View.GONE);
            tvEmptyMsg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onApiClientSuccess(final String result, APITag apiTag) {

        // Only GET_MESSAGES counts as this screen's main API call. It goes to the base class, and
        // then the colours and title are reapplied from the reloaded data.
        if (isValidApiTag(apiTag)) {

            super.onApiClientSuccess(result, apiTag);

            if (isValidActivity()) {
                // The callback comes on a worker thread; the title is a view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        configData();
                        customActionBar();
                    }
                });
            }

        } else if (apiTag == APITag.MESSAGE_REPLY) {

            // On success the database is re-read on a new thread, and only the view update is
            // posted back to the UI thread.
            if (result.equalsIgnoreCase("api_client_success")) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadFromStorage();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUI();
                            }
                        });
                    }
                });
                thread.start();

            } else {

                // on failure the result holds the created_at of the failed message
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure result is compared with each message's created_at. Only the
                        // first message with an exactly equal value is marked failed (state 2),
                        // which makes it tappable for resend. If none match, nothing changes.
                        for (Object object : messagesUI) {

                            if (!(object instanceof DBMessageModel))
                                continue;

                            DBMessageModel messageModel = (DBMessageModel) object;
                            if (TextUtils.isEmpty(messageModel.created_at) || !messageModel.created_at.equals(result))
                                continue;

                            messageModel.message_sending_state = 2;

                            notifyAdapter(false);
                            break;
                        }
                    }
                });
            }

        }
    }

    @Override
    protected void callApi() {
        super.callApi();
        // Requests this catalog's messages. The response arrives in onApiClientSuccess with tag
        // GET_MESSAGES.
        APIClient.getMessages(mContext, apiClientCallBack, catalogId, false);
    }

    @Override
    protected boolean isValidApiTag(APITag apiTag) {
        return apiTag == APITag.GET_MESSAGES;
    }

    @Override
    protected boolean isValidApiResult(String result) {
        // Only the exact lowercase success string is accepted here. The MESSAGE_REPLY branch above
        // compares without regard to case.
        return "api_client_success".equals(result);
    }

    @Override
    protected int getCatalogId() {
        // Returns -1 while the catalog has not been loaded.
        return catalog != null ? catalog.id : -1;
    }

    @Override
    protected int getTypeId() {
        // The thread id is the type id passed to the base class.
        return messageThreadId;
    }

}
