/*
 * Wraps a Facebook ad object as a FineAdEntity and copies the text fields of a native or native
 * banner ad into the shared entity fields when bindEntity is called with the wrapped ad.
 */
package com.alsatec.fineadsdk.loader;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;
import com.alsatec.fineadsdk.entities.FineAdEntity;

/**
 * This class's responsibility is converting thirdparty ad objects to AdEntity.
 * It is a wrapper for third party ads.
 */
public class FacebookAdEntity<T> extends FineAdEntity {

    public FacebookAdEntity(Object ad, int showType) {
        super(ad, showType);
    }

    @Override
    public void bindEntity(Object entity) {
        adType = 2;
        // The first object bound is kept. A later call with a different object returns before any
        // field is touched, while a repeat call with the same object refills the fields.
        if (oriEntity == null) {
            oriEntity = entity;
        } else if (oriEntity != entity) {
            return;
        }

        if (oriEntity instanceof NativeAd || oriEntity instanceof NativeBannerAd) {
            fillFromNativeAd((NativeAdBase) oriEntity);
        }

        System.currentTimeMillis();
    }

    @Override
    public String describeOriEntity() {
        if (oriEntity == null) {
            return "null ad entity";
        }

        // Only a NativeAd yields its body text, so a wrapped NativeBannerAd or any other type gets
        // the fallback string.
        if (oriEntity instanceof NativeAd) {
            return ((NativeAd) oriEntity).getAdBodyText();
        }
        return "unknow error";
    }

    /**
     * A NullPointerException from any getter stops the copy at that point. Fields assigned before
     * it keep their new values, and width and height are left as they were.
     */
    private void fillFromNativeAd(NativeAdBase ad) {
        try {
            title = ad.getAdvertiserName();
            subTitle = ad.getSponsoredTranslation();
            describe = ad.getAdBodyText();
            action = ad.getAdCallToAction();
            rating = String.valueOf(ad.getAdStarRating());

            width = 796;
            height = 416;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleClick() {
        // Only checks that an ad is wrapped, and throws if none is.
        if (oriEntity == null) {
            throw new IllegalStateException("oriAdEntity is null");
        }
    }
}
