/*
 * Stand-in for the app's platform server, written from the app's callers (api/client/APICall,
 * api/call/CallOnAuthLogin, CallOnUserRead, CallOnUserUpdate, CallOnUserAddress*, api/json/
 * JSONClient and the model.server parsers). Not the real server.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import stubserver.Api.Call;
import stubserver.Api.Failure;
import stubserver.Api.Reply;

/**
 * The platform and account calls: environment, app session, enterprise catalog,
 * device register, login and logout, countries, the user and the
 * user's delivery addresses.
 */
final class AccountApi {
    private static final Pattern PHONE = Pattern.compile("\\+[1-9][0-9]{7,14}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void register(Map<String, Api.Route> routes) {
        routes.put("POST /environment", AccountApi::environment);
        routes.put("PUT /session", AccountApi::session);
        routes.put("POST /enterprise", AccountApi::enterprise);
        routes.put("PUT /register", AccountApi::registerDevice);
        routes.put("PUT /auth/login", AccountApi::login);
        routes.put("PATCH /auth/logout", AccountApi::logout);
        routes.put("POST /countries", AccountApi::countries);
        routes.put("POST /user", c -> Api.ok("", Json.obj("user", c.store.userJson(c.requireUser()))));
        routes.put("PATCH /user", AccountApi::updateUser);
        routes.put("PUT /user/address", c -> saveAddress(c, false));
        routes.put("PATCH /user/address", c -> saveAddress(c, true));
        routes.put("DELETE /user/address", AccountApi::deleteAddress);
    }

    /** The environment names this server's API, web and file bases (SettingHelper keeps them). */
    private static Reply environment(Call c) throws Failure {
        String pkg = Api.text(c.data, "package");
        if (!pkg.startsWith("com.telmelix.android.user")) {
            throw Api.fail("Unknown app package '" + pkg + "'");
        }
        Map<String, Object> env = new LinkedHashMap<>(Json.map(c.store.platform.get("environment")));
        List<Object> configs = new ArrayList<>();
        configs.add(Json.obj("id", 1, "title", "api_base_url", "config", c.base));
        configs.add(Json.obj("id", 2, "title", "web_base_url", "config", c.base + "/web"));
        configs.add(Json.obj("id", 3, "title", "file_base_url", "config", c.base + "/files"));
        env.put("environment_configs", configs);
        return Api.ok("", Json.obj("environment", env));
    }

