/*
 * Stand-in for the app's platform server, written from the app's callers (api/client/APICall,
 * api/call/CallOn*, api/json/JSONClient and the model.server parsers). Not the real server.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Everything the server knows: the seed read from the data folder, and the state the app's calls
 * build on it (users, login sessions, addresses, catalog users, threads, orders, devices,
 * responses, cloud files). Rows are kept as JSON-shaped maps with the keys the app's parsers
 * read. Callers synchronise on the store.
 */
final class Store {
    final File dataDir;
    final Map<String, Object> platform;
    final List<Object> countries;
    final Map<Integer, Catalogs.CatalogData> catalogs = new TreeMap<>();

    final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>();
    final Map<Integer, Map<String, Object>> addresses = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> sessions = new HashMap<>();
    final List<Map<String, Object>> catalogUsers = new ArrayList<>();
    final List<Map<String, Object>> broadcasts = new ArrayList<>();
    final Map<String, Map<String, Object>> broadcastUsers = new LinkedHashMap<>();
    final Map<Integer, Map<String, Object>> threads = new LinkedHashMap<>();
    final Map<Integer, Map<String, Object>> orders = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    final Map<Integer, Map<String, Object>> appSessions = new LinkedHashMap<>();
    final List<Map<String, Object>> formResponses = new ArrayList<>();
    final List<Map<String, Object>> scriptResponses = new ArrayList<>();
    final Map<String, Catalogs.CloudFile> cloudFiles = new LinkedHashMap<>();
    final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Integer> counters = new HashMap<>();

    /* switches the test hooks turn */
    volatile boolean offline;
    volatile String minAppVersion;
    volatile boolean cloudFilesReadyAtOnce;
    volatile boolean cloudFilesDamaged;
    /** catalog id -> kind -> ids listed as public but left out of the full sync zip. */
    final Map<Integer, Map<String, Set<Integer>>> heldBack = new HashMap<>();

