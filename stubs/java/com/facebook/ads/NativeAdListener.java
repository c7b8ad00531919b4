/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a native ad's callbacks. */
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
