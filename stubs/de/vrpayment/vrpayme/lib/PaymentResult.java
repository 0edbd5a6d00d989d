/*
 * STAND-IN - not the VR pay:me SDK. The SDK is not served by any package registry; this small
 * replacement, written from the calls of VRPayMeAppConnectActivity, sends requests to the VR pay:me
 * app and reads its answers. The VR pay:me app itself (a payment program) is not part of this
 * project: under Robolectric a test plays it by handing back the result.
 */
package de.vrpayment.vrpayme.lib;

import java.util.function.Function;

public class PaymentResult extends TransactionResult {

    PaymentResult(boolean ok, Function<String, String> values) {
        super(ok, values);
    }
}
