/*
 * The contract for connects that start another app for a result: register binds to an
 * ActivityResultCaller, unregister releases it, and launch starts an intent for a future.
 */
package com.tormetra.android.pos.connect.base;

import android.content.Intent;

import androidx.activity.result.ActivityResultCaller;

/**
 * A connect whose calls start another app for a result.
 */
public interface IActivityResultAPIConnect<F extends APIFuture<R>, R extends APIResult> {

    void register(ActivityResultCaller activityResultCaller);

    void unregister();

    F launch(F future, Intent intent);
}
