/*
 * An abstract front for payment operations, each returning a VRPayMeAppFuture and holding the
 * shared VRPayMeAppController; amounts are euros as doubles, and tax and tip may be null.
 */
package com.tormetra.android.pos.connect.vr;

import android.content.Context;

/**
 * The VR pay:me operations; amounts in euros.
 */
public abstract class VRPayMeAppConnectBase {

    protected final VRPayMeAppController controller;

    protected VRPayMeAppConnectBase(VRPayMeAppController controller) {
        this.controller = controller;
    }

    public abstract VRPayMeAppFuture payment(Context context, double amount, Double tax, Double tip, String userReference, String cashier, String email);

    public abstract VRPayMeAppFuture cancellation(Context context, double amount, String identifier);

    public abstract VRPayMeAppFuture dataClearing(Context context);
}
