/*
 * Backs a chat list that mixes String header rows with DBMessageModel rows, each type inflated
 * from its own layout. The view tag records which layout a view holds, so a recycled view is
 * reused only for the same row type and is otherwise inflated anew. A message appears on the right
 * when the current user created it and it does not come from a business source, otherwise on the
 * left; right bubbles use chatBgColor and chatTextColor. Taps on a bubble go to the
 * MessageTextClickListener.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBMessageModel;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.ui.utils.TimeUtils;

import java.util.ArrayList;

public class MessageChatAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Object> list;
    /**
     * Read once in the constructor; a value of 0 is treated as no user, so every message then
     * appears on the left.
     */
    private int userId;
    private MessageTextClickListener listener;
    private int chatBgColor;
    private int chatTextColor;

    /**
     * Stored as view tags to tell a header view from a message view when recycling.
     */
    private static final int TAG_MESSAGE = 1;
    private static final int TAG_MESSAGE_HEADER = 2;


    public MessageChatAdapter(Context context, ArrayList<Object> messages, MessageTextClickListener listener) {
        this.context = context;
        this.list = messages;
        inflater = LayoutInflater.from(context);
        userId = SettingHelper.getUserId(context);
        this.listener = listener;

        // Default bubble colours, used unless setChatBgColors is called.
        this.chatBgColor = ContextCompat.getColor(context, R.color.vp_blue);
        this.chatTextColor = ContextCompat.getColor(context, R.color.message_right_title);
    }

    /**
     * Only stores the colours; it does not refresh the list, so they apply to rows drawn
     * afterwards.
     */
    public void setChatBgColors(int bgColor, int textColor) {
        this.chatBgColor = bgColor;
        this.chatTextColor = textColor;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object object = getItem(position);
        // First pass makes sure convertView holds the layout for this row type.
        if (object instanceof String) {
            if (convertView == null) {
                convertView =  inflater.inflate(R.layout.message_chat_header, parent, false);
                convertView.setTag(TAG_MESSAGE_HEADER);
            } else {
                // A recycled view of the other type is discarded and a new header view is inflated
                // and tagged.
                if ((int) convertView.getTag() != TAG_MESSAGE_HEADER) {
                    convertView =  inflater.inflate(R.layout.message_chat_header, parent, false);
                    convertView.setTag(TAG_MESSAGE_HEADER);
                }
            }

        } else if (object instanceof DBMessageModel) {
            if (convertView == null) {
                convertView =  inflater.inflate(R.layout.message_chat, parent, false);
                convertView.setTag(TAG_MESSAGE);
            } else {
                if ((int) convertView.getTag() != TAG_MESSAGE) {
                    convertView =  inflater.inflate(R.layout.message_chat, parent, false);
                    convertView.setTag(TAG_MESSAGE);
                }
            }
        }

        // Second pass binds data into the view chosen above.
        if (object instanceof String) {
            String header = (String) object;
            TextView tvHeader = convertView.findViewById(R.id.message_header_text);
            if (TextUtils.isEmpty(header)) {
                tvHeader.setVisibility(View.GONE);
            } else {
                tvHeader.setVisibility(View.VISIBLE);
                tvHeader.setText(header);
            }
        } else if (object instanceof DBMessageModel) {
            final DBMessageModel message = (DBMessageModel) object;

            FrameLayout left_message_area = convertView.findViewById(R.id.layout_left_message);
            FrameLayout right_message_area = convertView.findViewById(R.id.layout_right_message);

            // Example: with userId 7, a message with creator_user_id 7 and empty source_type goes
            // right; the same message with source_type "business_app_ios" goes left.
            boolean isSentByMe = userId != 0 && message.creator_user_id == userId
                    && (TextUtils.isEmpty(message.source_type)
                    || (!"telmelix_business".equals(message.source_type)
                    && !"business_app_android".equals(message.source_type)
                    && !"business_app_ios".equals(message.source_type)));



            TextView time, text, message_state;
            LinearLayout layout;

            if (isSentByMe) {
                left_message_area.setVisibility(View.GONE);
                right_message_area.setVisibility(View.VISIBLE);

                // Only the right bubble is tinted; SRC_ATOP keeps the background's shape and
                // replaces its colour with chatBgColor.
                layout = convertView.findViewById(R.id.layout_right_message_text);
                Drawable drawable = layout.getBackground();
                if (drawable != null) {
                    drawable.setColorFilter(chatBgColor, PorterDuff.Mode.SRC_ATOP);
                }

                time = convertView.findViewById(R.id.right_time);
                text = convertView.findViewById(R.id.right_message);
                text.setTextColor(chatTextColor);
                message_state = convertView.findViewById(R.id.right_message_state);
            } else {
                left_message_area.setVisibility(View.VISIBLE);
                right_message_area.setVisibility(View.GONE);

                layout = convertView.findViewById(R.id.layout_left_message_text);

                time = convertView.findViewById(R.id.left_time);
                text = convertView.findViewById(R.id.left_message);
                message_state = convertView.findViewById(R.id.left_message_state);
            }

            setText(time, TimeUtils.getTimeInFormat(message.created_at));
            setText(text, message.message);

            // Hidden by default so a recycled row does not keep the state text of an earlier
            // message.
            message_state.setVisibility(View.GONE);
            // State 1 shows the sending text in white and state 2 shows retry in red; any other
            // non-zero state leaves state empty, which setText hides again, and color -1 skips the
            // colour change.
            if (isSentByMe && message.message_sending_state != 0) {
                String state = "";
                int color = -1;
                if (message.message_sending_state == 1) {
                    color = R.color.vp_white;
                    state = LocalizeStringUtils.getString(context, R.string.msg_sending);
                } else if (message.message_sending_state == 2) {
                    color = R.color.vp_red;
                    state = LocalizeStringUtils.getString(context, R.string.txt_retry);
                }

                message_state.setVisibility(View.VISIBLE);
                setText(message_state, state);


                if (color > 0) {
                    message_state.setTextColor(ContextCompat.getColor(context, color));
                }
            }

            // A new listener is set on each bind so the tap reports this row's message; nothing
            // happens when no listener was given.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(message);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Empty or null text hides the view; otherwise it is made visible again and filled.
     */
    private void setText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Receives the message whose bubble was tapped.
     */
    public interface MessageTextClickListener {
        void onClick(DBMessageModel message);
    }
}
