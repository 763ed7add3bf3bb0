/*
 * Turns the catalog JSON of a downloaded sync or patch zip into typed server models. The
 * constructor lets APIBaseModel read the envelope without parsing, records whether the body is a
 * patch, and then runs parse() itself. parse() reads catalog and catalog_id first, then the
 * content lists both forms share, and stops there for a patch; the full form goes on to the
 * language, currency, type lists and public_* id lists. Two private helpers turn the id arrays and
 * the map_normalizations object into plain Java collections that are never null.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.server.ServerAddressModel;
import com.telmelix.android.user.model.server.ServerCatalogModel;
import com.telmelix.android.user.model.server.ServerCategoryModel;
import com.telmelix.android.user.model.server.ServerCompareGroupModel;
import com.telmelix.android.user.model.server.ServerCurrencyModel;
import com.telmelix.android.user.model.server.ServerFormModel;
import com.telmelix.android.user.model.server.ServerLanguageModel;
import com.telmelix.android.user.model.server.ServerMapConnectorModel;
import com.telmelix.android.user.model.server.ServerMapConnectorTypeModel;
import com.telmelix.android.user.model.server.ServerMapFacilityModel;
import com.telmelix.android.user.model.server.ServerMapModel;
import com.telmelix.android.user.model.server.ServerMapTrackModel;
import com.telmelix.android.user.model.server.ServerProductModel;
import com.telmelix.android.user.model.server.ServerReferenceGroupModel;
import com.telmelix.android.user.model.server.ServerResourceTypeModel;
import com.telmelix.android.user.model.server.ServerScriptModel;
import com.telmelix.android.user.model.server.ServerTypeModel;
import com.telmelix.android.user.model.server.ServerVideoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The catalog JSON inside a downloaded sync or patch zip, in the usual envelope.
 * <p>
 * The full form carries the catalog, its language and currency, every kind of content and the
 * public_* id lists that say which rows the catalog has now. The patch form carries only the
 * content kinds that DatabaseClient.insertCatalogPatch writes, so the rest stays null.
 * catalog_id is read from the result, or from the catalog when the key is absent.
 * map_normalizations is an object keyed by map id, e.g. {"12": 1.5}.
 */
public class APICatalogModel extends APIBaseModel {
    /**
     * Fixed for the life of the object; parse() reads it twice, to skip the catalog object and to
     * stop before the full-only fields.
     */
    private final boolean isPatch;

    public int catalog_id;
    public ServerCatalogModel catalog;
    public ServerLanguageModel language;
    public ServerCurrencyModel currency;

    public ArrayList<ServerResourceTypeModel> resource_types;
    public ArrayList<ServerMapConnectorTypeModel> map_connector_types;
    public ArrayList<ServerTypeModel> form_question_types;

    public ArrayList<ServerCategoryModel> categories;
    public ArrayList<ServerProductModel> products;
    public ArrayList<ServerAddressModel> catalog_addresses;
    public ArrayList<ServerVideoModel> videos;
    public ArrayList<ServerFormModel> forms;
    public ArrayList<ServerScriptModel> scripts;
    public ArrayList<ServerMapModel> maps;
    public HashMap<Integer, Double> map_normalizations;
    public ArrayList<ServerMapFacilityModel> map_facilities;
    public ArrayList<ServerMapConnectorModel> map_connectors;
    public ArrayList<ServerMapTrackModel> map_tracks;
    public ArrayList<ServerCompareGroupModel> compare_groups;
    public ArrayList<ServerReferenceGroupModel> reference_groups;

    public ArrayList<Integer> public_products;
    public ArrayList<Integer> public_categories;
    public ArrayList<Integer> public_catalog_addresses;
    public ArrayList<Integer> public_videos;
    public ArrayList<Integer> public_forms;
    public ArrayList<Integer> public_scripts;
    public ArrayList<Integer> public_maps;
    public ArrayList<Integer> public_map_facilities;
    public ArrayList<Integer> public_map_connectors;
    public ArrayList<Integer> public_map_tracks;
    public ArrayList<Integer> public_compare_groups;
    public ArrayList<Integer> public_reference_groups;

    /**
     * isPatch is set before parse() runs because parse() branches on it.
     */
    public APICatalogModel(String response, boolean isPatch) {
        // Passing true here would run parse() inside the super constructor while isPatch still
        // holds its default false, so a patch would be read as a full catalog.
        super(response, false);
        this.isPatch = isPatch;
        this.parse();
    }

