/*
 * The contract for payment results, matched to their request through the shared transferId value.
 */
package com.tormetra.android.pos.connect.vr.dto.base;

import com.tormetra.android.pos.connect.base.dto.IConnectDto;

/**
 * The result of the VR pay:me request with the same transferId.
 */
public interface IVRPayMeResult extends IConnectDto {

    long getTransferId();
}
