/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): the common part of native and
 * native-banner ads. A load of a placement that the stand-in fills (StandIn) gives a placeholder ad
 * with that placement's text and calls onAdLoaded on the main thread; any other placement gives the
 * no-fill error. registerViewForInteraction reports an impression and makes the views clickable.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private String[] text;
    private String id;
    private final List<View> registered = new ArrayList<>();

    protected NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** The internal ad that carries the icon image. */
    public interface InternalNativeAd {
        Image getAdIcon();
    }

    public interface Image {
        String getUrl();
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        final String[] found = StandIn.find(placementId);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (found == null) {
                    if (listener != null) listener.onError(NativeAdBase.this, StandIn.noFill());
                    return;
                }
                fill(found);
                if (listener != null) listener.onAdLoaded(NativeAdBase.this);
            }
        });
    }

    void fill(String[] found) {
        text = found;
        id = StandIn.nextId(placementId);
    }

    @Override
    public void destroy() {
        unregisterView();
        listener = null;
    }

    void register(View container, List<View> clickables) {
        unregisterView();
        List<View> views = clickables != null ? clickables : Collections.singletonList(container);
        for (View v : views) {
            if (v == null) continue;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onAdClicked(NativeAdBase.this);
                }
            });
            registered.add(v);
        }
        if (listener != null) listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        for (View v : registered) {
            v.setOnClickListener(null);
        }
        registered.clear();
    }

    public String getId() {
        return id;
    }

    public String getAdHeadline() {
        return text == null ? null : text[0];
    }

    public String getAdBodyText() {
        return text == null ? null : text[1];
    }

    public String getAdCallToAction() {
        return text == null ? null : text[2];
    }

    public String getAdvertiserName() {
        return text == null ? null : text[3];
    }

    public boolean hasCallToAction() {
        return getAdCallToAction() != null;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /** The placeholder has no star rating. */
    public Double getAdStarRating() {
        return null;
    }

    /** The placeholder has no internal ad (and so no icon image). */
    public InternalNativeAd getInternalNativeAd() {
        return null;
    }
}
