/*
 * Stand-in for the app's platform server, written from the app's callers (api/client/APICall,
 * api/call/CallOnMessages, CallOnCreateMessageThread, CallOnCreateNewMessage, CallOnGetBroadcasts,
 * CallOnGetOrders, CallOnGetPackages, CallOnCreateOrder, misc/util/ScriptUtils, api/json/JSONClient
 * and the model.server parsers). Not the real server.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Api.Call;
import stubserver.Api.Failure;
import stubserver.Api.Reply;

/**
 * What a user does with a business: message threads and replies, broadcasts,
 * orders, package prices and placing an order, script and form responses.
 */
final class BusinessApi {
    private static final int TYPE_ENQUIRY = 1;
    private static final int TYPE_ORDER = 2;
    private static final int TYPE_BROADCAST = 3;
    private static final int STATUS_PLACED = 1;

    private BusinessApi() {
    }

    static void register(Map<String, Api.Route> routes) {
        routes.put("POST /messages", BusinessApi::messages);
        routes.put("PUT /message", BusinessApi::createThread);
        routes.put("PUT /message/reply", BusinessApi::reply);
        routes.put("POST /broadcasts", BusinessApi::broadcasts);
        routes.put("POST /orders", BusinessApi::orders);
        routes.put("POST /order/packages", BusinessApi::packages);
        routes.put("PUT /order", BusinessApi::createOrder);
        routes.put("PUT /script/response", BusinessApi::scriptResponse);
        routes.put("PUT /form/response", BusinessApi::formResponse);
    }

    /* ---------------------------------------------------------------- messages */

