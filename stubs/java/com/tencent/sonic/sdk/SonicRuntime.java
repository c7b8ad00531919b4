// Stand-in for Tencent VasSonic's SonicRuntime (com.tencent.sonic:sdk is not served): the base
// class of the app's runtime (H5SessionHandler), holding the application context.
package com.tencent.sonic.sdk;

import android.content.Context;

public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }
}
