package com.tormetra.android.pos.connect.spay.dto.base;

import com.tormetra.android.pos.connect.base.APIResult;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;

/**
 * What the S-POS app answers to a request.
 */
public interface ISPOSResult extends IConnectDto, APIResult {
}
