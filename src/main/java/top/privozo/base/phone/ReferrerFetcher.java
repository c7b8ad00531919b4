/*
 * Reads the Google Play install referrer once and passes a non-empty referrer, with its
 * timestamps, to InstallChecker. connect builds the client into a static field and starts an
 * asynchronous connection. On an OK setup, handleReferrer reads the details and then, in its
 * finally block, ends the connection and clears the field. Any other setup result ends the
 * connection in the listener itself. Because the field is shared, calling connect again before
 * setup finishes replaces the client that the pending listener will use.
 */
package top.privozo.base.phone;

import common.util.log.Logger;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class ReferrerFetcher {
    private static InstallReferrerClient installReferrerClient;
    public static void connect(final Context context) {
        installReferrerClient = InstallReferrerClient.newBuilder(context).build();
        // The listener runs asynchronously. Only an OK setup reads the referrer; every other code
        // ends the connection.
        installReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        handleReferrer(context);
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        break;
                    default:
                        break;
                }
                // After an OK result, handleReferrer has already cleared the field, so this null
                // check skips a second endConnection.
                if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK && installReferrerClient != null) {
                    installReferrerClient.endConnection();
                    installReferrerClient = null;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });
    }

    public static void handleReferrer(Context context) {
        // Returns quietly when the connection has already been ended and cleared.
        if (installReferrerClient == null) {
            return;
        }
        try {
            ReferrerDetails response = installReferrerClient.getInstallReferrer();
            String referrerStr = response.getInstallReferrer();
            long referrerClickTime = response.getReferrerClickTimestampSeconds();
            long appInstallTime = response.getInstallBeginTimestampSeconds();
            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
            Logger.d("getReferrer: " + referrerStr + ", referrerClickTime:" + referrerClickTime);
            // An empty referrer is not recorded, but the connection is still closed below.
            if(!TextUtils.isEmpty(referrerStr)){
                InstallChecker.getInstance(context).recordInstallInfo(referrerStr, referrerClickTime,
                        appInstallTime, instantExperienceLaunched);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and after a RemoteException, so the client is always released once
            // it has been read.
            installReferrerClient.endConnection();
            installReferrerClient = null;
        }
    }
}
