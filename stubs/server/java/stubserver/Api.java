/*
 * Stand-in for the app's platform server, written from the app's callers (api/client/APICall,
 * api/restclient/RestClient and the model.api parsers). Not the real server.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What every API route shares: the parsed request with its caller, and the answer envelope
 * {"status", "message", "result"} that the app's APIBaseModel reads.
 */
final class Api {
    private Api() {
    }

    interface Route {
        Reply handle(Call call) throws Failure;
    }

    /** One request: its JSON body, the body's "data" object and the caller it names. */
    static final class Call {
        final Store store;
        final String base;
        final Map<String, Object> body;
        final Map<String, Object> data;
        /** The logged-in user named by api_token (and login_session), or null. */
        final Map<String, Object> user;
        final Map<String, Object> session;

        Call(Store store, String base, Map<String, Object> body) throws Failure {
            this.store = store;
            this.base = base;
            this.body = body;
            Map<String, Object> d = Json.map(body.get("data"));
            this.data = d == null ? new LinkedHashMap<>() : d;
            String token = Json.str(body.get("api_token"));
            if (token.isEmpty()) {
                this.session = null;
                this.user = null;
                return;
            }
            Map<String, Object> s = store.sessions.get(token);
            int loginSession = Json.toInt(body.get("login_session"), 0);
            if (s == null || (loginSession > 0 && loginSession != Json.toInt(s.get("id"), 0))) {
                throw new Failure(401, "error", "Login session is not valid");
            }
            this.session = s;
            this.user = store.users.get(Json.toInt(s.get("user_id"), 0));
        }

        Map<String, Object> requireUser() throws Failure {
            if (user == null) {
                throw new Failure(401, "error", "Login required");
            }
            return user;
        }

        int userId() {
            return user == null ? 0 : Json.toInt(user.get("id"), 0);
        }

        /** The catalog named by the top-level catalog_id; 404 when there is none. */
        Catalogs.CatalogData catalog() throws Failure {
            Catalogs.CatalogData catalog = store.catalogs.get(Json.toInt(body.get("catalog_id"), 0));
            if (catalog == null) {
                throw new Failure(404, "error", "Catalog not found");
            }
            return catalog;
        }

        /** The source type row matching the "source" the app sends with every call. */
        Map<String, Object> sourceType() {
            Map<String, Object> type = store.platformRowByTitle("source_types", Json.str(body.get("source")));
            return type != null ? type : store.platformRowByTitle("source_types", "mini_app_android");
        }
    }

    static final class Reply {
        final int code;
        final Map<String, Object> envelope;

        Reply(int code, Map<String, Object> envelope) {
            this.code = code;
            this.envelope = envelope;
        }
    }

    /** A refusal: an HTTP error code, or 200 with status "fail" for a request the app may retry. */
    static class Failure extends Exception {
        final int code;
        final String status;

        Failure(int code, String status, String message) {
            super(message);
            this.code = code;
            this.status = status;
        }

        Reply reply() {
            return new Reply(code, Json.obj("status", status, "message", getMessage(), "result", Json.obj()));
        }
    }

    static Reply ok(String message, Map<String, Object> result) {
        return new Reply(200, Json.obj("status", "success", "message", message, "result", result));
    }

    static Failure fail(String message) {
        return new Failure(200, "fail", message);
    }

    static String text(Map<String, Object> map, String key) {
        return Json.str(map.get(key)).trim();
    }
}
