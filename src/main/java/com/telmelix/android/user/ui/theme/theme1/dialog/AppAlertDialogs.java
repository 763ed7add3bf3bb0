package com.telmelix.android.user.ui.theme.theme1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.base.activity.DialogContextWrapper;
import com.telmelix.android.user.ui.utils.ViewUtils;

/**
 * Themed alert dialogs of theme 1. Each kind of dialog is kept in the screen's
 * DialogContextWrapper under its DialogType, so showing a new one replaces the old one of the same
 * type and hide closes it from anywhere. All methods may be called from any thread.
 */
public class AppAlertDialogs {

    public enum DialogType {
        DIALOG_ALERT,
        DIALOG_QUANTITY
    }

    private AppAlertDialogs() {
    }

    public static void hide(final DialogContextWrapper wrapper, final DialogType type) {
        if (wrapper == null) {
            return;
        }
        wrapper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wrapper.dismissDialog(type.name());
            }
        });
    }

    public static void showAlertMessageDialog(DialogContextWrapper wrapper, int titleRes, int messageRes, String positive, String negative,
                                              View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        if (wrapper == null || wrapper.context == null) {
            return;
        }
        showAlertMessageDialog(wrapper, LocalizeStringUtils.getString(wrapper.context, titleRes), LocalizeStringUtils.getString(wrapper.context, messageRes),
                positive, negative, positiveListener, negativeListener);
    }

    /**
     * Two buttons in the theme colours, the second with the colours swapped. An empty title hides
     * the title and an empty button text hides that button. Every button runs its listener (if
     * any) and then closes the dialog.
     */
    public static void showAlertMessageDialog(final DialogContextWrapper wrapper, final String title, final String message, final String positive, final String negative,
                                              final View.OnClickListener positiveListener, final View.OnClickListener negativeListener) {
        if (wrapper == null) {
            return;
        }
        wrapper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int[] colors = getThemeColors(wrapper);
                Dialog dialog = createDialog(wrapper.context, R.layout.dialog_alert);
                ViewUtils.setText((TextView) dialog.findViewById(R.id.title), title);
                ((TextView) dialog.findViewById(R.id.message)).setText(message);
                setButton(wrapper, DialogType.DIALOG_ALERT, (TextView) dialog.findViewById(R.id.btn_positive), positive, colors[0], colors[1], positiveListener, true);
                setButton(wrapper, DialogType.DIALOG_ALERT, (TextView) dialog.findViewById(R.id.btn_negative), negative, colors[1], colors[0], negativeListener, true);
                show(wrapper, DialogType.DIALOG_ALERT.name(), dialog);
            }
        });
    }

    /**
     * A one-button message with an image (e.g. the catalog logo) above the title.
     */
    public static void showAlertMessageDialogWithIcon(final DialogContextWrapper wrapper, final String title, final String message, final String button,
                                                      final int bgColor, final int textColor, final DBImageModel icon, final View.OnClickListener listener) {
        if (wrapper == null) {
            return;
        }
        wrapper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = createDialog(wrapper.context, R.layout.dialog_alert_icon);
                ImageView ivIcon = dialog.findViewById(R.id.icon);
                if (icon != null) {
                    ImageUtils.setImage(wrapper.context, ivIcon, icon);
                } else {
                    ivIcon.setVisibility(View.GONE);
                }
                ViewUtils.setText((TextView) dialog.findViewById(R.id.title), title);
                ((TextView) dialog.findViewById(R.id.message)).setText(message);
                setButton(wrapper, DialogType.DIALOG_ALERT, (TextView) dialog.findViewById(R.id.btn_positive), button, bgColor, textColor, listener, true);
                show(wrapper, DialogType.DIALOG_ALERT.name(), dialog);
            }
        });
    }

    /**
     * Asks for a whole number, starting from quantity[0]. Done writes the number typed into
     * quantity[0] and calls doneListener, which decides whether to hide the dialog (with
     * DIALOG_QUANTITY); text that is not a number leaves quantity[0] unchanged. Cancel runs its
     * listener and closes the dialog.
     */
    public static void showTakeQuantityDialog(final DialogContextWrapper wrapper, final int titleRes, final int[] quantity, final int doneRes, final int cancelRes,
                                              final View.OnClickListener doneListener, final View.OnClickListener cancelListener,
                                              final String minText, final String maxText, final int bgColor, final int textColor) {
        if (wrapper == null) {
            return;
        }
        wrapper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = wrapper.context;
                Dialog dialog = createDialog(context, R.layout.dialog_take_quantity);
                ((TextView) dialog.findViewById(R.id.title)).setText(LocalizeStringUtils.getString(context, titleRes));
                ViewUtils.setText((TextView) dialog.findViewById(R.id.min_quantity), minText);
                ViewUtils.setText((TextView) dialog.findViewById(R.id.max_quantity), maxText);

                final EditText etQuantity = dialog.findViewById(R.id.et_quantity);
                etQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
                etQuantity.setText(String.valueOf(quantity[0]));
                etQuantity.setSelection(etQuantity.getText().length());

                setButton(wrapper, DialogType.DIALOG_QUANTITY, (TextView) dialog.findViewById(R.id.btn_positive), LocalizeStringUtils.getString(context, doneRes),
                        bgColor, textColor, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    quantity[0] = Integer.parseInt(etQuantity.getText().toString().trim());
                                } catch (NumberFormatException e) {
                                    // keeps the previous quantity
                                }
                                if (doneListener != null) {
                                    doneListener.onClick(v);
                                }
                            }
                        }, false);
                setButton(wrapper, DialogType.DIALOG_QUANTITY, (TextView) dialog.findViewById(R.id.btn_negative), LocalizeStringUtils.getString(context, cancelRes),
                        textColor, bgColor, cancelListener, true);
                show(wrapper, DialogType.DIALOG_QUANTITY.name(), dialog);
            }
        });
    }

    /**
     * The screen's theme colours {background, text}; the app defaults when the dialog is not on a
     * BaseActivity.
     */
    static int[] getThemeColors(DialogContextWrapper wrapper) {
        Context context = wrapper.context;
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            return new int[]{activity.getThemeBGColor(), activity.getThemeTextColor()};
        }
        return new int[]{ContextCompat.getColor(context, R.color.vp_theme_bg), ContextCompat.getColor(context, R.color.vp_theme_text)};
    }

    /**
     * A title-less, non-cancelable dialog as wide as the screen.
     */
    static Dialog createDialog(Context context, int layoutRes) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutRes);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * Keeps the dialog in the wrapper under key (closing the one it replaces) and shows it.
     */
    static void show(DialogContextWrapper wrapper, String key, Dialog dialog) {
        wrapper.putDialog(key, dialog);
        dialog.show();
    }

    /**
     * Styles a dialog button; an empty text hides it. With dismiss set, a click closes the dialog
     * kept under type after the listener ran, unless the listener showed a new one there.
     */
    static void setButton(final DialogContextWrapper wrapper, final DialogType type, TextView button, String text, int bgColor, int textColor,
                          final View.OnClickListener listener, final boolean dismiss) {
        setButton(wrapper, type.name(), button, text, bgColor, textColor, listener, dismiss);
    }

    static void setButton(final DialogContextWrapper wrapper, final String key, TextView button, String text, int bgColor, int textColor,
                          final View.OnClickListener listener, final boolean dismiss) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        ViewUtils.setThemeProperty(button, text, bgColor, textColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog owner = wrapper.getDialog(key);
                if (listener != null) {
                    listener.onClick(v);
                }
                if (dismiss && wrapper.getDialog(key) == owner) {
                    wrapper.dismissDialog(key);
                }
            }
        });
    }
}
