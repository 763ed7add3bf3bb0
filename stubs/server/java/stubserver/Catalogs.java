/*
 * Stand-in for the app's platform server, written from the app's callers (api/client/APICall,
 * api/call/CallOnSyncCatalog, CallOnPatchCatalog, misc/util/CloudFileUtil, storage/sqlite/
 * DatabaseClient.insertCatalog and the model.server parsers). Not the real server.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Catalog content: reads a catalog file of the data folder, joins it into the rows the app's
 * parsers read (pivots, image objects with sizes and hashes, form versions and archives), and
 * packs the full catalog or a patch into a zip whose sizes and SHA-256 go into the cloud file's
 * metadata.
 */
final class Catalogs {
    /** The kinds a catalog ships; each has a public_<kind> id list and is a patch request key. */
    static final String[] KINDS = {"products", "categories", "catalog_addresses", "videos", "forms", "scripts", "maps",
            "map_facilities", "map_connectors", "map_tracks", "compare_groups", "reference_groups"};
    private static final String[] ASSET_TYPES = {"", "app_on_boarding_screen", "app_home_image", "app_home_background"};

    private Catalogs() {
    }

    static final class CatalogData {
        int id;
        int ownerUserId;
        /** The catalog object (§3.A) as the lists, the enterprise call and the zip carry it. */
        Map<String, Object> catalog;
        Map<String, Object> currency;
        Object normalizations;
        final Map<String, List<Map<String, Object>>> rows = new LinkedHashMap<>();
        final List<String> permissions = new ArrayList<>();
        final Set<String> authorizedPhones = new HashSet<>();

        boolean isPrivate() {
            return Boolean.TRUE.equals(catalog.get("is_private_project"));
        }

        boolean isPublished() {
            return !Json.str(catalog.get("published_at")).isEmpty();
        }

        Map<String, Object> row(String kind, int id) {
            for (Map<String, Object> row : rows.get(kind)) {
                if (Json.toInt(row.get("id"), 0) == id) {
                    return row;
                }
            }
            return null;
        }
    }

