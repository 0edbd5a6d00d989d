/*
 * Immutable answer to a payment request: the constructor sets all three fields once, and
 * afterwards they are only read.
 */
package com.tormetra.android.pos.connect.vr.dto.result;

import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult;

/**
 * A successful VR pay:me request: the transaction's identifier and amount.
 */
public class VRPayMeResult implements IVRPayMeResult {

    /**
     * Equals the transferId of the PaymentParams being answered, so a result completes only the
     * waiting payment with that id.
     */
    private final long transferId;
    private final String identifier;
    private final double amount;

    public VRPayMeResult(long transferId, String identifier, double amount) {
        this.transferId = transferId;
        this.identifier = identifier;
        this.amount = amount;
    }

    @Override
    public long getTransferId() {
        return transferId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public double getAmount() {
        return amount;
    }
}