    Store(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.platform = Json.map(readJson("platform.json"));
        this.countries = Json.list(readJson("countries.json"));
        this.minAppVersion = Json.str(platform.get("min_app_version"));

        File[] files = new File(dataDir, "catalogs").listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                Catalogs.CatalogData data = Catalogs.load(this, Json.map(Json.parse(read(file))));
                catalogs.put(data.id, data);
            }
        }
        for (Object o : Json.list(platform.get("users"))) {
            Map<String, Object> seed = Json.map(o);
            Map<String, Object> user = newUser(Json.str(seed.get("mobile")), Json.toInt(seed.get("id"), 0), Json.str(seed.get("created_at")));
            user.put("first_name", Json.str(seed.get("first_name")));
            user.put("last_name", Json.str(seed.get("last_name")));
            user.put("email", Json.str(seed.get("email")));
            user.put("is_business_user", Boolean.TRUE.equals(seed.get("is_business_user")));
        }
        for (Object o : Json.list(platform.get("user_addresses"))) {
            Map<String, Object> address = new LinkedHashMap<>(Json.map(o));
            address.put("rank", addresses.size() + 1);
            addresses.put(Json.toInt(address.get("id"), 0), address);
            bump("user_address", Json.toInt(address.get("id"), 0));
        }
        for (Object o : Json.list(platform.get("catalog_users"))) {
            Map<String, Object> cu = new LinkedHashMap<>(Json.map(o));
            catalogUsers.add(cu);
            bump("catalog_user", Json.toInt(cu.get("id"), 0));
        }
        for (Object o : Json.list(platform.get("broadcasts"))) {
            Map<String, Object> b = new LinkedHashMap<>(Json.map(o));
            broadcasts.add(b);
            bump("broadcast", Json.toInt(b.get("id"), 0));
        }
    }

    Object readJson(String name) throws IOException {
        return Json.parse(read(new File(dataDir, name)));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Next id of a kind, never below what the seed used. */
    int next(String kind) {
        int id = counters.getOrDefault(kind, 0) + 1;
        counters.put(kind, id);
        return id;
    }

    private void bump(String kind, int used) {
        counters.put(kind, Math.max(counters.getOrDefault(kind, 0), used));
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    /* ---------------------------------------------------------------- users and sessions */

    Map<String, Object> newUser(String mobile, int id, String createdAt) {
        if (id <= 0) {
            id = next("user");
        } else {
            bump("user", id);
        }
        String at = createdAt.isEmpty() ? now() : createdAt;
        Map<String, Object> country = countryForPhone(mobile);
        Map<String, Object> user = Json.obj("id", id, "created_at", at, "updated_at", at, "activated_at", at,
                "prefix_name", "", "first_name", "", "middle_name", "", "last_name", "", "email", "", "mobile", mobile,
                "country_id", country == null ? 0 : Json.toInt(country.get("id"), 0), "is_enabled", true,
                "is_email_verified", false, "is_mobile_verified", true, "is_portal_user", false,
                "user_portal_role_id", 0, "is_business_user", false);
        users.put(id, user);
        return user;
    }

    Map<String, Object> userByPhone(String mobile) {
        for (Map<String, Object> user : users.values()) {
            if (mobile.equals(user.get("mobile"))) {
                return user;
            }
        }
        return null;
    }

    /** The user object of the auth and user answers, with profile and addresses. */
    Map<String, Object> userJson(Map<String, Object> user) {
        Map<String, Object> json = messageUser(user);
        json.put("country_id", user.get("country_id"));
        int id = Json.toInt(user.get("id"), 0);
        json.put("user_profile", Json.obj("id", id, "created_at", user.get("created_at"), "updated_at", user.get("updated_at"),
                "user_id", id, "dob", "", "gender", ""));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> address : addresses.values()) {
            if (Json.toInt(address.get("user_id"), 0) == id) {
                list.add(addressJson(address));
            }
        }
        json.put("user_addresses", list);
        return json;
    }

    /** The short user object carried inside threads, replies and catalog shares. */
    Map<String, Object> messageUser(Map<String, Object> user) {
        Map<String, Object> json = new LinkedHashMap<>(user);
        json.remove("country_id");
        String name = (Json.str(user.get("first_name")) + " " + Json.str(user.get("last_name"))).trim();
        json.put("name", name);
        return json;
    }

    Map<String, Object> addressJson(Map<String, Object> address) {
        Map<String, Object> json = new LinkedHashMap<>(address);
        json.put("state", stateJson(Json.toInt(address.get("state_id"), 0)));
        return json;
    }

    /* ---------------------------------------------------------------- countries */

    Map<String, Object> countryJson(Map<String, Object> country) {
        Map<String, Object> json = new LinkedHashMap<>(country);
        json.remove("states");
        return json;
    }

    Map<String, Object> countryById(int id) {
        for (Object o : countries) {
            if (Json.toInt(Json.map(o).get("id"), 0) == id) {
                return Json.map(o);
            }
        }
        return null;
    }

    /** {id, country_id, title, country{}} of a state, or null for an unknown id. */
    Map<String, Object> stateJson(int stateId) {
        for (Object o : countries) {
            Map<String, Object> country = Json.map(o);
            for (Object s : Json.list(country.get("states"))) {
                Map<String, Object> state = Json.map(s);
                if (Json.toInt(state.get("id"), 0) == stateId) {
                    return Json.obj("id", stateId, "country_id", country.get("id"), "title", state.get("title"),
                            "country", countryJson(country));
                }
            }
        }
        return null;
    }

    /** The country whose dial code is the longest prefix of the number, or null. */
    Map<String, Object> countryForPhone(String mobile) {
        Map<String, Object> best = null;
        int bestLength = 0;
        for (Object o : countries) {
            String dial = Json.str(Json.map(o).get("dial_code"));
            if (!dial.isEmpty() && mobile != null && mobile.startsWith(dial) && dial.length() > bestLength) {
                best = Json.map(o);
                bestLength = dial.length();
            }
        }
        return best;
    }

    /* ---------------------------------------------------------------- catalogs of a user */

    Map<String, Object> catalogUser(int userId, int catalogId) {
        for (Map<String, Object> cu : catalogUsers) {
            if (Json.toInt(cu.get("user_id"), 0) == userId && Json.toInt(cu.get("catalog_id"), 0) == catalogId) {
                return cu;
            }
        }
        return null;
    }

    Map<String, Object> catalogUserJson(Map<String, Object> cu) {
        Map<String, Object> json = Json.obj("id", cu.get("id"), "catalog_id", cu.get("catalog_id"), "user_id", cu.get("user_id"),
                "is_added", Boolean.TRUE.equals(cu.get("is_added")));
        Catalogs.CatalogData catalog = catalogs.get(Json.toInt(cu.get("catalog_id"), 0));
        json.put("catalog", catalog == null ? null : catalog.catalog);
        Map<String, Object> sharedBy = users.get(Json.toInt(cu.get("sharedby_user_id"), 0));
        json.put("sharedby_user", sharedBy == null ? null : messageUser(sharedBy));
        return json;
    }

    /** Public catalogs are open to all; a private project only to the phones it lists. */
    boolean isAuthorized(Catalogs.CatalogData catalog, Map<String, Object> user) {
        if (!catalog.isPrivate()) {
            return true;
        }
        return user != null && catalog.authorizedPhones.contains(Json.str(user.get("mobile")));
    }

    /* ---------------------------------------------------------------- platform lookups */

    Map<String, Object> platformRow(String list, int id) {
        for (Object o : Json.list(platform.get(list))) {
            if (Json.toInt(Json.map(o).get("id"), 0) == id) {
                return Json.map(o);
            }
        }
        return null;
    }

    Map<String, Object> platformRowByTitle(String list, String title) {
        for (Object o : Json.list(platform.get(list))) {
            if (Json.str(Json.map(o).get("title")).equals(title)) {
                return Json.map(o);
            }
        }
        return null;
    }

    Set<Integer> heldBack(int catalogId, String kind) {
        return heldBack.computeIfAbsent(catalogId, k -> new HashMap<>()).computeIfAbsent(kind, k -> new HashSet<>());
    }
}
