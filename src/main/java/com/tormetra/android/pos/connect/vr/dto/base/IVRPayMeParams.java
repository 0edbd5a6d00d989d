/*
 * The contract for payment requests: each carries a transferId that its matching IVRPayMeResult
 * repeats.
 */
package com.tormetra.android.pos.connect.vr.dto.base;

import com.tormetra.android.pos.connect.base.dto.IConnectDto;

/**
 * A request to VR pay:me; its result carries the same transferId.
 */
public interface IVRPayMeParams extends IConnectDto {

    long getTransferId();
}
