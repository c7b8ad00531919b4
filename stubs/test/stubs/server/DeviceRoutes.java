/*
 * The stand-in server's routes for the device part (see StubServer): phone/ApiService (gaid-vary,
 * device-info GET/POST, install) and the app API's server-nonce, attestation and fcm-info; plus the
 * update APK that the device-info answer offers. Reports are kept in StubState by kind.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class DeviceRoutes {
    /** The version the device-info answer offers (0: none), and whether through the Play Store. */
    public static int offeredVersion;
    public static boolean offerGpUpgrade;
    /** The APK served for the offered version. */
    public static byte[] apk = "stand-in update apk".getBytes(StandardCharsets.UTF_8);

    private final Set<String> nonces = new HashSet<>();

    static void register(StubServer server) {
        DeviceRoutes routes = new DeviceRoutes();
        StubState state = server.state;

        server.route("GET", "/v1/device-info", req -> {
            if (isEmpty(req.query.get("pkg_name"))) {
                req.error(400, "pkg_name missing");
                return;
            }
            JsonObject items = new JsonObject();
            items.addProperty("rootApps", base64("com.topjohnwu.magisk,eu.chainfire.supersu"));
            items.addProperty("suspiciousApps", base64("de.robv.android.xposed.installer,com.saurik.substrate"));
            items.addProperty("popularApps", base64("com.whatsapp,com.android.chrome," + req.query.get("pkg_name")));
            // the specific check also asks for the app-cloner hosts
            items.addProperty("watchedApps", "true".equals(req.query.get("sepc")) ? base64("com.lbe.parallel.intl,com.excean.gspace") : "");
            items.addProperty("checkLocale", true);
            items.addProperty("checkSecondEnter", true);
            if (offeredVersion > 0) {
                JsonObject info = new JsonObject();
                info.addProperty("versionCode", offeredVersion);
                info.addProperty("versionDescription", "Version " + offeredVersion);
                info.addProperty("showUpdateWindow", true);
                info.addProperty("gpUpgrade", offerGpUpgrade);
                if (!offerGpUpgrade) {
                    info.addProperty("downloadUrl", "http://" + req.header("Host") + "/v1/app/latest.apk");
                    info.addProperty("size", apk.length);
                }
                items.add("appVersionInfo", info);
            }
            req.plain(items);
        });
        server.route("GET", "/v1/app/latest.apk", req -> req.sendBytes("application/vnd.android.package-archive", apk));
        server.route("POST", "/v1/device-info", req -> {
            JsonObject vo = req.json();
            if (isEmpty(str(vo, "packageName"))) {
                req.error(400, "packageName missing");
                return;
            }
            if (req.token() != null) {
                vo.addProperty("token", req.token());
            }
            state.report("device-info", vo);
            req.ok(null);
        });
        server.route("POST", "/v1/install", req -> {
            JsonObject info = req.json();
            if (isEmpty(str(info, "packageName")) || !info.has("install")) {
                req.error(400, "packageName or install missing");
                return;
            }
            state.report("install", info);
            req.ok(null);
        });
        server.route("POST", "/api/1/check/gaid-vary", req -> {
            JsonObject vary = req.json();
            if (isEmpty(str(vary, "gaidFrom")) || isEmpty(str(vary, "gaidTo"))) {
                req.envelope(0, "gaidFrom or gaidTo missing", null);
                return;
            }
            state.report("gaid-vary", vary);
            req.ok(null);
        });
        server.route("POST", "/v1/device-info/server-nonce", req -> {
            if (isEmpty(str(req.json(), "packageName"))) {
                req.error(400, "packageName missing");
                return;
            }
            String nonce = UUID.randomUUID().toString();
            routes.nonces.add(nonce);
            JsonObject answer = new JsonObject();
            answer.addProperty("serverNonce", nonce);
            req.plain(answer);
        });
        server.route("POST", "/v1/device-info/attestation", req -> {
            JsonObject vo = req.json();
            String nonce = str(vo, "serverNonce");
            String[] jws = String.valueOf(str(vo, "jwsResult")).split("\\.");
            String signed = null;
            if (jws.length >= 2) {
                JsonObject payload = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(jws[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                signed = new String(Base64.getDecoder().decode(str(payload, "nonce")), StandardCharsets.UTF_8);
            }
            // the attestation must carry a nonce this server gave, once
            if (nonce == null || !nonce.equals(signed) || !routes.nonces.remove(nonce)) {
                req.envelope(0, "nonce mismatch", null);
                return;
            }
            state.report("attestation", vo);
            req.ok("verified");
        });
        server.route("POST", "/v1/fcm-info", req -> {
            if (isEmpty(req.form.get("fcmId")) || isEmpty(req.form.get("packageName"))) {
                req.envelope(0, "fcmId or packageName missing", null);
                return;
            }
            state.report("fcm-info", req.form);
            req.ok(null);
        });
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String base64(String list) {
        return Base64.getEncoder().encodeToString(list.getBytes(StandardCharsets.UTF_8));
    }
}