    private static Reply messages(Call c) throws Failure {
        c.requireUser();
        Catalogs.CatalogData cat = c.catalog();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> thread : c.store.threads.values()) {
            if (Json.toInt(thread.get("catalog_id"), 0) == cat.id && Json.toInt(thread.get("creator_user_id"), 0) == c.userId()) {
                list.add(threadJson(c.store, thread));
            }
        }
        return Api.ok("", Json.obj("message_threads", list));
    }

    private static Reply createThread(Call c) throws Failure {
        c.requireUser();
        Catalogs.CatalogData cat = c.catalog();
        Map<String, Object> in = Json.map(c.data.get("message"));
        if (in == null || Api.text(in, "title").isEmpty() || Api.text(in, "message").isEmpty()) {
            throw Api.fail("A title and a message are required");
        }
        int productId = Json.toInt(in.get("product_id"), 0);
        int categoryId = Json.toInt(in.get("category_id"), 0);
        if (productId > 0 && cat.row("products", productId) == null || categoryId > 0 && cat.row("categories", categoryId) == null) {
            throw Api.fail("The product or category is not in this catalog");
        }
        Map<String, Object> thread = newThread(c, cat, TYPE_ENQUIRY, Api.text(in, "title"));
        thread.put("product_id", productId);
        thread.put("category_id", categoryId);
        addReply(c, thread, Api.text(in, "message"), c.userId());
        return Api.ok("Message sent", Json.obj("message_thread", threadJson(c.store, thread)));
    }

    private static Reply reply(Call c) throws Failure {
        c.requireUser();
        Catalogs.CatalogData cat = c.catalog();
        Map<String, Object> thread = c.store.threads.get(Json.toInt(c.body.get("message_thread_id"), 0));
        if (thread == null || Json.toInt(thread.get("catalog_id"), 0) != cat.id || Json.toInt(thread.get("creator_user_id"), 0) != c.userId()) {
            throw new Failure(404, "error", "Message thread not found");
        }
        Map<String, Object> in = Json.map(c.data.get("message"));
        if (in == null || Api.text(in, "message").isEmpty()) {
            throw Api.fail("The message is empty");
        }
        addReply(c, thread, Api.text(in, "message"), c.userId());
        return Api.ok("Reply sent", Json.obj("message_thread", threadJson(c.store, thread)));
    }

    private static Map<String, Object> newThread(Call c, Catalogs.CatalogData cat, int type, String title) {
        int id = c.store.next("message_thread");
        String now = Store.now();
        Map<String, Object> thread = Json.obj("id", id, "created_at", now, "updated_at", now, "catalog_id", cat.id,
                "message_type_id", type, "message_status_id", 1, "creator_user_id", c.userId(), "assigned_user_id", cat.ownerUserId,
                "product_id", 0, "category_id", 0, "order_id", 0, "catalog_address_id", 0, "message_broadcast_id", 0,
                "reference_message_thread_id", 0, "title", title, "alternate_name", "", "alternate_email", "",
                "latitude", Api.text(c.body, "latitude"), "longitude", Api.text(c.body, "longitude"), "reverse_geocode", "",
                "source_type_id", c.sourceType().get("id"), "replies", new ArrayList<>());
        c.store.threads.put(id, thread);
        return thread;
    }

    private static void addReply(Call c, Map<String, Object> thread, String text, int authorId) {
        String now = Store.now();
        Json.list(thread.get("replies")).add(Json.obj("id", c.store.next("message"), "created_at", now, "updated_at", now,
                "creator_user_id", authorId, "message_thread_id", thread.get("id"), "message_status_id", 1, "message", text,
                "latitude", Api.text(c.body, "latitude"), "longitude", Api.text(c.body, "longitude"), "reverse_geocode", "",
                "is_note", false, "read_by_user_at", authorId == c.userId() ? now : "", "read_by_business_at", "",
                "source_type_id", c.sourceType().get("id")));
        thread.put("updated_at", now);
    }

    /** A thread as ServerMessageThreadModel reads it, users and type rows joined in. */
    static Map<String, Object> threadJson(Store store, Map<String, Object> thread) {
        Map<String, Object> json = new LinkedHashMap<>(thread);
        json.remove("replies");
        json.put("creator_user", user(store, thread.get("creator_user_id")));
        json.put("assigned_user", user(store, thread.get("assigned_user_id")));
        json.put("message_type", store.platformRow("message_types", Json.toInt(thread.get("message_type_id"), 0)));
        json.put("message_status", store.platformRow("message_statuses", Json.toInt(thread.get("message_status_id"), 0)));
        json.put("source_type", store.platformRow("source_types", Json.toInt(thread.get("source_type_id"), 0)));
        List<Object> replies = new ArrayList<>();
        for (Object o : Json.list(thread.get("replies"))) {
            Map<String, Object> r = new LinkedHashMap<>(Json.map(o));
            r.put("creator_user", user(store, r.get("creator_user_id")));
            r.put("message_status", store.platformRow("message_statuses", Json.toInt(r.get("message_status_id"), 0)));
            r.put("source_type", store.platformRow("source_types", Json.toInt(r.get("source_type_id"), 0)));
            replies.add(r);
        }
        json.put("reply_messages", replies);
        return json;
    }

    private static Map<String, Object> user(Store store, Object id) {
        Map<String, Object> user = store.users.get(Json.toInt(id, 0));
        return user == null ? null : store.messageUser(user);
    }

    /* ---------------------------------------------------------------- broadcasts */

    /** Each broadcast of the catalog reaches the user once; its delivery row keeps its id. */
    private static Reply broadcasts(Call c) throws Failure {
        c.requireUser();
        Catalogs.CatalogData cat = c.catalog();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> b : c.store.broadcasts) {
            if (Json.toInt(b.get("catalog_id"), 0) != cat.id) {
                continue;
            }
            String key = c.userId() + ":" + b.get("id");
            Map<String, Object> delivery = c.store.broadcastUsers.get(key);
            if (delivery == null) {
                delivery = Json.obj("id", c.store.next("message_broadcast_user"), "created_at", b.get("created_at"), "updated_at", Store.now(),
                        "user_id", c.userId(), "catalog_id", cat.id, "message_broadcast_id", b.get("id"), "message_thread_id", 0);
                c.store.broadcastUsers.put(key, delivery);
            }
            Map<String, Object> json = new LinkedHashMap<>(delivery);
            json.put("message_broadcast", Json.obj("id", b.get("id"), "created_at", b.get("created_at"), "updated_at", b.get("created_at"),
                    "catalog_id", cat.id, "message_type_id", TYPE_BROADCAST, "message_status_id", 1, "creator_user_id", cat.ownerUserId,
                    "product_id", Json.toInt(b.get("product_id"), 0), "catalog_address_id", Json.toInt(b.get("catalog_address_id"), 0),
                    "title", b.get("title"), "message", b.get("message"), "latitude", "", "longitude", "", "source_type_id", 3));
            list.add(json);
        }
        return Api.ok("", Json.obj("message_broadcast_users", list));
    }

    /* ---------------------------------------------------------------- orders */

    private static Reply orders(Call c) throws Failure {
        c.requireUser();
        Catalogs.CatalogData cat = c.catalog();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> order : c.store.orders.values()) {
            if (Json.toInt(order.get("catalog_id"), 0) == cat.id && Json.toInt(order.get("user_id"), 0) == c.userId()) {
                list.add(0, order);
            }
        }
        return Api.ok("", Json.obj("order_status", c.store.platform.get("order_statuses"), "orders", list));
    }

    /** The current product rows (with all their packages and prices) of the packages asked for. */
    private static Reply packages(Call c) throws Failure {
        Catalogs.CatalogData cat = c.catalog();
        List<Object> list = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (Object id : Json.list(c.data.get("packages"))) {
            Object[] found = findPackage(cat, Json.toInt(id, 0));
            if (found != null && !seen.contains(Json.toInt(((Map<?, ?>) found[0]).get("id"), 0))) {
                seen.add(Json.toInt(((Map<?, ?>) found[0]).get("id"), 0));
                list.add(Json.obj("product", found[0]));
            }
        }
        return Api.ok("", Json.obj("packages", list));
    }

    /** {product row, package row} of a package id, or null. */
    private static Object[] findPackage(Catalogs.CatalogData cat, int packageId) {
        for (Map<String, Object> product : cat.rows.get("products")) {
            for (Object p : Json.list(product.get("packages"))) {
                if (Json.toInt(Json.map(p).get("id"), 0) == packageId) {
                    return new Object[]{product, p};
                }
            }
        }
        return null;
    }

    /**
     * Prices the order from the packages held here: each price sent must be the current one and
     * each quantity within the package's limits. The order gets a thread of its own.
     */
    private static Reply createOrder(Call c) throws Failure {
        c.requireUser();
        Catalogs.CatalogData cat = c.catalog();
        if (!cat.permissions.contains("order") || !cat.isPublished()) {
            throw Api.fail("This catalog does not take orders");
        }
        Map<String, Object> in = Json.map(c.data.get("order"));
        List<Object> items = in == null ? new ArrayList<>() : Json.list(in.get("items"));
        if (items.isEmpty()) {
            throw Api.fail("The order has no items");
        }
        Map<String, Object> shipping = ownAddress(c, Api.text(in, "shipping_address"));
        if (shipping == null) {
            throw Api.fail("Choose a shipping address");
        }
        Map<String, Object> billing = Api.text(in, "billing_address").isEmpty() ? shipping : ownAddress(c, Api.text(in, "billing_address"));
        if (billing == null) {
            throw Api.fail("The billing address is not yours");
        }
        int orderId = c.store.next("order");
        String now = Store.now();
        List<Object> orderItems = new ArrayList<>();
        double total = 0;
        int quantities = 0;
        for (Object o : items) {
            Map<String, Object> item = Json.map(o);
            Object[] found = findPackage(cat, Json.toInt(item.get("package"), 0));
            if (found == null) {
                throw Api.fail("Package " + Api.text(item, "package") + " is no longer sold");
            }
            Map<String, Object> product = Json.map(found[0]);
            Map<String, Object> pkg = Json.map(found[1]);
            String name = product.get("title") + " (" + pkg.get("title") + ")";
            int quantity = Json.toInt(item.get("quantity"), 0);
            int min = Json.toInt(pkg.get("derived_min_quantity"), 1);
            int max = Json.toInt(pkg.get("derived_max_quantity"), 0);
            if (quantity < min || max > 0 && quantity > max) {
                throw Api.fail("Quantity of " + name + " must be " + min + (max > 0 ? " to " + max : " or more"));
            }
            double price = Json.toDouble(pkg.get("price"), 0);
            if (Math.abs(Json.toDouble(item.get("price"), -1) - price) > 0.005) {
                throw Api.fail(String.format(Locale.ROOT, "The price of %s is now %.2f; please refresh your cart", name, price));
            }
            total += price * quantity;
            quantities += quantity;
            int itemId = c.store.next("order_item");
            List<Object> statuses = new ArrayList<>();
            statuses.add(Json.obj("id", c.store.next("order_item_status"), "created_at", now, "order_item_id", itemId,
                    "order_status_id", STATUS_PLACED, "note", Api.text(item, "note")));
            orderItems.add(Json.obj("id", itemId, "updated_at", now, "order_id", orderId, "order_status_id", STATUS_PLACED,
                    "product_id", product.get("id"), "package_id", pkg.get("id"), "product_title", product.get("title"),
                    "package_title", pkg.get("title"), "package_price", price, "quantity", quantity, "note", Api.text(item, "note"),
                    "order_item_statuses", statuses));
        }
        total = Math.round(total * 100) / 100.0;
        Map<String, Object> order = Json.obj("id", orderId, "created_at", now, "updated_at", now, "catalog_id", cat.id,
                "user_id", c.userId(), "assigned_user_id", cat.ownerUserId, "total_items", orderItems.size(), "total_price", total,
                "total_quantity", quantities, "shipping_address_id", shipping.get("id"), "billing_address_id", billing.get("id"),
                "full_shipping_address", orderAddress(c.store, shipping), "full_billing_address", orderAddress(c.store, billing),
                "order_business_note", Api.text(in, "business_note"), "order_items", orderItems);
        c.store.orders.put(orderId, order);

        Map<String, Object> thread = newThread(c, cat, TYPE_ORDER, "Order #" + orderId);
        thread.put("order_id", orderId);
        addReply(c, thread, String.format(Locale.ROOT, "Order #%d placed: %d items, %d pieces, total %.2f %s", orderId, orderItems.size(),
                quantities, total, cat.currency == null ? "" : Json.str(cat.currency.get("currency_code_iso"))), c.userId());
        return Api.ok("Order placed", Json.obj("order_status", c.store.platform.get("order_statuses"), "order", order));
    }

    private static Map<String, Object> ownAddress(Call c, String id) {
        Map<String, Object> address = c.store.addresses.get(Json.toInt(id, 0));
        return address != null && Json.toInt(address.get("user_id"), 0) == c.userId() ? address : null;
    }

    /** The address copy an order keeps (ServerOrderAddressModel: contact, xinfo, address). */
    private static Map<String, Object> orderAddress(Store store, Map<String, Object> a) {
        Map<String, Object> state = store.stateJson(Json.toInt(a.get("state_id"), 0));
        Map<String, Object> country = state == null ? null : Json.map(state.get("country"));
        return Json.obj(
                "contact", Json.obj("full_name", a.get("full_name"), "phone_number", a.get("phone_number"), "alternate_phone_number", a.get("alternate_phone_number")),
                "xinfo", Json.obj("title", a.get("title"), "state_id", a.get("state_id"), "country_id", country == null ? 0 : country.get("id"),
                        "latitude", a.get("latitude"), "longitude", a.get("longitude")),
                "address", Json.obj("line_1", a.get("line_1"), "line_2", a.get("line_2"), "landmark", a.get("landmark"), "city", a.get("city"),
                        "pin", a.get("pin"), "state", state == null ? "" : state.get("title"), "country", country == null ? "" : country.get("title")));
    }

    /** Moves an order item to another status and records it (what the business would do). */
    static boolean setOrderItemStatus(Store store, int orderItemId, int statusId, String note) {
        for (Map<String, Object> order : store.orders.values()) {
            for (Object o : Json.list(order.get("order_items"))) {
                Map<String, Object> item = Json.map(o);
                if (Json.toInt(item.get("id"), 0) == orderItemId && store.platformRow("order_statuses", statusId) != null) {
                    String now = Store.now();
                    item.put("order_status_id", statusId);
                    item.put("updated_at", now);
                    Json.list(item.get("order_item_statuses")).add(Json.obj("id", store.next("order_item_status"), "created_at", now,
                            "order_item_id", orderItemId, "order_status_id", statusId, "note", note));
                    order.put("updated_at", now);
                    return true;
                }
            }
        }
        return false;
    }

    /* ---------------------------------------------------------------- responses */

    private static Reply scriptResponse(Call c) throws Failure {
        Catalogs.CatalogData cat = c.catalog();
        int scriptId = Json.toInt(c.body.get("script_id"), 0);
        if (cat.row("scripts", scriptId) == null) {
            throw Api.fail("Script " + scriptId + " is not in this catalog");
        }
        Map<String, Object> response = Json.map(c.data.get("response"));
        if (response == null) {
            throw Api.fail("data.response is required");
        }
        Map<String, Object> row = Json.obj("id", c.store.next("script_response"), "created_at", Store.now(), "catalog_id", cat.id,
                "script_id", scriptId, "user_id", c.userId(), "response", response);
        c.store.scriptResponses.add(row);
        return Api.ok("Script response received", Json.obj("script_response", row));
    }

    /**
     * Keeps a form response. When it lists form_question_responses, every required question of
     * the form must have a non-empty answer there.
     */
    private static Reply formResponse(Call c) throws Failure {
        Catalogs.CatalogData cat = c.catalog();
        int formId = Json.toInt(c.body.get("form_id"), 0);
        Map<String, Object> form = cat.row("forms", formId);
        if (form == null) {
            throw Api.fail("Form " + formId + " is not in this catalog");
        }
        if (Boolean.TRUE.equals(form.get("is_auth_required")) && c.user == null) {
            throw Api.fail("Sign in to send this form");
        }
        Map<String, Object> response = Json.map(c.data.get("response"));
        if (response == null) {
            throw Api.fail("data.response is required");
        }
        if (response.containsKey("form_question_responses")) {
            Map<Integer, Integer> answered = new HashMap<>();
            for (Object o : Json.list(response.get("form_question_responses"))) {
                Map<String, Object> answer = Json.map(o);
                if (answer != null) {
                    answered.put(Json.toInt(answer.get("form_question_id"), 0), Json.list(answer.get("response")).size());
                }
            }
            for (Object p : Json.list(Json.map(form.get("form_version")).get("form_page_versions"))) {
                for (Object q : Json.list(Json.map(p).get("form_question_versions"))) {
                    Map<String, Object> question = Json.map(Json.map(q).get("form_question_archive"));
                    if (Boolean.TRUE.equals(question.get("is_required"))
                            && answered.getOrDefault(Json.toInt(question.get("form_question_id"), 0), 0) == 0) {
                        throw Api.fail("'" + question.get("title") + "' needs an answer");
                    }
                }
            }
        }
        Map<String, Object> row = Json.obj("id", c.store.next("form_response"), "created_at", Store.now(), "catalog_id", cat.id,
                "form_id", formId, "user_id", c.userId(), "response", response);
        c.store.formResponses.add(row);
        return Api.ok("Form response received", Json.obj("form_response", row));
    }
}
