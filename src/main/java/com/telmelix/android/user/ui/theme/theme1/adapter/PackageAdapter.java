/*
 * Renders the purchasable packages of a catalog item in a RecyclerView. Each row shows the package
 * title, an optional minimum-quantity note, the units already in the cart (from mapCarts keyed by
 * package id), the formatted price and an add-to-cart button. Whether ordering is enabled gates
 * the note, the cart count and the button. The catalog package configs are parsed once in the
 * constructor and style the left title column and the right price column. Tapping the cart button
 * hands the package to CartListener and then rebinds every row.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.ui.ConfigParser;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PackageAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private final LayoutInflater inflater;
    private DBCatalogModel catalog;
    private DBCurrencyModel currency;
    private ArrayList<DBPackageModel> packages;
    /**
     * Its key part styles the title, minimum-quantity and cart texts; its value part styles the
     * price.
     */
    private final ConfigParser.KeyValueConfig keyValueConfig;
    private HashMap<Integer, DBCartModel> mapCarts;
    private CartListener cartListener;
    private boolean isOrderEnabled;

    /**
     * Computed once in the constructor from the full package list and passed to every price
     * format, so all rows agree on showing decimals; it is not recomputed if the list changes.
     */
    private boolean isShowFraction;

    public PackageAdapter(Context mContext, DBCatalogModel catalog, DBCurrencyModel currency, ArrayList<DBPackageModel> packages, HashMap<Integer, DBCartModel> mapCarts, CartListener cartListener, boolean isOrderEnabled) {
        this.catalog = catalog;
        this.currency = currency;
        this.packages = packages;
        this.mContext = mContext;
        this.mapCarts = mapCarts;
        this.cartListener = cartListener;
        this.isOrderEnabled = isOrderEnabled;
        inflater = LayoutInflater.from(mContext);
        keyValueConfig = ConfigParser.parsePackageConfig(catalog.package_configs);

        // Show fractions when any package price is not a whole number
        isShowFraction = false;
        for (DBPackageModel item : packages) {
            // A price with a fractional part leaves a non-zero remainder modulo 1; for example,
            // 12.5 % 1.0 is 0.5. One such price therefore switches fractions on for all rows,
            // while an empty list leaves the flag false.
            if ((item.price % 1.0) != 0) {
                isShowFraction = true;
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PackageViewHolder(inflater.inflate(R.layout.layout_package, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PackageViewHolder) {
            PackageViewHolder viewHolder = (PackageViewHolder) holder;
            final DBPackageModel package_item = packages.get(position);
            String minQuantity = "";
            // A minimum is shown only when it is above one and ordering is possible; otherwise the
            // empty string is passed on.
            if (package_item.derived_min_quantity > 1 && isOrderEnabled) {
                minQuantity = LocalizeStringUtils.getString(mContext, R.string.txt_minimum_units) + ": " + package_item.derived_min_quantity;
            }
            ViewUtils.setText(viewHolder.tvMinQuantity, minQuantity);
            DBCartModel cart = mapCarts.get(package_item.id);
            String unitInCart = "";
            // A package with no cart entry gets empty text, and so does every package while
            // ordering is disabled.
            if (cart != null && isOrderEnabled) {
                unitInCart = cart.quantity + " " + LocalizeStringUtils.getString(mContext, R.string.msg_units_in_cart);
            }
            ViewUtils.setText(viewHolder.tvUnitsInCart, unitInCart);

            viewHolder.tvTitle.setText(package_item.title);
            String packagePrice = StringUtils.getAmount(currency, package_item.price, true, isShowFraction);
            ViewUtils.setText(viewHolder.tvPrice, packagePrice);
            // Price and cart button are hidden first and revealed only for a positive price, so a
            // recycled holder never keeps them from a previous package; a price of zero or less
            // shows neither.
            viewHolder.tvPrice.setVisibility(View.GONE);
            viewHolder.ivCart.setVisibility(View.GONE);
            if (package_item.price > 0) {
                viewHolder.tvPrice.setVisibility(View.VISIBLE);
                if (isOrderEnabled) {
                    viewHolder.ivCart.setVisibility(View.VISIBLE);
                }
            }

            // After the listener runs, notifyDataSetChanged rebinds all rows so the units-in-cart
            // text is read from mapCarts again; a new count appears only if the listener updated
            // that same map instance.
            viewHolder.ivCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cartListener != null) {
                        cartListener.addCart(package_item);
                    }
                    notifyDataSetChanged();
                }
            });

            // The casts that follow assume both the content and price containers sit inside a
            // LinearLayout. Horizontal alignment is fixed, left for the title column and right for
            // the price column, while vertical alignment and fonts come from the package config.
            viewHolder.llContent.setGravity(Gravity.LEFT);
            ((LinearLayout.LayoutParams) viewHolder.llContent.getLayoutParams()).gravity = keyValueConfig.key.getVerticalGravity();
            viewHolder.tvTitle.setTypeface(keyValueConfig.key.getTypeface(mContext), keyValueConfig.key.getTextStyle());
            viewHolder.tvMinQuantity.setTypeface(keyValueConfig.key.getTypeface(mContext), keyValueConfig.key.getTextStyle());
            viewHolder.tvUnitsInCart.setTypeface(keyValueConfig.key.getTypeface(mContext), keyValueConfig.key.getTextStyle());

            viewHolder.llPrice.setGravity(Gravity.RIGHT);
            ((LinearLayout.LayoutParams) viewHolder.llPrice.getLayoutParams()).gravity = keyValueConfig.value.getVerticalGravity();
            viewHolder.tvPrice.setTypeface(keyValueConfig.value.getTypeface(mContext), keyValueConfig.value.getTextStyle());
        }
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    private static class PackageViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llContent;
        private TextView tvTitle;
        private TextView tvMinQuantity;
        private TextView tvUnitsInCart;
        private LinearLayout llPrice;
        private TextView tvPrice;
        private ImageView ivCart;

        public PackageViewHolder(View view) {
            super(view);
            llContent = view.findViewById(R.id.layout_content);
            tvTitle = view.findViewById(R.id.title);
            tvMinQuantity = view.findViewById(R.id.min_quantity);
            tvUnitsInCart = view.findViewById(R.id.units_in_cart);
            llPrice = view.findViewById(R.id.layout_price);
            tvPrice = view.findViewById(R.id.price);
            ivCart = view.findViewById(R.id.cart);
        }
    }

    public interface CartListener {
        void addCart(DBPackageModel packageItem);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
