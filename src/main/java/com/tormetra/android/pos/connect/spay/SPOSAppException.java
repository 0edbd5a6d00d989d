/*
 * A checked failure of an ISPOSParams request that carries the request id and an integer code
 * alongside the message; the id is null in SPOSAppController's missing-connect case.
 */
package com.tormetra.android.pos.connect.spay;

import com.tormetra.android.pos.connect.base.APIException;

/**
 * A failed S-POS request: the id of the request (may be null), an error code and its message.
 */
public class SPOSAppException extends APIException {

    private final String requestId;
    private final int code;

    public SPOSAppException(String requestId, int code, String message, Throwable cause) {
        super(message, cause);
        this.requestId = requestId;
        this.code = code;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getCode() {
        return code;
    }
}
