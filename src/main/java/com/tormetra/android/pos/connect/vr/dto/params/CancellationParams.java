/*
 * An immutable request to cancel an earlier transaction: identifier is the one a VRPayMeAppResult
 * reported, and amount is the euros to cancel. VRPayMeAppController sends both as intent extras
 * under the cancellation action.
 */
package com.tormetra.android.pos.connect.vr.dto.params;

import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;

/**
 * Cancels the payment with the identifier over the amount.
 */
public class CancellationParams implements IVRPayMeParams {

    private final long transferId;
    private final double amount;
    private final String identifier;

    public CancellationParams(long transferId, double amount, String identifier) {
        this.transferId = transferId;
        this.amount = amount;
        this.identifier = identifier;
    }

    @Override
    public long getTransferId() {
        return transferId;
    }

    public double getAmount() {
        return amount;
    }

    public String getIdentifier() {
        return identifier;
    }
}
