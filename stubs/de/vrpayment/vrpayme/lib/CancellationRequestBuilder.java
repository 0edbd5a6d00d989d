/*
 * STAND-IN - not the VR pay:me SDK. The SDK is not served by any package registry; this small
 * replacement, written from the calls of VRPayMeAppConnectActivity, sends requests to the VR pay:me
 * app and reads its answers. The VR pay:me app itself (a payment program) is not part of this
 * project: under Robolectric a test plays it by handing back the result.
 */
package de.vrpayment.vrpayme.lib;

import android.app.Activity;

/**
 * The cancellation of the payment with the identifier; amount in cents.
 */
public class CancellationRequestBuilder extends RequestBuilder {

    CancellationRequestBuilder(Activity activity, String apiKey, String scheme) {
        super(activity, apiKey, scheme, "CANCELLATION", REQUEST_CANCELLATION);
    }

    public CancellationRequestBuilder amount(long amount) {
        intent.putExtra("amount", amount);
        return this;
    }

    public CancellationRequestBuilder identifier(String identifier) {
        intent.putExtra("identifier", identifier);
        return this;
    }
}
