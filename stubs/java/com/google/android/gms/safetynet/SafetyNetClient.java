/*
 * Stand-in for SafetyNet's client (play-services-safetynet). attest answers at once with a result
 * whose JWS payload carries the nonce it was given (Base64), the package name and the time; the
 * JWS is unsigned.
 */
package com.google.android.gms.safetynet;

import android.app.Activity;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class SafetyNetClient {
    private final Activity activity;

    SafetyNetClient(Activity activity) {
        this.activity = activity;
    }

    public Task<SafetyNetApi.AttestationResponse> attest(byte[] nonce, String apiKey) {
        JsonObject payload = new JsonObject();
        payload.addProperty("nonce", Base64.encodeToString(nonce, Base64.NO_WRAP));
        payload.addProperty("timestampMs", System.currentTimeMillis());
        payload.addProperty("apkPackageName", activity.getPackageName());
        payload.addProperty("ctsProfileMatch", true);
        payload.addProperty("basicIntegrity", true);
        String jws = part("{\"alg\":\"none\"}") + "." + part(payload.toString()) + ".";
        return Tasks.forResult(new SafetyNetApi.AttestationResponse(jws));
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
