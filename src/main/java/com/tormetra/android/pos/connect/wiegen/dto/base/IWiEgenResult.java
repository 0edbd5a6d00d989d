package com.tormetra.android.pos.connect.wiegen.dto.base;

import com.tormetra.android.pos.connect.base.dto.IConnectDto;

/**
 * What the WiEgen app answers to a request.
 */
public interface IWiEgenResult extends IConnectDto {
}
