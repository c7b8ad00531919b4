/*
 * The stand-in server's routes for the app's API (api/ApiService): sign-in tokens, the user's
 * account and coins, check-in, gift, lottery, lucky tasks and the reports. State is kept per user;
 * a call that needs a user and has no known token gets HTTP 401. Files for downloads are served
 * from GET /files/<name> (bytes computed from the name and the size asked with ?size=).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

class ApiRoutes {

    /** One user of the server. */
    static class User {
        final String id = UUID.randomUUID().toString();
        String email;
        String locale;
        int motivateType;
        int coins;
        int todayCoins;
        LocalDate coinsDay = LocalDate.now();
        LocalDate lastCheckin;
        int consecutiveCheckinCount;
        boolean giftTaken;
        String refreshToken;
        LocalDate luckyDay;
        int luckyTasks;

        void earn(int amount) {
            if (!LocalDate.now().equals(coinsDay)) {
                coinsDay = LocalDate.now();
                todayCoins = 0;
            }
            coins += amount;
            todayCoins += amount;
        }

        JsonObject account() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("email", email);
            o.addProperty("username", email == null ? id : email.split("@")[0]);
            o.addProperty("locale", locale);
            o.addProperty("coins", coins);
            o.addProperty("todayCoins", LocalDate.now().equals(coinsDay) ? todayCoins : 0);
            o.addProperty("consecutiveCheckinCount", consecutiveCheckinCount);
            o.addProperty("newUserGiftAvailable", !giftTaken);
            o.addProperty("motivateType", motivateType);
            o.addProperty("inviteCode", id.substring(0, 8));
            return o;
        }
    }

    static final int CHECKIN_COINS = 50;
    static final int GIFT_COINS = 500;

    /** Users by their sign-in account (the id token's subject), by access token and by refresh token. */
    final Map<String, User> bySubject = new HashMap<>();
    final Map<String, User> byAccessToken = new HashMap<>();
    final Map<String, User> byRefreshToken = new HashMap<>();

    static void register(StubServer server) {
        ApiRoutes r = new ApiRoutes();
        server.route("POST", "/v1/auth/convert-token", r::convertToken);
        server.route("POST", "/v1/auth/token", r::refreshToken);
        server.route("GET", "/v1/active-user/", req -> {
            User u = r.user(req);
            if (u != null) req.plain(u.account());
        });
        server.route("POST", "/v1/active-user/checkin/", req -> {
            User u = r.user(req);
            if (u == null) return;
            if (LocalDate.now().equals(u.lastCheckin)) {
                req.ok("already");
                return;
            }
            u.consecutiveCheckinCount = LocalDate.now().minusDays(1).equals(u.lastCheckin) ? u.consecutiveCheckinCount + 1 : 1;
            u.lastCheckin = LocalDate.now();
            u.earn(CHECKIN_COINS);
            req.ok(CHECKIN_COINS);
        });
        server.route("POST", "/v1/active-user/gift/", req -> {
            User u = r.user(req);
            if (u == null) return;
            if (u.giftTaken) {
                req.error(409, "gift already taken");
                return;
            }
            u.giftTaken = true;
            u.earn(GIFT_COINS);
            req.ok(GIFT_COINS);
        });
        server.route("POST", "/v1/game-lottery/", req -> {
            User u = r.user(req);
            if (u == null) return;
            if (!"reward".equals(str(req.json(), "action"))) {
                req.error(400, "unknown action");
                return;
            }
            int reward = 10 + (u.coins + u.todayCoins) % 91;
            u.earn(reward);
            req.ok(reward);
        });
        server.route("POST", "/v1/app-open/", req -> r.report(server, req, "app-open", req.form, req.form::get, "gaid", "packageName"));
        server.route("POST", "/api/1/active/daily/realtime", req -> {
            JsonObject body = req.json();
            r.report(server, req, "active-daily", body, key -> str(body, key), "packageName", "activeId");
        });
        server.route("POST", "/v1/ads-display/", req -> {
            JsonObject body = req.json();
            if (!body.has("adInfos") || !body.get("adInfos").isJsonArray()) {
                req.error(400, "adInfos missing");
                return;
            }
            for (JsonElement e : body.getAsJsonArray("adInfos")) {
                server.state.report("ads-display", e);
            }
            req.ok(body.getAsJsonArray("adInfos").size());
        });
        server.route("POST", "/v1/lucky-tasks/assign/", req -> {
            User u = r.user(req);
            if (u == null) return;
            JsonObject body = req.json();
            JsonArray ads = body.has("ads") && body.get("ads").isJsonArray() ? body.getAsJsonArray("ads") : new JsonArray();
            if (ads.size() == 0) {
                req.error(400, "no ads");
                return;
            }
            server.state.report("lucky-assign", body);
            // a user's day: first one of the offers sent, then a click task, then nothing
            if (!LocalDate.now().equals(u.luckyDay)) {
                u.luckyDay = LocalDate.now();
                u.luckyTasks = 0;
            }
            JsonObject task = new JsonObject();
            if (u.luckyTasks == 0) {
                task.add("adTask", ads.get(0));
                task.addProperty("money", 50);
            }
            task.addProperty("clickTask", u.luckyTasks == 1);
            task.addProperty("clickCoins", 100);
            u.luckyTasks++;
            req.plain(task);
        });
        server.route("PATCH", "/v1/lucky-click-task", req -> {
            JsonObject body = req.json();
            if (str(body, "id") == null) {
                req.error(400, "id missing");
                return;
            }
            server.state.report("lucky-click", body);
            User u = r.byAccessToken.get(req.token());
            if (u != null) u.earn(100);
            req.ok(100);
        });
        server.route("GET", "/files/*", req -> {
            String name = req.path.substring("/files/".length());
            int size = Integer.parseInt(req.query.getOrDefault("size", "4096"));
            byte[] bytes = new byte[size];
            for (int i = 0; i < size; i++) bytes[i] = (byte) name.charAt(i % name.length());
            req.sendBytes(name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream", bytes);
        });
    }

    private void convertToken(StubServer.Request req) throws IOException {
        JsonObject claims = claims(req.form.get("token"));
        if (claims == null || str(claims, "sub") == null) {
            req.error(400, "invalid_token");
            return;
        }
        User u = bySubject.computeIfAbsent(str(claims, "sub"), k -> new User());
        u.email = str(claims, "email");
        u.locale = req.form.get("locale");
        u.motivateType = parseInt(req.form.get("motivateLevel"));
        req.plain(issue(u));
    }

    private void refreshToken(StubServer.Request req) throws IOException {
        User u = byRefreshToken.remove(req.form.get("refresh_token"));
        if (u == null || !"refresh_token".equals(req.form.get("grant_type"))) {
            req.error(401, "invalid_grant");
            return;
        }
        byAccessToken.values().remove(u);
        req.plain(issue(u));
    }

    private JsonObject issue(User u) {
        String access = UUID.randomUUID().toString();
        u.refreshToken = UUID.randomUUID().toString();
        byAccessToken.put(access, u);
        byRefreshToken.put(u.refreshToken, u);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", u.refreshToken);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", 36000);
        return o;
    }

    /** The user of the request's token; replies 401 and gives null when there is none. */
    private User user(StubServer.Request req) throws IOException {
        User u = byAccessToken.get(req.token());
        if (u == null) req.error(401, "unknown token");
        return u;
    }

    /** Keeps a report whose required fields (read with field) are all there; else 400. */
    private void report(StubServer server, StubServer.Request req, String kind, Object body,
                        Function<String, String> field, String... required) throws IOException {
        for (String name : required) {
            String value = field.apply(name);
            if (value == null || value.isEmpty()) {
                req.error(400, name + " missing");
                return;
            }
        }
        server.state.report(kind, body);
        req.ok(server.state.count(kind));
    }

    /** The claims of a sign-in id token (a JWT: header.payload.signature, Base64url), or null. */
    private static JsonObject claims(String idToken) {
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
        if (parts.length < 2) return null;
        try {
            String json = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
