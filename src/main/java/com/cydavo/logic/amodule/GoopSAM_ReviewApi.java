/*
 * Starts Google Play's in-app review when the game asks. Init creates the ReviewManager bound to
 * the activity. reviewApi then requests review info and, if that succeeds, launches the flow with
 * it, so Init must run first.
 */
package com.cydavo.logic.amodule;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class GoopSAM_ReviewApi
{
    private Activity currActivity;
    private ReviewManager reviewManager;

    private boolean KZ_isLog = true;
    private String  Review_LOG_TAG = "NSDK_Review_LOG_TAG";

    //region  On
    public void Init(Activity currActivity)
    {
        this.currActivity = currActivity;
        reviewManager = ReviewManagerFactory.create(currActivity);
    }
    //endregion  On-----------End

    /**
     * Requests the in-app review flow and launches it when the request succeeds. A failure is
     * only logged.
     */
    public void reviewApi()
    {
        // Both steps are asynchronous; the caller gets no result, and nothing is sent to Unity on
        // either outcome.
        reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // The ReviewInfo from the request goes straight to the launch; the launch's
                    // own task is not watched.
                    reviewManager.launchReviewFlow(currActivity, task.getResult());
                } else {
                    KZLog(Review_LOG_TAG, "requestReviewFlow failed: " + task.getException());
                }
            }
        });
    }

    public void KZLog(String tag, String s)
    {
        if (KZ_isLog)
        {
            Log.d(tag, s);
        }
    }
}
