/*
 * The stand-in server's routes for the ad server (fineadsdk h/AdApi, base http://ads.example/Ads/):
 * booth configs (getearnads) and COS offers (cos/locale/offers), both taken from ads.json beside
 * this file for the booth ids asked; COS clicks (cos/user/action), counted per offer and kept as
 * "cos-action" reports; and the offers' images (cos/images/<name>.png, a plain square whose colour
 * comes from the name).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class AdRoutes {
    private final JsonArray booths;
    private final JsonArray offers;
    /** clicks per COS offer id */
    private final Map<Integer, Integer> clicks = new HashMap<>();

    private AdRoutes(JsonObject data) {
        booths = data.getAsJsonArray("booths");
        offers = data.getAsJsonArray("offers");
    }

    static void register(StubServer server) {
        JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(
                    Paths.get("stubs/test/stubs/server/ads.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        AdRoutes r = new AdRoutes(data);
        server.route("GET", "/Ads/getearnads", req -> {
            if (req.query.get("packageName") == null || req.query.get("appVersion") == null) {
                req.error(400, "packageName and appVersion are needed");
                return;
            }
            req.ok(r.pick(r.booths, req.query.get("boothIds")));
        });
        server.route("GET", "/Ads/cos/locale/offers", req -> {
            if (req.query.get("packageName") == null || req.query.get("appVersion") == null) {
                req.error(400, "packageName and appVersion are needed");
                return;
            }
            req.ok(r.pick(r.offers, req.query.get("boothIds")));
        });
        server.route("POST", "/Ads/cos/user/action", req -> {
            JsonObject event = req.json();
            int adId = event.has("adId") ? event.get("adId").getAsInt() : 0;
            String booth = event.has("boothId") ? event.get("boothId").getAsString() : "";
            if (!r.hasOffer(booth, String.valueOf(adId))) {
                req.error(400, "no offer " + adId + " in booth " + booth);
                return;
            }
            server.state.report("cos-action", event);
            r.clicks.merge(adId, 1, Integer::sum);
            req.ok(r.clicks.get(adId));
        });
        server.route("GET", "/Ads/cos/images/*", req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            req.sendBytes("image/png", png(name));
        });
    }

    /** The entries of list whose boothId is one of the comma-separated ids. */
    private JsonArray pick(JsonArray list, String boothIds) {
        List<String> ids = Arrays.asList(boothIds == null ? new String[0] : boothIds.split(","));
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (ids.contains(e.getAsJsonObject().get("boothId").getAsString())) out.add(e);
        }
        return out;
    }

    private boolean hasOffer(String boothId, String adId) {
        for (JsonElement e : pick(offers, boothId)) {
            for (JsonElement item : e.getAsJsonObject().getAsJsonArray("adItems")) {
                if (adId.equals(item.getAsJsonObject().get("adId").getAsString())) return true;
            }
        }
        return false;
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f)).getRGB();
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
