/*
 * Callbacks for ad outcomes: a load error with its entity and error, a click, and load success for
 * either one entity or a list.
 */
package com.alsatec.fineadsdk.g;

import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;

import java.util.List;

public interface AdEventListener {

    void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError fineAdError);

    void onFineAdClick(FineAdEntity fineAdEntity);

    void onFineAdLoadSuccess(FineAdEntity fineAdEntity);

    void onFineAdLoadSuccess(List<FineAdEntity> fineAdEntities);
}
