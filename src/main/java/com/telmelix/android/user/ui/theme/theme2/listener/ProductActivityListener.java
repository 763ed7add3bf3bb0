package com.telmelix.android.user.ui.theme.theme2.listener;

import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;

import java.util.HashMap;

/**
 * Implemented by the activity hosting product fragments, which owns the cart.
 */
public interface ProductActivityListener {

    /**
     * Adds one of the package to the cart, or raises its quantity when mapCarts (keyed by package
     * id) already holds it.
     */
    void addInCart(HashMap<Integer, DBCartModel> mapCarts, DBProductModel product, DBPackageModel packageModel);
}
