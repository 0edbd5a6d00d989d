/*
 * STAND-IN - not the VR pay:me SDK. The SDK is not served by any package registry; this small
 * replacement, written from the calls of VRPayMeAppConnectActivity, sends requests to the VR pay:me
 * app and reads its answers. The VR pay:me app itself (a payment program) is not part of this
 * project: under Robolectric a test plays it by handing back the result.
 */
package de.vrpayment.vrpayme.lib;

import android.app.Activity;

/**
 * A payment; amount and tip in cents.
 */
public class PaymentRequestBuilder extends RequestBuilder {

    PaymentRequestBuilder(Activity activity, String apiKey, String scheme) {
        super(activity, apiKey, scheme, "PAYMENT", REQUEST_PAYMENT);
    }

    public PaymentRequestBuilder amount(long amount) {
        intent.putExtra("amount", amount);
        return this;
    }

    public PaymentRequestBuilder tax(float tax) {
        intent.putExtra("tax", tax);
        return this;
    }

    public PaymentRequestBuilder tip(long tip) {
        intent.putExtra("tip", tip);
        return this;
    }

    public PaymentRequestBuilder userReference(String userReference) {
        intent.putExtra("userReference", userReference);
        return this;
    }

    public PaymentRequestBuilder cashier(String cashier) {
        intent.putExtra("cashier", cashier);
        return this;
    }

    public PaymentRequestBuilder email(String email) {
        intent.putExtra("email", email);
        return this;
    }
}
