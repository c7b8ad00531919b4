package top.privozo.base.activity.main;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.safetynet.SafetyNet;

import common.util.log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.nio.charset.StandardCharsets;

import top.privozo.base.App;
import top.privozo.base.R;
import top.privozo.base.data.network.bean.SafetyNetInfo;
import top.privozo.base.data.network.bean.SafetyNetVo;
import top.privozo.base.network.ApiClient;

/**
 * Attests the device through SafetyNet for a nonce from the server and posts the result. Enabled
 * when the app has a SafetyNet API key (R.string.safety_net_api_key).
 */
public class SafetyNetAttestor {

    public static void attestIfEnabled(final Activity activity) {
        final String apiKey = activity.getString(R.string.safety_net_api_key);
        if (TextUtils.isEmpty(apiKey)) {
            return;
        }
        final String gaid = App.getInstance().getGaid();
        final String packageName = activity.getPackageName();
        final ApiClient api = ApiClient.getInstance(activity);
        api.fetchServerNonce(new SafetyNetInfo(gaid, packageName))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(nonce -> SafetyNet.getClient(activity)
                        .attest(nonce.getServerNonce().getBytes(StandardCharsets.UTF_8), apiKey)
                        .addOnSuccessListener(activity, response -> postAttestation(api,
                                new SafetyNetVo(gaid, packageName, nonce.getServerNonce(), response.getJwsResult())))
                        .addOnFailureListener(activity, e -> Logger.error("attest, " + e)),
                        e -> Logger.error("fetchServerNonce, " + e));
    }

    private static void postAttestation(ApiClient api, SafetyNetVo vo) {
        api.postAttestation(vo).subscribe(r -> Logger.info("postAttestation, " + r.getStatus()),
                e -> Logger.error("postAttestation, " + e));
    }
}
