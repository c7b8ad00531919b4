/*
 * Receives an action code for a COS entry identified by a key.
 */
package com.alsatec.fineadsdk.g;

import com.alsatec.fineadsdk.entities.FineCOSInfo;

public interface CosActionListener {
    void reportCosAction(String cosKey, FineCOSInfo cosInfo, int actionCode);
}
