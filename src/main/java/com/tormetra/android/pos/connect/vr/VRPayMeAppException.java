/*
 * A checked failure with an integer code and a message but no cause; the codes come from the SDK's
 * TransactionResult or from this library.
 */
package com.tormetra.android.pos.connect.vr;

import com.tormetra.android.pos.connect.base.APIException;

/**
 * A failed VR pay:me call with its error code.
 */
public class VRPayMeAppException extends APIException {

    private final int code;

    public VRPayMeAppException(int code, String message) {
        super(message, null);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
