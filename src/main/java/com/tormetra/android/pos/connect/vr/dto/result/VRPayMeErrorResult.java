/*
 * The failure counterpart of VRPayMeResult. executeLocal builds it from a VRPayMeAppException's
 * code and message together with the request's transferId, and toAppException turns it back into
 * that exception. As a DTO, it is serialized with its three fields.
 */
package com.tormetra.android.pos.connect.vr.dto.result;

import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult;

/**
 * A failed VR pay:me request with its error code and message.
 */
public class VRPayMeErrorResult implements IVRPayMeResult {

    private final long transferId;
    private final int code;
    private final String message;

    public VRPayMeErrorResult(long transferId, int code, String message) {
        this.transferId = transferId;
        this.code = code;
        this.message = message;
    }

    @Override
    public long getTransferId() {
        return transferId;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