    /**
     * Opens an app session. app_version is the newest published version (id, change_log); it is
     * left out when the app is older than the minimum version, which tells the app that an update
     * is required.
     */
    private static Reply session(Call c) throws Failure {
        String version = Api.text(c.data, "version");
        if (version.isEmpty() || Api.text(c.data, "platform").isEmpty()) {
            throw Api.fail("platform and version are required");
        }
        int id = c.store.next("app_session");
        c.store.appSessions.put(id, Json.obj("id", id, "uid", Api.text(c.data, "uid"), "package", Api.text(c.data, "package"),
                "version", version, "catalog_id", Json.toInt(c.body.get("catalog_id"), 0), "created_at", Store.now()));
        Map<String, Object> result = Json.obj("app_session", Json.obj("id", id));
        if (compareVersions(version, c.store.minAppVersion) < 0) {
            return new Reply(200, Json.obj("status", "success", "message", "Version " + version
                    + " is no longer supported; please update the app to " + c.store.minAppVersion + " or later", "result", result));
        }
        Map<String, Object> latest = null;
        for (Object o : Json.list(c.store.platform.get("app_versions"))) {
            if (latest == null || compareVersions(Json.str(Json.map(o).get("version")), Json.str(latest.get("version"))) > 0) {
                latest = Json.map(o);
            }
        }
        result.put("app_version", latest);
        return Api.ok("", result);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Json.toInt(x[i], 0) : 0;
            int q = i < y.length ? Json.toInt(y[i], 0) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** The enterprise app's package ends in c<catalog id>; that catalog must be an enterprise one. */
    private static Reply enterprise(Call c) throws Failure {
        String pkg = Api.text(c.data, "package");
        String last = pkg.substring(pkg.lastIndexOf('.') + 1);
        Catalogs.CatalogData catalog = last.matches("c[0-9]+") ? c.store.catalogs.get(Integer.parseInt(last.substring(1))) : null;
        if (catalog == null || !Boolean.TRUE.equals(catalog.catalog.get("is_enterprise"))) {
            throw Api.fail("No enterprise catalog for package '" + pkg + "'");
        }
        return Api.ok("", Json.obj("catalog", catalog.catalog));
    }

    private static Reply registerDevice(Call c) throws Failure {
        Map<String, Object> device = Json.map(c.data.get("device"));
        if (device == null || Api.text(device, "device_udid").isEmpty()) {
            throw Api.fail("device.device_udid is required");
        }
        return Api.ok("Device registered", Json.obj("device", storeDevice(c, device)));
    }

    /** Keeps the device by its udid and answers it as ServerDeviceModel reads it. */
    private static Map<String, Object> storeDevice(Call c, Map<String, Object> device) {
        int userId = c.userId() > 0 ? c.userId() : Json.toInt(device.get("user_id"), 0);
        Map<String, Object> user = c.store.users.get(userId);
        Map<String, Object> country = user == null ? null : c.store.countryForPhone(Json.str(user.get("mobile")));
        if (country == null) {
            country = Json.map(c.store.countries.get(0));
        }
        Map<String, Object> row = Json.obj("bundle_package", Api.text(device, "package"), "version_code", Json.toInt(device.get("version_code"), 0),
                "version_name", Api.text(device, "version_name"), "online_at", Store.now(), "source_type_id", c.sourceType().get("id"),
                "user_id", userId, "catalog_id", Json.toInt(device.get("catalog_id"), 0), "latitude", Api.text(c.body, "latitude"),
                "longitude", Api.text(c.body, "longitude"), "city", "", "state", "", "sub_state", "", "country", country.get("title"),
                "country_info", c.store.countryJson(country), "push_token", Api.text(device, "push_token"));
        c.store.devices.put(Api.text(device, "device_udid"), row);
        return row;
    }

    /** Signs a phone number in (the phone was verified on the device), creating the user if new. */
    private static Reply login(Call c) throws Failure {
        String phone = Api.text(c.data, "phone");
        if (!PHONE.matcher(phone).matches()) {
            throw Api.fail("Phone number must be + country code and number, e.g. +919999999999");
        }
        Map<String, Object> user = c.store.userByPhone(phone);
        if (user == null) {
            user = c.store.newUser(phone, 0, "");
        }
        int userId = Json.toInt(user.get("id"), 0);
        byte[] token = new byte[24];
        RANDOM.nextBytes(token);
        StringBuilder hex = new StringBuilder();
        for (byte b : token) {
            hex.append(String.format("%02x", b));
        }
        Map<String, Object> session = Json.obj("id", c.store.next("login_session"), "user_id", userId, "api_token", hex.toString());
        c.store.sessions.put(hex.toString(), session);
        Map<String, Object> device = Json.map(c.data.get("device"));
        if (device != null && !Api.text(device, "device_udid").isEmpty()) {
            device.put("user_id", userId);
            storeDevice(c, device);
        }
        return Api.ok("Logged in", Json.obj("login_session", session, "user", c.store.userJson(user)));
    }

    private static Reply logout(Call c) throws Failure {
        c.requireUser();
        c.store.sessions.remove(Json.str(c.session.get("api_token")));
        Map<String, Object> device = Json.map(c.data.get("device"));
        Map<String, Object> row = null;
        if (device != null && !Api.text(device, "device_udid").isEmpty()) {
            device.put("user_id", 0);
            row = storeDevice(new Call(c.store, c.base, Json.obj("source", c.body.get("source"))), device);
        }
        return Api.ok("Logged out", Json.obj("device", row));
    }

    private static Reply countries(Call c) {
        List<Object> list = new ArrayList<>();
        for (Object o : c.store.countries) {
            Map<String, Object> country = Json.map(o);
            Map<String, Object> json = c.store.countryJson(country);
            List<Object> states = new ArrayList<>();
            for (Object s : Json.list(country.get("states"))) {
                states.add(c.store.stateJson(Json.toInt(Json.map(s).get("id"), 0)));
            }
            json.put("states", states);
            list.add(json);
        }
        return Api.ok("", Json.obj("countries", list));
    }

    /** Changes the names and e-mail that were sent (the app leaves blank ones out). */
    private static Reply updateUser(Call c) throws Failure {
        Map<String, Object> user = c.requireUser();
        String email = Api.text(c.data, "email");
        if (!email.isEmpty() && !EMAIL.matcher(email).matches()) {
            throw Api.fail("E-mail address is not valid");
        }
        for (String key : new String[]{"first_name", "last_name", "email"}) {
            if (!Api.text(c.data, key).isEmpty()) {
                user.put(key, Api.text(c.data, key));
            }
        }
        user.put("updated_at", Store.now());
        return Api.ok("Profile updated", Json.obj("user", c.store.userJson(user)));
    }

    private static Reply saveAddress(Call c, boolean update) throws Failure {
        Map<String, Object> user = c.requireUser();
        Map<String, Object> in = Json.map(c.data.get("address"));
        if (in == null) {
            throw Api.fail("data.address is required");
        }
        for (String key : new String[]{"full_name", "line_1", "city", "pin", "phone_number"}) {
            if (Api.text(in, key).isEmpty()) {
                throw Api.fail(key + " is required");
            }
        }
        int stateId = Json.toInt(in.get("state_id"), 0);
        if (c.store.stateJson(stateId) == null) {
            throw Api.fail("state_id " + Api.text(in, "state_id") + " is not a known state");
        }
        Map<String, Object> address;
        if (update) {
            address = c.store.addresses.get(Json.toInt(c.body.get("user_address_id"), 0));
            if (address == null || Json.toInt(address.get("user_id"), 0) != c.userId()) {
                throw new Failure(404, "error", "Address not found");
            }
        } else {
            int id = c.store.next("user_address");
            int rank = 1;
            for (Map<String, Object> a : c.store.addresses.values()) {
                rank += Json.toInt(a.get("user_id"), 0) == c.userId() ? 1 : 0;
            }
            address = Json.obj("id", id, "user_id", user.get("id"), "latitude", Api.text(c.body, "latitude"),
                    "longitude", Api.text(c.body, "longitude"), "rank", rank);
            c.store.addresses.put(id, address);
        }
        for (String key : new String[]{"full_name", "title", "line_1", "line_2", "landmark", "city", "pin", "phone_number", "alternate_phone_number"}) {
            address.put(key, Api.text(in, key));
        }
        address.put("state_id", stateId);
        return Api.ok(update ? "Address updated" : "Address added", Json.obj("user_address", c.store.addressJson(address)));
    }

    private static Reply deleteAddress(Call c) throws Failure {
        c.requireUser();
        int id = Json.toInt(c.body.get("user_address_id"), 0);
        Map<String, Object> address = c.store.addresses.get(id);
        if (address == null || Json.toInt(address.get("user_id"), 0) != c.userId()) {
            throw new Failure(404, "error", "Address not found");
        }
        c.store.addresses.remove(id);
        return Api.ok("Address deleted", Json.obj("user_address_id", id));
    }
}
