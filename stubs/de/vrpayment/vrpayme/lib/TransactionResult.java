/*
 * STAND-IN - not the VR pay:me SDK. The SDK is not served by any package registry; this small
 * replacement, written from the calls of VRPayMeAppConnectActivity, sends requests to the VR pay:me
 * app and reads its answers. The VR pay:me app itself (a payment program) is not part of this
 * project: under Robolectric a test plays it by handing back the result.
 */
package de.vrpayment.vrpayme.lib;

import java.util.function.Function;

/**
 * An answer of the VR pay:me app. It is a success unless it carries an errorCode (with an
 * errorMessage); a success carries the transaction's identifier and its amount in cents.
 */
public abstract class TransactionResult {

    private final boolean success;
    private final int errorCode;
    private final String errorMessage;
    private final String identifier;
    private final long amount;

    TransactionResult(boolean ok, Function<String, String> values) {
        String code = values.apply("errorCode");
        String amountValue = values.apply("amount");
        this.success = ok && code == null;
        this.errorCode = code == null ? 0 : Integer.parseInt(code);
        this.errorMessage = values.apply("errorMessage");
        this.identifier = values.apply("identifier");
        this.amount = amountValue == null ? 0 : Long.parseLong(amountValue);
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getIdentifier() {
        return identifier;
    }

    public long getAmount() {
        return amount;
    }
}
