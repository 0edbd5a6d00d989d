/*
 * A future for one ISPOSParams request, completed with its ISPOSResult or an exception.
 */
package com.tormetra.android.pos.connect.spay;

import com.tormetra.android.pos.connect.base.APIFuture;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSResult;

public class SPOSAppFuture extends APIFuture<ISPOSResult> {
}
