/*
 * A future completed with the VRPayMeAppResult of one request, or with its failure.
 */
package com.tormetra.android.pos.connect.vr;

import com.tormetra.android.pos.connect.base.APIFuture;

public class VRPayMeAppFuture extends APIFuture<VRPayMeAppResult> {
}
