/*
 * Adds the ActivityResultCaller that a connect needs to launch another app and receive its answer
 * to the plain context holder; SPOSAppController.connectLocal reads the caller from here to
 * register its connect.
 */
package com.tormetra.android.pos.connect.base;

import android.content.Context;

import androidx.activity.result.ActivityResultCaller;

/**
 * A context whose connects can start other apps for a result through the caller.
 */
public class AndroidXConnectContextWrapper extends ConnectContextWrapper {

    private final ActivityResultCaller activityResultCaller;

    public AndroidXConnectContextWrapper(Context context, ActivityResultCaller activityResultCaller) {
        super(context);
        this.activityResultCaller = activityResultCaller;
    }

    public ActivityResultCaller getActivityResultCaller() {
        return activityResultCaller;
    }
}
