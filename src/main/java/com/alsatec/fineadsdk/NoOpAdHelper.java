package com.alsatec.fineadsdk;

import android.content.Context;
import android.view.ViewGroup;

import com.alsatec.fineadsdk.entities.FineADInfoVo;
import com.alsatec.fineadsdk.entities.FineAdEntity;

public class NoOpAdHelper {
    public static ViewGroup wrapGroup(Context context, ViewGroup container, FineAdEntity entity) {
        return container;
    }

    public static boolean isSameAd(FineAdEntity oldAd, FineAdEntity newAd) {
        return false;
    }

    public static FineADInfoVo buildInfo(boolean clicked, FineAdEntity entity) {
        return null;
    }

    public static void prepare(Context context, FineAdEntity entity, ViewGroup rootGroup) {

    }
}
