/*
 * AdjustServe forwards each Adjust attribution change through this interface.
 */
package com.cydavo.logic.pserve;

import com.adjust.sdk.AdjustAttribution;

public interface AdjustServe_ChangedListener {
    void attributionChangedSucceeded(AdjustAttribution attribution);
}
