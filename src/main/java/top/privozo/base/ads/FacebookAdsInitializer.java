/*
 * Starts the AudienceNetworkAds SDK, skipping the call when it is already initialized, and logs
 * the SDK's init result message through a new listener instance.
 */
package top.privozo.base.ads;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import common.util.log.Logger;

public class FacebookAdsInitializer implements AudienceNetworkAds.InitListener {

    public static void initialize(Context context) {
        if (AudienceNetworkAds.isInitialized(context)) {
            return;
        }

        AudienceNetworkAds
                .buildInitSettings(context)
                .withInitListener(new FacebookAdsInitializer())
                .initialize();
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
        Logger.info("FBAudienceNetwork, message: " + initResult.getMessage());
    }
}
