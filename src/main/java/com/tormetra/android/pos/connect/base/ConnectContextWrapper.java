/*
 * Holds the Android Context a connect call runs in; subclasses add more, such as an activity
 * result caller.
 */
package com.tormetra.android.pos.connect.base;

import android.content.Context;

/**
 * The context a connect call runs in.
 */
public class ConnectContextWrapper {

    private final Context context;

    public ConnectContextWrapper(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
