/*
 * List adapter for the cart. Each row shows the stored cart item: title, package, price, quantity,
 * an editable note and a logo. It then checks the item against the current package and product
 * maps. When the stored price or quantity no longer fits, or the package or product is gone, it
 * shows a change panel with a localized message and buttons to remove or confirm. Callers must
 * supply the maps, currency and theme colours through the constructor or setters before rows are
 * drawn. A null CartListener makes every row read-only. Notes are saved straight to the database
 * as they are typed.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds each row from the stored cart list and compares it with the current package and product
 * maps.
 */
public class CartAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<DBCartModel> list;
    private DBCatalogModel catalog;
    private DBCurrencyModel currency;
    /**
     * Both maps are looked up on every row; a missing key means the item's product or package no
     * longer exists.
     */
    private HashMap<Integer, DBProductModel> productsMap;
    private HashMap<Integer, DBPackageModel> packageMap;
    /**
     * Null means read-only: no remove, no note editing, no quantity button, and no price-change
     * warning.
     */
    private CartListener listener;
    private Context context;
    private int themeBgColor;
    private int themeTextColor;

    /**
     * Row actions are handed back to the owner, which decides how to edit, remove or persist the
     * item.
     */
    public interface CartListener {
        void onCartItemClick(DBCartModel item);

        void editQuantity(DBCartModel item);

        void removeFromCart(DBCartModel item);

        void updateCart(DBCartModel item);
    }

    public CartAdapter(Context context, DBCatalogModel catalog, ArrayList<DBCartModel> list, DBCurrencyModel currency, HashMap<Integer, DBProductModel> productsMap, HashMap<Integer, DBPackageModel> packageMap, CartListener listener) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.catalog = catalog;
        this.list = list;
        this.currency = currency;
        this.productsMap = productsMap;
        this.packageMap = packageMap;
        this.listener = listener;
    }

    /**
     * The new maps and currency apply only to rows drawn after they are set.
     */
    public void setPackageMap(HashMap<Integer, DBPackageModel> packageMap) {
        this.packageMap = packageMap;
    }

    public void setProductsMap(HashMap<Integer, DBProductModel> productsMap) {
        this.productsMap = productsMap;
    }

    public void setCurrency(DBCurrencyModel currency) {
        this.currency = currency;
    }

    /**
     * Used only to colour the confirm button in the change panel; both default to 0 until set.
     */
    public void setThemeColor(int bgColor, int textColor) {
        this.themeBgColor = bgColor;
        this.themeTextColor = textColor;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DBCartModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final DBCartModel cart = getItem(position);

        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_cart, parent, false);
        }

        ImageView productIcon = view.findViewById(R.id.product_icon);
        TextView productTitle = view.findViewById(R.id.product_title);
        setText(productTitle, cart.product_title);
        TextView packageTitle = view.findViewById(R.id.package_title);
        setText(packageTitle, cart.package_title);
        TextView amount = view.findViewById(R.id.amount);
        setText(amount, StringUtils.getAmount(currency, cart.price));
        Button quantity = view.findViewById(R.id.quantity);
        final TextView remove = view.findViewById(R.id.remove);
        final TextView tvAddNote = view.findViewById(R.id.add_note);
        tvAddNote.setText(LocalizeStringUtils.getString(context, R.string.txt_write_your_note));
        final EditText etNote = view.findViewById(R.id.et_note);
        etNote.setHint(LocalizeStringUtils.getString(context, R.string.txt_write_your_note));
        // The watcher from this view's previous row is stored under the tag key and removed here.
        // Without this, a recycled view would write this row's note into the earlier cart item.
        Object oldWatcher = etNote.getTag(R.id.et_note);
        if (oldWatcher instanceof TextWatcher) {
            etNote.removeTextChangedListener((TextWatcher) oldWatcher);
            etNote.setTag(R.id.et_note, null);
        }

        // Every state is set both ways, because a recycled view may carry the other mode's
        // settings.
        if (listener == null) {
            remove.setVisibility(View.GONE);
            tvAddNote.setVisibility(View.GONE);
            quantity.setEnabled(false);
            quantity.setBackgroundResource(android.R.drawable.btn_default);
            etNote.setFocusable(false);
            etNote.setFocusableInTouchMode(false);
            etNote.setClickable(false);
        } else {
            etNote.setFocusable(true);
            etNote.setFocusableInTouchMode(true);
            etNote.setClickable(true);
            tvAddNote.setVisibility(View.VISIBLE);
            remove.setVisibility(View.VISIBLE);
            quantity.setEnabled(true);
            quantity.setBackgroundResource(android.R.drawable.btn_dropdown);
            tvAddNote.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvAddNote.setVisibility(View.GONE);
                    etNote.setVisibility(View.VISIBLE);
                }
            });
            TextWatcher noteWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit trims the note and saves the whole cart item at once, with no
                    // extra save step.
                    cart.note = etNote.getText().toString().trim();
                    DatabaseClient.updateCart(context, cart);
                }
            };
            // The watcher is stored so the next reuse of this view can detach it.
            etNote.setTag(R.id.et_note, noteWatcher);
            etNote.addTextChangedListener(noteWatcher);
        }

        // The editor opens when the item already has a note or this view's editor is still
        // visible. Otherwise the "add note" label shows, but only in editable mode.
        if (TextUtils.isEmpty(cart.note) && etNote.getVisibility() != View.VISIBLE) {
            tvAddNote.setVisibility(listener == null ? View.GONE : View.VISIBLE);
            etNote.setVisibility(View.GONE);
        } else {
            tvAddNote.setVisibility(View.GONE);
            etNote.setVisibility(View.VISIBLE);
            // This setText fires the watcher attached above, so the current note is saved back,
            // trimmed.
            etNote.setText(cart.note);
            etNote.setSelection(etNote.getText().length());
        }

        DBPackageModel packageModel;
        boolean isPriceChanged = false;
        boolean isBelowMinQuantity = false;
        boolean isAboveMaxQuantity = false;
        // Both removal flags start true and clear only when the matching map entry is found.
        boolean isPackageRemoved = true;

        // A missing package leaves price and quantity unchecked and flags the item as removed.
        packageModel = packageMap.get(cart.package_id);
        if (packageModel != null) {
            isPriceChanged = (cart.price != packageModel.price);
            // The limits are inclusive; e.g. with min 2 and max 10, a quantity of 1 or 12 is
            // flagged and 2 through 10 pass.
            isBelowMinQuantity = (cart.quantity < packageModel.derived_min_quantity);
            isAboveMaxQuantity = (cart.quantity > packageModel.derived_max_quantity);
            isPackageRemoved = false;
        }

        DBProductModel product;
        boolean isProductRemoved = true;
        DBImageModel logo = null;

        product = productsMap.get(cart.product_id);
        // The catalog logo is the fallback; a product logo, when present, overrides it.
        if (catalog != null && catalog.hasLogo()) {
            logo = catalog.logo();
        }
        if (product != null && product.hasLogo()) {
            logo = product.logo();
        }
        if (product != null) {
            isProductRemoved = false;
        }

        // With no product or catalog logo, the icon is hidden instead of left blank.
        if (logo == null) {
            productIcon.setVisibility(View.GONE);
        } else {
            productIcon.setVisibility(View.VISIBLE);
            ImageUtils.setImageLarge(context, productIcon, logo);
        }

        // The quantity button shows the stored count; tapping it asks the listener to edit it.
        quantity.setText("" + cart.quantity);
        final DBPackageModel finalPackage = packageModel;
        final DBProductModel finalProduct = product;
        quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.editQuantity(cart);
                }
            }
        });

        remove.setText(LocalizeStringUtils.getString(context, R.string.txt_remove));
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.removeFromCart(cart);
                }
            }
        });

        LinearLayout cartChangeLayout = view.findViewById(R.id.cart_change_layout);
        // A price change raises the panel only in editable mode. Quantity limits and removals
        // raise it in every mode.
        if ((listener != null && isPriceChanged) || isBelowMinQuantity || isAboveMaxQuantity || isPackageRemoved || isProductRemoved) {
            cartChangeLayout.setVisibility(View.VISIBLE);
            TextView cartChangeMsg = view.findViewById(R.id.cart_change_msg);
            TextView cartChangeRemove = view.findViewById(R.id.cart_change_remove);
            TextView cartChangeConfirm = view.findViewById(R.id.cart_change_confirm);
            cartChangeConfirm.setBackgroundColor(themeBgColor);
            cartChangeConfirm.setTextColor(themeTextColor);
            cartChangeRemove.setText(LocalizeStringUtils.getString(context, R.string.txt_remove));
            cartChangeConfirm.setText(LocalizeStringUtils.getString(context, R.string.txt_confirm));

            // Removal messages replace the generic text and hide confirm. Otherwise the generic
            // line is followed by one line for each failed check.
            String msgString = LocalizeStringUtils.getString(context, R.string.msg_cart_item_changed);
            // A missing package takes priority over a missing product, so only one removal message
            // is shown.
            if (isPackageRemoved) {
                msgString = LocalizeStringUtils.getString(context, R.string.msg_cart_package_removed);
                cartChangeConfirm.setVisibility(View.GONE);
            } else if (isProductRemoved) {
                msgString = LocalizeStringUtils.getString(context, R.string.msg_cart_product_removed);
                cartChangeConfirm.setVisibility(View.GONE);
            } else {
                cartChangeConfirm.setVisibility(View.VISIBLE);
                if (isPriceChanged) {
                    LocalizeStringUtils.StringParamData data = new LocalizeStringUtils.StringParamData();
                    // The message lists the stored price and the current package price in their
                    // placeholders.
                    data.add(LocalizeStringUtils.StringParam.PACKAGE_PRICE_CART, String.valueOf(cart.price));
                    data.add(LocalizeStringUtils.StringParam.PACKAGE_PRICE, String.valueOf(packageModel.price));
                    msgString = msgString + "\n" + LocalizeStringUtils.getString(context, R.string.msg_cart_price_changed, data);
                }
                if (isBelowMinQuantity) {
                    LocalizeStringUtils.StringParamData data = new LocalizeStringUtils.StringParamData();
                    data.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MIN, String.valueOf(packageModel.derived_min_quantity));
                    msgString = msgString + "\n" + LocalizeStringUtils.getString(context, R.string.msg_cart_quantity_min, data);
                }
                if (isAboveMaxQuantity) {
                    LocalizeStringUtils.StringParamData data = new LocalizeStringUtils.StringParamData();
                    data.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MAX, String.valueOf(packageModel.derived_max_quantity));
                    msgString = msgString + "\n" + LocalizeStringUtils.getString(context, R.string.msg_cart_quantity_max, data);
                }
            }
            cartChangeMsg.setText(msgString);

            cartChangeConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The item is brought in line with the current data: package price,
                        // quantity clamped to the package limits, and fresh titles. For example, a
                        // quantity of 12 with a max of 10 becomes 10. If min is above max, the max
                        // check runs last and wins. The listener then persists the result.
                        if (finalPackage != null) {
                            cart.price = finalPackage.price;
                            if (cart.quantity < finalPackage.derived_min_quantity) {
                                cart.quantity = finalPackage.derived_min_quantity;
                            }
                            if (cart.quantity > finalPackage.derived_max_quantity) {
                                cart.quantity = finalPackage.derived_max_quantity;
                            }
                            cart.package_title = finalPackage.title;
                        }
                        if (finalProduct != null) {
                            cart.product_title = finalProduct.title;
                        }
                        listener.updateCart(cart);
                    }
                }
            });

            // Removing from the panel goes through the same listener call as the regular remove
            // button.
            cartChangeRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.removeFromCart(cart);
                    }
                }
            });
        } else {
            // The panel is hidden explicitly so a recycled view does not keep another row's
            // warning.
            cartChangeLayout.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCartItemClick(cart);
                }
            }
        });
        return view;
    }


    /**
     * Hides the view for null or empty text instead of showing a blank line.
     */
    private void setText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }
}
