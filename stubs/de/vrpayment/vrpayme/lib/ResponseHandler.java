/*
 * STAND-IN - not the VR pay:me SDK. The SDK is not served by any package registry; this small
 * replacement, written from the calls of VRPayMeAppConnectActivity, sends requests to the VR pay:me
 * app and reads its answers. The VR pay:me app itself (a payment program) is not part of this
 * project: under Robolectric a test plays it by handing back the result.
 */
package de.vrpayment.vrpayme.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Reads the VR pay:me app's answer to a request: as an activity result (the values as extras,
 * RESULT_OK unless it failed) or as the Uri scheme://operation?values, operation being
 * payment, cancellation or dataclearing.
 */
public final class ResponseHandler {

    private ResponseHandler() {
    }

    public static PaymentResult parsePaymentResult(int requestCode, int resultCode, Intent data) throws ResponseHandlerException {
        return read(RequestBuilder.REQUEST_PAYMENT, requestCode, resultCode, data, PaymentResult::new);
    }

    public static CancellationResult parseCancellationResult(int requestCode, int resultCode, Intent data) throws ResponseHandlerException {
        return read(RequestBuilder.REQUEST_CANCELLATION, requestCode, resultCode, data, CancellationResult::new);
    }

    public static DataClearingResult parseDataClearingResult(int requestCode, int resultCode, Intent data) throws ResponseHandlerException {
        return read(RequestBuilder.REQUEST_DATACLEARING, requestCode, resultCode, data, DataClearingResult::new);
    }

    public static PaymentResult parsePaymentResult(Uri uri) throws ResponseHandlerException {
        return read("payment", uri, PaymentResult::new);
    }

    public static CancellationResult parseCancellationResult(Uri uri) throws ResponseHandlerException {
        return read("cancellation", uri, CancellationResult::new);
    }

    public static DataClearingResult parseDataClearingResult(Uri uri) throws ResponseHandlerException {
        return read("dataclearing", uri, DataClearingResult::new);
    }

    private static <T> T read(int expected, int requestCode, int resultCode, Intent data,
                              BiFunction<Boolean, Function<String, String>, T> result) throws ResponseHandlerException {
        if (requestCode != expected) {
            throw new ResponseHandlerException("request code " + requestCode + " is not " + expected);
        }
        Bundle extras = data != null ? data.getExtras() : null;
        if (extras == null) {
            throw new ResponseHandlerException("no result data");
        }
        return result.apply(resultCode == Activity.RESULT_OK, key -> extras.get(key) == null ? null : String.valueOf(extras.get(key)));
    }

    private static <T> T read(String operation, Uri uri, BiFunction<Boolean, Function<String, String>, T> result) throws ResponseHandlerException {
        if (uri == null || !operation.equals(uri.getHost())) {
            throw new ResponseHandlerException("no " + operation + " result: " + uri);
        }
        return result.apply(true, uri::getQueryParameter);
    }
}