    static CatalogData load(Store store, Map<String, Object> file) throws IOException {
        CatalogData data = new CatalogData();
        Map<String, Object> raw = Json.map(file.get("catalog"));
        data.id = Json.toInt(raw.get("id"), 0);
        data.ownerUserId = Json.toInt(file.get("owner_user_id"), 0);
        for (Object slug : Json.list(file.get("permissions"))) {
            data.permissions.add(Json.str(slug));
        }
        for (Object phone : Json.list(file.get("authorized_phones"))) {
            data.authorizedPhones.add(Json.str(phone));
        }
        Expander x = new Expander(store, data.id, Json.str(raw.get("published_at")));
        data.catalog = x.catalog(raw);
        Map<String, Object> currency = Json.map(file.get("currency"));
        if (currency != null) {
            data.currency = new LinkedHashMap<>(currency);
            Map<String, Object> country = store.countryById(Json.toInt(currency.get("country_id"), 0));
            data.currency.put("country", country == null ? null : store.countryJson(country));
        }
        data.normalizations = file.get("map_normalizations");
        for (String kind : KINDS) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object o : Json.list(file.get(kind))) {
                rows.add(x.row(kind, new LinkedHashMap<>(Json.map(o))));
            }
            data.rows.put(kind, rows);
        }
        return data;
    }

    /** The permission rows of the slugs a catalog grants. */
    static List<Object> permissions(Store store, CatalogData data) {
        List<Object> list = new ArrayList<>();
        for (Object o : Json.list(store.platform.get("permissions"))) {
            if (data.permissions.contains(Json.str(Json.map(o).get("slug")))) {
                list.add(o);
            }
        }
        return list;
    }

    /** The full catalog (§3.B): every row but the held-back ones, and every id in public_*. */
    static Map<String, Object> fullPayload(Store store, CatalogData data) {
        Map<String, Object> result = base(store, data);
        result.put("catalog", data.catalog);
        result.put("language", data.catalog.get("language"));
        result.put("currency", data.currency);
        result.put("map_connector_types", store.platform.get("map_connector_types"));
        result.put("form_question_types", store.platform.get("form_question_types"));
        Map<String, Set<Integer>> held = store.heldBack.getOrDefault(data.id, new LinkedHashMap<>());
        for (String kind : KINDS) {
            List<Object> shipped = new ArrayList<>();
            List<Object> ids = new ArrayList<>();
            for (Map<String, Object> row : data.rows.get(kind)) {
                int id = Json.toInt(row.get("id"), 0);
                ids.add(id);
                if (!held.getOrDefault(kind, new HashSet<>()).contains(id)) {
                    shipped.add(row);
                }
            }
            result.put(kind, shipped);
            result.put("public_" + kind, ids);
        }
        return result;
    }

    /** The rows asked for by a patch request (data.<kind> = [ids]); unknown ids are skipped. */
    static Map<String, Object> patchPayload(Store store, CatalogData data, Map<String, Object> asked) {
        Map<String, Object> result = base(store, data);
        for (String kind : KINDS) {
            Set<Integer> ids = new HashSet<>();
            for (Object id : Json.list(asked.get(kind))) {
                ids.add(Json.toInt(id, 0));
            }
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> row : data.rows.get(kind)) {
                if (ids.contains(Json.toInt(row.get("id"), 0))) {
                    rows.add(row);
                }
            }
            result.put(kind, rows);
        }
        return result;
    }

    private static Map<String, Object> base(Store store, CatalogData data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("catalog_id", data.id);
        result.put("resource_types", store.platform.get("resource_types"));
        result.put("map_normalizations", data.normalizations);
        return result;
    }

    /** A cloud file: requested first, then built and ready on a later status call. */
    static final class CloudFile {
        int id;
        int catalogId;
        String hash;
        String status = "requested";
        Map<String, Object> patchRequest;
        String uri = "";
        byte[] zip;
        Map<String, Object> metadata = new LinkedHashMap<>();

        Map<String, Object> json() {
            return Json.obj("id", id, "catalog_id", catalogId, "hash_id", hash, "status", status, "uri", uri, "ext", "zip",
                    "byte", zip == null ? 0 : zip.length, "metadata", metadata);
        }

        /** Packs the payload, in the common answer envelope, as the one JSON entry of a zip. */
        void build(Map<String, Object> payload) throws IOException {
            String name = (patchRequest == null ? "catalog-" : "patch-") + catalogId + "-" + hash;
            byte[] json = Json.write(Json.obj("status", "success", "message", "", "result", payload)).getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                out.putNextEntry(new ZipEntry(name + ".json"));
                out.write(json);
                out.closeEntry();
            }
            zip = bytes.toByteArray();
            uri = "cloud/" + name + ".zip";
            metadata = Json.obj(
                    "zip", Json.obj("file", name + ".zip", "sha256", sha256(zip), "byte_count", zip.length),
                    "json", Json.obj("file", name + ".json", "sha256", sha256(json), "byte_count", json.length));
            status = "ready";
        }
    }

    static String sha256(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Joins the compact rows of a catalog file into the shapes the app's parsers read. Every row
     * gets catalog_id and timestamps; images get their size, hash, pixel size and edge colours.
     */
    private static final class Expander {
        private final Store store;
        private final int catalogId;
        private final String at;

        Expander(Store store, int catalogId, String at) {
            this.store = store;
            this.catalogId = catalogId;
            this.at = at;
        }

        Map<String, Object> catalog(Map<String, Object> raw) throws IOException {
            Map<String, Object> c = new LinkedHashMap<>(raw);
            c.put("hash_id", hash("catalog", catalogId));
            if (Json.str(c.get("theme_configs_computed")).isEmpty()) {
                // the platform computes the home theme's config: with no overrides, the theme's own defaults
                c.put("theme_configs_computed", "{\"app_home_name\":\"default\",\"app_home\":{}}");
            }
            c.put("catalog_logo", image(c.remove("logo"), "catalog_id", catalogId, catalogId * 10 + 1, 1));
            c.put("catalog_banner", image(c.remove("banner"), "catalog_id", catalogId, catalogId * 10 + 2, 1));
            List<Object> assets = new ArrayList<>();
            for (Object o : Json.list(c.remove("asset_images"))) {
                Map<String, Object> a = Json.map(o);
                int type = java.util.Arrays.asList(ASSET_TYPES).indexOf(Json.str(a.get("type")));
                Map<String, Object> img = image(a.get("uri"), "catalog_id", catalogId, Json.toInt(a.get("id"), 0), Json.toInt(a.get("rank"), 1));
                img.put("catalog_asset_image_type_id", type);
                img.put("img_alt", Json.str(a.get("img_alt")));
                img.put("data", Json.str(a.get("data")));
                img.put("catalog_asset_image_type", Json.obj("id", type, "title", a.get("type"), "slug", a.get("type"), "description", ""));
                assets.add(img);
            }
            c.put("catalog_asset_images", assets);
            return c;
        }

        Map<String, Object> row(String kind, Map<String, Object> r) throws IOException {
            int id = Json.toInt(r.get("id"), 0);
            r.put("catalog_id", catalogId);
            r.putIfAbsent("created_at", at);
            r.putIfAbsent("updated_at", at);
            r.putIfAbsent("published_at", at);
            r.putIfAbsent("creator_user_id", 0);
            switch (kind) {
                case "categories":
                    r.put("hash_id", hash(kind, id));
                    r.put("category_logo", image(r.remove("logo"), "category_id", id, id * 10, 1));
                    r.put("category_banners", images(r.remove("banners"), "category_id", id));
                    r.put("category_video_pivots", pivots(r.remove("videos"), "video_id", "category_id", id));
                    break;
                case "products":
                    product(r, id);
                    break;
                case "catalog_addresses":
                    r.put("state", store.stateJson(Json.toInt(r.get("state_id"), 0)));
                    break;
                case "videos":
                    r.put("hash_id", hash(kind, id));
                    fileFacts(r, Json.str(r.get("uri")));
                    break;
                case "forms":
                    form(r, id);
                    break;
                case "maps":
                    r.put("hash_id", hash(kind, id));
                    r.put("map_logo", image(r.remove("logo"), "map_id", id, id * 10 + 1, 1));
                    r.put("map_layout", image(r.remove("layout"), "map_id", id, id * 10 + 2, 1));
                    for (Object p : Json.list(r.get("map_points"))) {
                        Json.map(p).putAll(Json.obj("map_id", id, "catalog_id", catalogId, "hash_id", hash("map_points", Json.toInt(Json.map(p).get("id"), 0)),
                                "created_at", at, "updated_at", at));
                    }
                    break;
                case "map_facilities":
                    r.put("published_map_facility_points", children(r.remove("points"), "map_facility_id", id));
                    break;
                case "map_connectors":
                    r.put("map_connector_points", children(r.remove("points"), "map_connector_id", id));
                    break;
                default:
                    break;
            }
            return r;
        }

        private void product(Map<String, Object> r, int id) throws IOException {
            r.put("hash_id", hash("products", id));
            r.put("product_logo", image(r.remove("logo"), "product_id", id, id * 10, 1));
            r.put("product_banners", images(r.remove("banners"), "product_id", id));
            r.put("product_images", images(r.remove("images"), "product_id", id));
            r.put("category_product_pivots", pivots(r.remove("categories"), "category_id", "product_id", id));
            r.put("product_video_pivots", pivots(r.remove("videos"), "video_id", "product_id", id));
            r.put("form_product_pivots", pivots(r.remove("forms"), "form_id", "product_id", id));
            r.put("product_script_pivots", pivots(r.remove("scripts"), "script_id", "product_id", id));
            for (Object o : Json.list(r.computeIfAbsent("packages", k -> new ArrayList<>()))) {
                Map<String, Object> p = Json.map(o);
                int min = Math.max(1, Json.toInt(p.get("min_quantity"), 1));
                int max = Json.toInt(p.get("max_quantity"), 0);
                p.putAll(Json.obj("product_id", id, "catalog_id", catalogId, "hash_id", hash("packages", Json.toInt(p.get("id"), 0)),
                        "created_at", at, "creator_user_id", 0, "derived_min_quantity", min, "derived_max_quantity", max <= 0 ? 0 : Math.max(min, max)));
            }
            children(r.computeIfAbsent("specifications", k -> new ArrayList<>()), "product_id", id);
            for (Object o : Json.list(r.computeIfAbsent("resources", k -> new ArrayList<>()))) {
                Map<String, Object> res = Json.map(o);
                res.putAll(Json.obj("product_id", id, "catalog_id", catalogId, "created_at", at, "creator_user_id", 0,
                        "hash_id", hash("resources", Json.toInt(res.get("id"), 0))));
                URI uri = URI.create(Json.str(res.get("url")));
                String[] userInfo = uri.getUserInfo() == null ? new String[]{"", ""} : (uri.getUserInfo() + ":").split(":", -1);
                res.putAll(Json.obj("url_scheme", Json.str(uri.getScheme()), "url_user", userInfo[0], "url_pass", userInfo[1],
                        "url_host", Json.str(uri.getHost()), "url_port", uri.getPort() < 0 ? "" : String.valueOf(uri.getPort()),
                        "url_path", Json.str(uri.getPath()), "url_query", Json.str(uri.getQuery()), "url_fragment", Json.str(uri.getFragment())));
            }
            children(r.computeIfAbsent("reference_products", k -> new ArrayList<>()), "product_id", id);
            children(r.computeIfAbsent("reference_categories", k -> new ArrayList<>()), "product_id", id);
        }

        /** Forms are stored as versions with archives (the app keeps the archive ids too). */
        private void form(Map<String, Object> r, int id) {
            Map<String, Object> archive = Json.obj("id", id + 2000000, "form_id", id);
            for (String key : new String[]{"title", "description", "button_submit", "thankyou_title", "thankyou_message", "is_title_visible",
                    "footer_title", "footer_description"}) {
                Object value = r.remove(key);
                archive.put(key, value == null ? ("is_title_visible".equals(key) ? Boolean.TRUE : "") : value);
            }
            List<Object> pages = new ArrayList<>();
            for (Object o : Json.list(r.remove("pages"))) {
                Map<String, Object> page = Json.map(o);
                int pageId = Json.toInt(page.get("id"), 0);
                List<Object> questions = new ArrayList<>();
                for (Object q : Json.list(page.get("questions"))) {
                    Map<String, Object> question = Json.map(q);
                    int questionId = Json.toInt(question.get("id"), 0);
                    Map<String, Object> type = null;
                    for (Object t : Json.list(store.platform.get("form_question_types"))) {
                        if (Json.str(Json.map(t).get("slug")).equals(question.get("type"))) {
                            type = Json.map(t);
                        }
                    }
                    questions.add(Json.obj("id", questionId + 1000000, "form_question_archive", Json.obj(
                            "id", questionId + 2000000, "form_question_id", questionId,
                            "form_question_type_id", type == null ? 0 : type.get("id"), "title", question.get("title"),
                            "description", Json.str(question.get("description")), "is_required", Boolean.TRUE.equals(question.get("is_required")),
                            "config", question.get("config") == null ? Json.obj() : question.get("config"))));
                }
                pages.add(Json.obj("id", pageId + 1000000, "form_page_archive", Json.obj("id", pageId + 2000000, "form_page_id", pageId,
                        "title", Json.str(page.get("title")), "description", Json.str(page.get("description"))), "form_question_versions", questions));
            }
            r.put("form_version", Json.obj("id", id + 1000000, "form_archive", archive, "form_page_versions", pages));
        }

        private List<Object> pivots(Object ids, String key, String ownerKey, int ownerId) {
            List<Object> list = new ArrayList<>();
            for (Object id : Json.list(ids)) {
                list.add(Json.obj(key, Json.toInt(id, 0), ownerKey, ownerId, "catalog_id", catalogId));
            }
            return list;
        }

        private List<Object> children(Object rows, String ownerKey, int ownerId) {
            List<Object> list = Json.list(rows);
            for (Object o : list) {
                Json.map(o).putAll(Json.obj(ownerKey, ownerId, "catalog_id", catalogId, "created_at", at, "updated_at", at, "published_at", at));
            }
            return list;
        }

        private List<Object> images(Object uris, String ownerKey, int ownerId) throws IOException {
            List<Object> list = new ArrayList<>();
            int rank = 0;
            for (Object uri : Json.list(uris)) {
                rank++;
                list.add(image(uri, ownerKey, ownerId, ownerId * 10 + rank, rank));
            }
            return list;
        }

        /** An image object (§3.A image) for a file under data/files, or null for no uri. */
        Map<String, Object> image(Object uri, String ownerKey, int ownerId, int id, int rank) throws IOException {
            if (uri == null || Json.str(uri).isEmpty()) {
                return null;
            }
            String path = Json.str(uri);
            Map<String, Object> img = Json.obj("id", id, ownerKey, ownerId, "catalog_id", catalogId, "title", "", "uri", path,
                    "ext", path.substring(path.lastIndexOf('.') + 1), "original_file_name", path.substring(path.lastIndexOf('/') + 1), "rank", rank);
            fileFacts(img, path);
            BufferedImage picture = ImageIO.read(new File(store.dataDir, "files/" + path));
            if (picture != null) {
                int w = picture.getWidth();
                int h = picture.getHeight();
                // one stored file serves each size the app asks for (sm, md, lg, orig): {"orig": {sha256, width, height, byte}, ...}
                Map<String, Object> size = Json.obj("sha256", img.get("checksum_sha256"), "width", w, "height", h, "byte", img.get("byte"));
                img.put("metadata", Json.obj("sm", size, "md", size, "lg", size, "orig", size));
                img.put("colors", Json.obj("top", color(picture, w / 2, 0), "bottom", color(picture, w / 2, h - 1),
                        "left", color(picture, 0, h / 2), "right", color(picture, w - 1, h / 2)));
            }
            return img;
        }

        private void fileFacts(Map<String, Object> row, String path) throws IOException {
            byte[] bytes = Files.readAllBytes(new File(store.dataDir, "files/" + path).toPath());
            row.put("byte", bytes.length);
            row.put("checksum_sha256", sha256(bytes));
            row.putIfAbsent("ext", path.substring(path.lastIndexOf('.') + 1));
            row.putIfAbsent("original_file_name", path.substring(path.lastIndexOf('/') + 1));
        }

        private static String color(BufferedImage picture, int x, int y) {
            return String.format("#%06X", picture.getRGB(x, y) & 0xFFFFFF);
        }

        private static String hash(String kind, int id) {
            return sha256((kind + ":" + id).getBytes(StandardCharsets.UTF_8)).substring(0, 16);
        }
    }
}
