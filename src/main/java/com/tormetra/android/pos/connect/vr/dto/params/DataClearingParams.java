/*
 * A request that carries only its transferId; VRPayMeAppController maps it, like any params that
 * are neither payment nor cancellation, to the data clearing action.
 */
package com.tormetra.android.pos.connect.vr.dto.params;

import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;

/**
 * Runs the data clearing (end of day) of VR pay:me.
 */
public class DataClearingParams implements IVRPayMeParams {

    private final long transferId;

    public DataClearingParams(long transferId) {
        this.transferId = transferId;
    }

    @Override
    public long getTransferId() {
        return transferId;
    }
}
