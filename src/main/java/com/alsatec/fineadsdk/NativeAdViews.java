package com.alsatec.fineadsdk;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;
import com.alsatec.fineadsdk.entities.FineADInfoVo;
import com.alsatec.fineadsdk.entities.FineAdEntity;

import java.util.ArrayList;
import java.util.List;

public class NativeAdViews {

    public static void bindNativeAd(ViewGroup adAreaRoot, FineAdEntity fineAdEntity, int adChoiceGroupId, boolean isClickArea) {
        NativeAd nativeAd = (NativeAd) fineAdEntity.oriEntity;
        nativeAd.unregisterView();
        //FB广告图标View
        AdIconView adIconInfView = adAreaRoot.findViewById(R.id.ad_icon_fb);
        //FB广告内容View
        MediaView adMediaInfView = adAreaRoot.findViewById(R.id.ad_media_fb);
        //FB广告标题View
        TextView adTitleView = adAreaRoot.findViewById(R.id.ad_title_fb);
        //FB广告正文介绍
        TextView adBodyVew = adAreaRoot.findViewById(R.id.ad_body_fb);
        //FB广告行动按钮View
        TextView adActionView = adAreaRoot.findViewById(R.id.ad_action_fb);

        ViewGroup adChoiceGroup;
        if (adChoiceGroupId > 0) {
            adChoiceGroup = adAreaRoot.findViewById(adChoiceGroupId);
        } else {
            adChoiceGroup = adAreaRoot.findViewById(R.id.ad_title_group_fb);
        }

        if (null != adBodyVew) {
            adBodyVew.setText(fineAdEntity.describe);
        }

        adTitleView.setText(fineAdEntity.title);
        adActionView.setText(fineAdEntity.action);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(adActionView);

        if (isClickArea) {
            clickViews.add(adMediaInfView);
            clickViews.add(adTitleView);
            if (null != adBodyVew) {
                clickViews.add(adBodyVew);
            }
            if (null != adIconInfView) {
                clickViews.add(adIconInfView);
            }
        }

        FineAdManager.bindNativeAd(adAreaRoot, adMediaInfView, adIconInfView, clickViews, adChoiceGroup, nativeAd);
    }

    public static void bindNativeBannerAd(ViewGroup adAreaRoot, FineAdEntity fineAdEntity, int adChoiceGroupId, boolean isClickArea) {
        NativeBannerAd bannerAd = (NativeBannerAd) fineAdEntity.oriEntity;
        bannerAd.unregisterView();

        //FB广告图标View
        AdIconView adIconInfView = adAreaRoot.findViewById(R.id.ad_icon_fb);
        //FB广告标题View
        TextView adTitleView = adAreaRoot.findViewById(R.id.ad_title_fb);
        //FB广告正文介绍
        TextView adBodyVew = adAreaRoot.findViewById(R.id.ad_body_fb);
        //FB广告行动按钮View
        TextView adActionView = adAreaRoot.findViewById(R.id.ad_action_fb);

        ViewGroup adChoiceGroup;
        if (adChoiceGroupId > 0) {
            adChoiceGroup = adAreaRoot.findViewById(adChoiceGroupId);
        } else {
            adChoiceGroup = adAreaRoot.findViewById(R.id.ad_choice_group_fb);
        }

        if (null != adBodyVew) {
            adBodyVew.setText(fineAdEntity.describe);
        }

        adTitleView.setText(fineAdEntity.title);

        if (bannerAd.hasCallToAction()) {
            adActionView.setVisibility(View.VISIBLE);
            adActionView.setText(fineAdEntity.action);
        } else {
            adActionView.setVisibility(View.GONE);
        }
        adActionView.setText(fineAdEntity.action);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(adActionView);

        if (isClickArea) {
            clickViews.add(adTitleView);
            if (null != adBodyVew) {
                clickViews.add(adBodyVew);
            }
            if (null != adIconInfView) {
                clickViews.add(adIconInfView);
            }
        }

        attachBannerChoices(adAreaRoot, adIconInfView, clickViews, adChoiceGroup, bannerAd);
    }

    public static void attachBannerChoices(View clickAreaRoot, AdIconView iconView, List<View> clickExtras, ViewGroup choicesGroup, NativeBannerAd bannerAd) {
        if (bannerAd == null) {
            return;
        }
        // Create the Ad Choices icon
        RelativeLayout adChoicesView = new AdChoicesView(clickAreaRoot.getContext(), bannerAd, true);
        adChoicesView.setId(R.id.ad_top_cover);
        choicesGroup.addView(adChoicesView, 0);
        choicesGroup.setVisibility(View.VISIBLE);
        // Register the click views for interaction.
        if (clickExtras != null && clickExtras.size() > 0) {
            bannerAd.registerViewForInteraction(clickAreaRoot, iconView, clickExtras);
        } else {
            bannerAd.registerViewForInteraction(clickAreaRoot, iconView);
        }

    }

    public static FineADInfoVo buildAdInfo(boolean isClick, FineAdEntity fineAdEntity) {
        if (null == fineAdEntity.oriEntity) {
            return null;
        }

        FineADInfoVo fineADInfoVo = null;
        String fullSourcePath = null;

        if (TextUtils.isEmpty(fineAdEntity.adName)) {
            throw new IllegalStateException("You must set eventId before create FineADInfoVo!");
        }

        if (fineAdEntity.oriEntity instanceof NativeAdBase) {
            NativeAdBase adBase = (NativeAdBase) fineAdEntity.oriEntity;
            if (adBase.getInternalNativeAd() != null && adBase.getInternalNativeAd().getAdIcon() != null) {
                fullSourcePath = adBase.getInternalNativeAd().getAdIcon().getUrl();
            }

            fineADInfoVo = new FineADInfoVo(FineADInfoVo.AD_SOURCE_FACEBOOK, fineAdEntity.showType, adBase.getId(), null, adBase.getAdBodyText(), fullSourcePath, adBase.getAdCallToAction(), adBase.getAdHeadline(), adBase.getAdvertiserName(), fineAdEntity.adName, isClick);
        }

        return fineADInfoVo;
    }

    /**
     * 比较两个广告实体是否是同一个
     */
    public static boolean isSameAd(FineAdEntity oldAd, FineAdEntity newAd) {

        if (null == oldAd.oriEntity || !(oldAd.oriEntity instanceof NativeAdBase)) {
            return false;
        }

        if (null == newAd.oriEntity || !(newAd.oriEntity instanceof NativeAdBase)) {
            return false;
        }

        NativeAdBase oldNativeAd = (NativeAdBase) oldAd.oriEntity;
        NativeAdBase newNativeAd = (NativeAdBase) newAd.oriEntity;

        return oldNativeAd.getId().equals(newNativeAd.getId()) && oldNativeAd.getAdBodyText().equals(newNativeAd.getAdBodyText());
    }
}
