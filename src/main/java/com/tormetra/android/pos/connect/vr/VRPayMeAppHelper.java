/*
 * Converts amounts and outcomes between this library and the SDK's TransactionResult, mapping
 * every failure to a VRPayMeAppException.
 */
package com.tormetra.android.pos.connect.vr;

import de.vrpayment.vrpayme.lib.TransactionResult;

/**
 * Converts between the connect and the VR pay:me SDK.
 */
public class VRPayMeAppHelper {

    /**
     * Code of an error that did not come from VR pay:me itself.
     */
    private static final int CONNECT_ERROR = 10000;

    /**
     * The SDK counts amounts in cents.
     */
    public long toVRPayMeAmount(double amount) {
        // Rounding, not truncation, matters here: 19.99 * 100 is 1998.9999999999998 as a double
        // and rounds to 1999.
        return Math.round(amount * 100);
    }

    public VRPayMeAppResult toVRPayMeAppResult(TransactionResult result) throws VRPayMeAppException {
        if (!result.isSuccess()) {
            throw new VRPayMeAppException(result.getErrorCode(), result.getErrorMessage());
        }
        // Converts cents back to euros, so 1999 becomes 19.99; an unsuccessful result throws with
        // the SDK's own code and message instead.
        return new VRPayMeAppResult(result.getIdentifier(), result.getAmount() / 100d);
    }

    public VRPayMeAppException createException(Throwable ex) {
        // An existing VRPayMeAppException passes through with its code; anything else gets
        // CONNECT_ERROR and keeps its own message.
        return ex instanceof VRPayMeAppException ? (VRPayMeAppException) ex : new VRPayMeAppException(CONNECT_ERROR, ex.getMessage());
    }
}
