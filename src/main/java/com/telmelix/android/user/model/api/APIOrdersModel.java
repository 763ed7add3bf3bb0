/*
 * Wraps an orders API response: it always reads the "order_status" map, then reads either one
 * "order" or an "orders" list, as the constructor flag selects. In single-order mode, orderId and
 * a one-element orders list are set only when that order parses.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerOrderModel;
import com.telmelix.android.user.model.server.ServerOrderStatusModel;

import java.util.ArrayList;
import java.util.HashMap;

public class APIOrdersModel extends APIBaseModel {
    private boolean isOrder;

    public int orderId;
    public HashMap<Integer, ServerOrderStatusModel> order_status;
    public ArrayList<ServerOrderModel> orders;

    public APIOrdersModel(String response,boolean isOrder) {
        super(response, false);
        this.isOrder = isOrder;
        this.parse();
    }

    @Override
    void parse() {
        this.order_status = ServerOrderStatusModel.parses(this.jResult, "order_status");
        if(isOrder) {
            ServerOrderModel order = ServerOrderModel.parse(this.jResult,"order");
            // When no order parses, orders stays null and orderId keeps its default 0.
            if(order != null){
                this.orderId = order.id;
                this.orders = new ArrayList<>(1);
                this.orders.add(order);
            }
        } else this.orders = ServerOrderModel.parses(this.jResult, "orders");
    }
}
