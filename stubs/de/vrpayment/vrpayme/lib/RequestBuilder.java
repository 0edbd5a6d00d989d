/*
 * STAND-IN - not the VR pay:me SDK. The SDK is not served by any package registry; this small
 * replacement, written from the calls of VRPayMeAppConnectActivity, sends requests to the VR pay:me
 * app and reads its answers. The VR pay:me app itself (a payment program) is not part of this
 * project: under Robolectric a test plays it by handing back the result.
 */
package de.vrpayment.vrpayme.lib;

import android.app.Activity;
import android.content.Intent;

/**
 * A request to the VR pay:me app: an intent with the action ACTION_PREFIX + operation, the API key,
 * the scheme of the answer's Uri and the request's values as extras, started for a result with
 * the operation's own request code.
 */
public abstract class RequestBuilder {

    public static final String ACTION_PREFIX = "de.vrpayment.vrpayme.action.";
    static final int REQUEST_PAYMENT = 0x7601;
    static final int REQUEST_CANCELLATION = 0x7602;
    static final int REQUEST_DATACLEARING = 0x7603;

    private final Activity activity;
    private final int requestCode;
    protected final Intent intent;

    RequestBuilder(Activity activity, String apiKey, String scheme, String operation, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.intent = new Intent(ACTION_PREFIX + operation).putExtra("apiKey", apiKey).putExtra("scheme", scheme);
    }

    public static PaymentRequestBuilder payment(Activity activity, String apiKey, String scheme) {
        return new PaymentRequestBuilder(activity, apiKey, scheme);
    }

    public static CancellationRequestBuilder cancellation(Activity activity, String apiKey, String scheme) {
        return new CancellationRequestBuilder(activity, apiKey, scheme);
    }

    public static DataClearingRequestBuilder dataClearing(Activity activity, String apiKey, String scheme) {
        return new DataClearingRequestBuilder(activity, apiKey, scheme);
    }

    public void start() {
        activity.startActivityForResult(intent, requestCode);
    }
}
