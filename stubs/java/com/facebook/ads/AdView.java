/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a banner view. A placement that
 * the stand-in fills (StandIn) shows its headline and call to action, calls onAdLoaded on the main
 * thread and reports an impression; a tap reports a click. Any other placement gives the no-fill
 * error.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setTextColor(Color.BLACK);
    }

    public void setAdListener(AdListener listener) {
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
                    if (listener != null) listener.onError(AdView.this, StandIn.noFill());
                    return;
                }
                setText(found[0] + " - " + found[2]);
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onAdClicked(AdView.this);
                    }
                });
                if (listener != null) {
                    listener.onAdLoaded(AdView.this);
                    listener.onLoggingImpression(AdView.this);
                }
            }
        });
    }

    @Override
    public void destroy() {
        setOnClickListener(null);
        listener = null;
    }
}
