/*
 * Supplies image loading into views, plus the placement id, channel and app key for a context, and
 * an ad id.
 */
package com.alsatec.fineadsdk.g;

import android.content.Context;
import android.widget.ImageView;

public interface AdResourceProvider {
    void loadImage(ImageView imageView, String url);

    String getPlacementId(Context context);

    String getChannel(Context context);

    String getAppKey(Context context);

    String getAdId();

}
