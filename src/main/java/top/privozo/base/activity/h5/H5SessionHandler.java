package top.privozo.base.activity.h5;

import android.content.Context;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * The app's runtime for the web cache engine (App hands it to SonicEngine.createInstance).
 */
public class H5SessionHandler extends SonicRuntime {

    public H5SessionHandler(Context context) {
        super(context);
    }
}
