/*
 * An immutable payment request whose fields VRPayMeAppController copies into intent extras under
 * the payment action. WiConnegson writes these final fields reflectively, so their names form the
 * JSON data object.
 */
package com.tormetra.android.pos.connect.vr.dto.params;

import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;

/**
 * A payment of the amount; tax, tip and the texts may be null.
 */
public class PaymentParams implements IVRPayMeParams {

    private final long transferId;
    private final double amount;
    /**
     * Boxed so that null means absent: executeLocal then adds no tax or tip extra at all, while
     * 0.0 would be sent as a value.
     */
    private final Double tax;
    private final Double tip;
    /**
     * The texts are put into the intent as extras even when they are null.
     */
    private final String userReference;
    private final String cashier;
    private final String email;

    public PaymentParams(long transferId, double amount, Double tax, Double tip, String userReference, String cashier, String email) {
        this.transferId = transferId;
        this.amount = amount;
        this.tax = tax;
        this.tip = tip;
        this.userReference = userReference;
        this.cashier = cashier;
        this.email = email;
    }

    @Override
    public long getTransferId() {
        return transferId;
    }

    public double getAmount() {
        return amount;
    }

    public Double getTax() {
        return tax;
    }

    public Double getTip() {
        return tip;
    }

    public String getUserReference() {
        return userReference;
    }

    public String getCashier() {
        return cashier;
    }

    public String getEmail() {
        return email;
    }
}