    @Override
    void parse() {
        // A patch never reads the catalog object, so catalog stays null and the fallback below is
        // 0.
        if (!isPatch) {
            this.catalog = ServerCatalogModel.parse(this.jResult, "catalog");
        }
        // Needs catalog parsed first. Example: a full body with catalog {"id": 7} and no
        // catalog_id key gives 7; a patch without the key gives 0; an explicit "catalog_id": 9
        // wins in both.
        this.catalog_id = JSONReader.getInt(this.jResult, "catalog_id", this.catalog != null ? this.catalog.id : 0);

        // Content kinds read in both forms; none of these readers takes catalog_id, unlike the
        // three after the patch return.
        this.resource_types = ServerResourceTypeModel.parses(this.jResult, "resource_types");
        this.categories = ServerCategoryModel.parses(this.jResult, "categories");
        this.products = ServerProductModel.parses(this.jResult, "products");
        this.catalog_addresses = ServerAddressModel.parses(this.jResult, "catalog_addresses");
        this.videos = ServerVideoModel.parses(this.jResult, "videos");
        this.maps = ServerMapModel.parses(this.jResult, "maps");
        // parseNormalizations gets whatever object the reader returns and turns a null into an
        // empty map.
        this.map_normalizations = parseNormalizations(JSONReader.getJSONObject(this.jResult, "map_normalizations"));
        this.map_facilities = ServerMapFacilityModel.parses(this.jResult, "map_facilities");
        this.map_connectors = ServerMapConnectorModel.parses(this.jResult, "map_connectors");
        this.map_tracks = ServerMapTrackModel.parses(this.jResult, "map_tracks");
        this.compare_groups = ServerCompareGroupModel.parses(this.jResult, "compare_groups");
        this.forms = ServerFormModel.parses(this.jResult, "forms");
        this.scripts = ServerScriptModel.parses(this.jResult, "scripts");
        this.reference_groups = ServerReferenceGroupModel.parses(this.jResult, "reference_groups");

        // From here on the fields stay null for a patch, so a patch's public_products is null
        // while a full body lacking that key gets an empty list.
        if (isPatch) {
            return;
        }

        this.language = ServerLanguageModel.parse(this.jResult, "language");
        // These three readers are given catalog_id, so it has to be settled above before they run.
        this.currency = ServerCurrencyModel.parse(this.jResult, "currency", this.catalog_id);
        this.map_connector_types = ServerMapConnectorTypeModel.parses(this.jResult, "map_connector_types", this.catalog_id);
        this.form_question_types = ServerTypeModel.parses(this.jResult, "form_question_types", this.catalog_id);

        this.public_products = parseIds("public_products");
        this.public_categories = parseIds("public_categories");
        this.public_catalog_addresses = parseIds("public_catalog_addresses");
        this.public_videos = parseIds("public_videos");
        this.public_forms = parseIds("public_forms");
        this.public_scripts = parseIds("public_scripts");
        this.public_maps = parseIds("public_maps");
        this.public_map_facilities = parseIds("public_map_facilities");
        this.public_map_connectors = parseIds("public_map_connectors");
        this.public_map_tracks = parseIds("public_map_tracks");
        this.public_compare_groups = parseIds("public_compare_groups");
        this.public_reference_groups = parseIds("public_reference_groups");
    }

    /**
     * A missing array gives an empty list, which DatabaseClient reads as "none of this kind".
     * Entries that are not positive integers are skipped.
     */
    private ArrayList<Integer> parseIds(String key) {
        // A fresh list on each call, so the result is never null and never shared between fields.
        ArrayList<Integer> ids = new ArrayList<>();
        JSONArray jIds = JSONReader.getJSONArray(this.jResult, key);
        if (jIds == null) {
            return ids;
        }
        for (int i = 0; i < jIds.length(); i++) {
            // optInt turns a numeric text into its number and anything else into 0, which the
            // check below drops along with negatives; duplicates are kept. Example: [4, "9", -2,
            // "x", 4] gives [4, 9, 4].
            int id = jIds.optInt(i, 0);
            if (id > 0) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Keys that are not map ids and values that are not numbers are skipped.
     */
    private static HashMap<Integer, Double> parseNormalizations(JSONObject jNormalizations) {
        HashMap<Integer, Double> normalizations = new HashMap<>();
        if (jNormalizations == null) {
            return normalizations;
        }
        Iterator<String> keys = jNormalizations.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // getDouble fails on a value that is not a number and parseInt on a key such as
                // "abc" or "1.5"; either failure skips only this pair. Example: {"12": 1.5, " 3":
                // 2, "x": 4, "5": "big"} gives {12=1.5, 3=2.0}, since keys are trimmed.
                double value = jNormalizations.getDouble(key);
                normalizations.put(Integer.parseInt(key.trim()), value);
            } catch (Exception e) {
                // Not a map id with a number: left out.
            }
        }
        return normalizations;
    }
}
