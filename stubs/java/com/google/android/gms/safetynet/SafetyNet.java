/*
 * Stand-in for Google Play services' SafetyNet API (play-services-safetynet), which needs Google
 * Play services on the device. See SafetyNetClient.
 */
package com.google.android.gms.safetynet;

import android.app.Activity;

public class SafetyNet {

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient(activity);
    }
}
