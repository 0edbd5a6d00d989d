package com.tormetra.android.pos.connect.wiegen.dto.base;

import com.tormetra.android.pos.connect.base.dto.IConnectDto;

/**
 * A request to the WiEgen app (scale and printer).
 */
public interface IWiEgenParams extends IConnectDto {
}
