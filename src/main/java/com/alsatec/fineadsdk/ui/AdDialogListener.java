/*
 * Callbacks a host gets when an ad dialog's ad loads, is clicked or is dismissed.
 */
package com.alsatec.fineadsdk.ui;

import com.alsatec.fineadsdk.entities.FineAdEntity;

public interface AdDialogListener {
    void onAdLoad(FineAdEntity ad);
    void onAdClick(FineAdEntity ad);
    void onAdDismiss(FineAdEntity ad);
}
