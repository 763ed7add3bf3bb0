/*
 * Stand-in for the app's platform server, written from the app's callers (api/client/APICall,
 * api/call/CallOnSyncCatalog, CallOnPatchCatalog, CallOnAddCatalog, CallOnRemoveCatalog,
 * CallOnGetUserCatalogs, storage/sqlite/DatabaseClient and the model.server parsers). Not the
 * real server.
 */
package stubserver;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Api.Call;
import stubserver.Api.Failure;
import stubserver.Api.Reply;

/**
 * The catalog calls: the user's catalogs, search, featured, sync, patch and
 * cloud file status, adding, removing and sharing a catalog.
 */
final class CatalogApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private CatalogApi() {
    }

    static void register(Map<String, Api.Route> routes) {
        routes.put("POST /catalogs", CatalogApi::userCatalogs);
        routes.put("POST /catalogs/search", CatalogApi::search);
        routes.put("POST /catalogs/featured", CatalogApi::featured);
        routes.put("PUT /catalog/sync", CatalogApi::sync);
        routes.put("PUT /catalog/patch", CatalogApi::patch);
        routes.put("POST /catalog/status", CatalogApi::status);
        routes.put("PUT /catalog/user", CatalogApi::addCatalog);
        routes.put("DELETE /catalog/user", CatalogApi::removeCatalog);
        routes.put("PUT /catalog/users", CatalogApi::shareCatalog);
    }

    private static Reply userCatalogs(Call c) throws Failure {
        Map<String, Object> user = c.requireUser();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> cu : c.store.catalogUsers) {
            if (Json.toInt(cu.get("user_id"), 0) == c.userId() && c.store.catalogs.containsKey(Json.toInt(cu.get("catalog_id"), 0))) {
                list.add(c.store.catalogUserJson(cu));
            }
        }
        return Api.ok("", Json.obj("user", c.store.messageUser(user), "catalog_users", list));
    }

    /** Published public catalogs of the mini app whose title or description holds the query. */
    private static Reply search(Call c) {
        String query = Api.text(c.data, "query").toLowerCase(Locale.ROOT);
        List<Object> list = new ArrayList<>();
        for (Catalogs.CatalogData cat : c.store.catalogs.values()) {
            String text = (Json.str(cat.catalog.get("title")) + " " + Json.str(cat.catalog.get("description"))).toLowerCase(Locale.ROOT);
            if (cat.isPublished() && !cat.isPrivate() && !Boolean.TRUE.equals(cat.catalog.get("is_enterprise")) && text.contains(query)) {
                list.add(cat.catalog);
            }
        }
        return Api.ok(list.size() + " catalogs found", Json.obj("catalogs", list));
    }

    private static Reply featured(Call c) {
        List<Object> list = new ArrayList<>();
        for (Object o : Json.list(c.store.platform.get("featured_catalogs"))) {
            Map<String, Object> f = Json.map(o);
            Catalogs.CatalogData cat = c.store.catalogs.get(Json.toInt(f.get("catalog_id"), 0));
            if (cat != null && cat.isPublished()) {
                list.add(Json.obj("id", f.get("id"), "rank", f.get("rank"), "catalog", cat.catalog));
            }
        }
        return Api.ok("", Json.obj("catalogs", list));
    }

    /** What the sync, patch and status answers share (APICloudFileModel). */
    private static Map<String, Object> cloudResult(Call c, Catalogs.CatalogData cat, boolean authorized) {
        return Json.obj("catalog_id", cat.id, "catalog_updated_at", cat.catalog.get("updated_at"),
                "permissions", Catalogs.permissions(c.store, cat), "is_authorized_user", authorized);
    }

    /** Private projects answer only their members; others get status fail and the flag false. */
    private static Map<String, Object> authorized(Call c, Catalogs.CatalogData cat) throws Failure {
        boolean member = c.store.isAuthorized(cat, c.user);
        Map<String, Object> result = cloudResult(c, cat, member);
        if (!member) {
            throw new RefusedWithResult(c.user == null ? "Sign in to open this private project" : "You are not a member of this private project", result);
        }
        return result;
    }

    /** A fail answer that still carries the cloud-file result (flag and permissions). */
    static final class RefusedWithResult extends Failure {
        final Map<String, Object> result;

        RefusedWithResult(String message, Map<String, Object> result) {
            super(200, "fail", message);
            this.result = result;
        }

        @Override
        Reply reply() {
            return new Reply(200, Json.obj("status", "fail", "message", getMessage(), "result", result));
        }
    }

    /**
     * Nothing to download when the app already has this updated_at (and nothing is held back);
     * otherwise a cloud file is requested and built when the app next asks for its status.
     */
    private static Reply sync(Call c) throws Failure {
        Catalogs.CatalogData cat = c.catalog();
        Map<String, Object> result = authorized(c, cat);
        String have = Api.text(c.data, "catalog_updated_at");
        boolean holdsBack = c.store.heldBack.containsKey(cat.id) && c.store.heldBack.get(cat.id).values().stream().anyMatch(s -> !s.isEmpty());
        if (have.equals(cat.catalog.get("updated_at")) && !holdsBack) {
            return Api.ok("Catalog is up to date", result);
        }
        result.put("cloud_file", newCloudFile(c, cat, null).json());
        return Api.ok("Catalog sync requested", result);
    }

    private static Reply patch(Call c) throws Failure {
        Catalogs.CatalogData cat = c.catalog();
        Map<String, Object> result = authorized(c, cat);
        Map<String, Object> asked = new LinkedHashMap<>();
        for (String kind : Catalogs.KINDS) {
            if (!Json.list(c.data.get(kind)).isEmpty()) {
                asked.put(kind, c.data.get(kind));
            }
        }
        if (asked.isEmpty()) {
            throw Api.fail("No rows asked for");
        }
        result.put("cloud_file", newCloudFile(c, cat, asked).json());
        return Api.ok("Catalog patch requested", result);
    }

    private static Reply status(Call c) throws Failure {
        Catalogs.CatalogData cat = c.catalog();
        Map<String, Object> result = authorized(c, cat);
        Catalogs.CloudFile file = c.store.cloudFiles.get(Api.text(c.body, "cloud_file_hash_id"));
        if (file == null || file.catalogId != cat.id) {
            throw new Failure(404, "error", "Cloud file not found");
        }
        if ("requested".equals(file.status)) {
            build(c, cat, file);
        }
        result.put("cloud_file", file.json());
        return Api.ok("Cloud file " + file.status, result);
    }

    private static Catalogs.CloudFile newCloudFile(Call c, Catalogs.CatalogData cat, Map<String, Object> patchRequest) throws Failure {
        Catalogs.CloudFile file = new Catalogs.CloudFile();
        file.id = c.store.next("cloud_file");
        file.catalogId = cat.id;
        byte[] random = new byte[8];
        RANDOM.nextBytes(random);
        StringBuilder hex = new StringBuilder();
        for (byte b : random) {
            hex.append(String.format("%02x", b));
        }
        file.hash = hex.toString();
        file.patchRequest = patchRequest;
        c.store.cloudFiles.put(file.hash, file);
        if (c.store.cloudFilesReadyAtOnce) {
            build(c, cat, file);
        }
        return file;
    }

    private static void build(Call c, Catalogs.CatalogData cat, Catalogs.CloudFile file) throws Failure {
        try {
            file.build(file.patchRequest == null ? Catalogs.fullPayload(c.store, cat) : Catalogs.patchPayload(c.store, cat, file.patchRequest));
        } catch (IOException e) {
            file.status = "failed";
            throw new Failure(500, "error", "Could not build the catalog file: " + e.getMessage());
        }
    }

    /** Adds the catalog to the user's list, or accepts a share; without login it is not kept. */
    private static Reply addCatalog(Call c) throws Failure {
        Catalogs.CatalogData cat = c.catalog();
        if (!cat.isPublished()) {
            throw Api.fail("This catalog is not published");
        }
        if (c.user == null) {
            return Api.ok("Catalog added", Json.obj("catalog_user", Json.obj("id", 0, "catalog_id", cat.id, "user_id", 0,
                    "is_added", true, "catalog", cat.catalog, "sharedby_user", null)));
        }
        if (!c.store.isAuthorized(cat, c.user)) {
            throw Api.fail("You are not a member of this private project");
        }
        Map<String, Object> cu = c.store.catalogUser(c.userId(), cat.id);
        if (cu == null) {
            cu = Json.obj("id", c.store.next("catalog_user"), "user_id", c.userId(), "catalog_id", cat.id);
            c.store.catalogUsers.add(cu);
        }
        cu.put("is_added", true);
        return Api.ok("Catalog added", Json.obj("catalog_user", c.store.catalogUserJson(cu)));
    }

    private static Reply removeCatalog(Call c) throws Failure {
        Catalogs.CatalogData cat = c.catalog();
        if (c.user != null) {
            c.store.catalogUsers.remove(c.store.catalogUser(c.userId(), cat.id));
        }
        return Api.ok("Catalog removed", Json.obj("catalog_id", cat.id));
    }

    /** Shares a catalog the caller has with other phone numbers (new numbers get a user). */
    private static Reply shareCatalog(Call c) throws Failure {
        c.requireUser();
        Catalogs.CatalogData cat = c.catalog();
        if (c.store.catalogUser(c.userId(), cat.id) == null) {
            throw Api.fail("Add the catalog before sharing it");
        }
        List<Object> phones = Json.list(c.data.get("phones"));
        if (phones.isEmpty()) {
            throw Api.fail("data.phones is required");
        }
        List<Object> shared = new ArrayList<>();
        for (Object o : phones) {
            String phone = Json.str(o).trim();
            if (!phone.matches("\\+[1-9][0-9]{7,14}")) {
                throw Api.fail("Phone number '" + phone + "' is not valid");
            }
            Map<String, Object> user = c.store.userByPhone(phone);
            if (user == null) {
                user = c.store.newUser(phone, 0, "");
            }
            int userId = Json.toInt(user.get("id"), 0);
            Map<String, Object> cu = c.store.catalogUser(userId, cat.id);
            if (cu == null) {
                cu = Json.obj("id", c.store.next("catalog_user"), "user_id", userId, "catalog_id", cat.id, "is_added", false,
                        "sharedby_user_id", c.userId());
                c.store.catalogUsers.add(cu);
            }
            shared.add(c.store.catalogUserJson(cu));
        }
        return Api.ok("Catalog shared with " + shared.size() + " numbers", Json.obj("catalog_users", shared));
    }
}
