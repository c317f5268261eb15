/*
 * Result of AdjustServe's periodic server query, delivered on background threads.
 */
package com.cydavo.logic.pserve;

public interface AdjustServe_IdQueryListener {
    void onSuccess();

    void onFail();
}
