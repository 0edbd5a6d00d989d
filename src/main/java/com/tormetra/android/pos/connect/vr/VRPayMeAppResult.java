/*
 * An immutable success value: the transaction identifier, which a CancellationParams takes to
 * cancel it, and the amount in euros as converted from cents by VRPayMeAppHelper.
 */
package com.tormetra.android.pos.connect.vr;

import com.tormetra.android.pos.connect.base.APIResult;

/**
 * What VR pay:me hands back: the identifier of the transaction (for a later cancellation) and its
 * amount.
 */
public class VRPayMeAppResult implements APIResult {

    private final String identifier;
    private final double amount;

    public VRPayMeAppResult(String identifier, double amount) {
        this.identifier = identifier;
        this.amount = amount;
    }

    public String getIdentifier() {
        return identifier;
    }

    public double getAmount() {
        return amount;
    }
}
