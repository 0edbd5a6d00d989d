/*
 * Bridges the connector and the VR pay:me library in both directions. An incoming intent with an
 * action (payment, cancellation or data clearing) becomes a library request built from the
 * intent's extras; the request is started and the activity finishes. An intent carrying a data
 * URI, or an activity result, is parsed back into a library result. Outcomes and errors go,
 * converted by the helper, to the pending future returned by
 * VRPayMeAppController.getInstance().getListener(). That future is looked up from the controller
 * at each use rather than kept in a field.
 */
package com.tormetra.android.pos.connect.vr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tormetra.android.log.WiLog;

import de.vrpayment.vrpayme.lib.CancellationRequestBuilder;
import de.vrpayment.vrpayme.lib.CancellationResult;
import de.vrpayment.vrpayme.lib.DataClearingResult;
import de.vrpayment.vrpayme.lib.PaymentRequestBuilder;
import de.vrpayment.vrpayme.lib.PaymentResult;
import de.vrpayment.vrpayme.lib.RequestBuilder;
import de.vrpayment.vrpayme.lib.ResponseHandler;
import de.vrpayment.vrpayme.lib.ResponseHandlerException;

import java.util.concurrent.CancellationException;

public class VRPayMeAppConnectActivity extends AppCompatActivity {

    private static final String LOGTAG = VRPayMeAppConnectActivity.class.getName();

    /**
     * Intent actions read by processAction; any other action fails the pending future with
     * IllegalArgumentException.
     */
    public static final String ACTION_PAYMENT = "ACTION_PAYMENT";
    public static final String ACTION_CANCELLATION = "ACTION_CANCELLATION";
    public static final String ACTION_DATACLEARING = "ACTION_DATACLEARING";

    /**
     * Extra keys, each optional and applied only when present; amount, tax and tip are read as
     * doubles and the rest as strings.
     */
    public static final String EXTRA_AMOUNT = "EXTRA_AMOUNT";
    public static final String EXTRA_TAX = "EXTRA_TAX";
    public static final String EXTRA_TIPAMOUNT = "EXTRA_TIPAMOUNT";
    public static final String EXTRA_USERREFERENCE = "EXTRA_USERREFERENCE";
    public static final String EXTRA_CASHIER = "EXTRA_CASHIER";
    public static final String EXTRA_EMAIL = "EXTRA_EMAIL";
    public static final String EXTRA_IDENTIFIER = "EXTRA_IDENTIFIER";

    private final VRPayMeAppHelper helper = new VRPayMeAppHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WiLog.d(LOGTAG, "onCreate");
        setContentView(com.tormetra.android.wiegen.connect.R.layout.activity_vrpaymeappconnect);
        handleIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WiLog.d(LOGTAG, "onNewIntent");
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A data URI takes precedence: such an intent is treated as a result, and its action is
        // never looked at.
        if(!onDeeplinkResult(intent)) {
            processAction(intent);
        }
    }

    private void processAction(Intent intent) {
        String action = intent != null && intent.getAction() != null ? intent.getAction() : null;

        // Covers both a null intent and an intent without an action.
        if(action == null) {
            finishWithError(new IllegalArgumentException("action may not null!"));
        }

        else

            switch (action) {
                case ACTION_PAYMENT:
                    payment(intent);
                    break;
                case ACTION_CANCELLATION:
                    cancellation(intent);
                    break;
                case ACTION_DATACLEARING:
                    dataClearing();
                    break;
                default:
                    finishWithError(new IllegalArgumentException("invalid action '" + action + "'!"));
                    break;
            }
    }

    private void payment(Intent intent) {

        try {

            PaymentRequestBuilder builder = RequestBuilder.payment(this, "YOUR_VRPAYME_API_KEY", "wiconnectvrpayme");

            // Amount and tip go through helper.toVRPayMeAmount, while tax is passed as a plain
            // float cast of the double.
            if (intent.hasExtra(EXTRA_AMOUNT)) {
                builder.amount(helper.toVRPayMeAmount(intent.getDoubleExtra(EXTRA_AMOUNT, 0d)));
            }

            if (intent.hasExtra(EXTRA_TAX)) {
                builder.tax((float) intent.getDoubleExtra(EXTRA_TAX, 0d));
            }

            if (intent.hasExtra(EXTRA_TIPAMOUNT)) {
                builder.tip(helper.toVRPayMeAmount(intent.getDoubleExtra(EXTRA_TIPAMOUNT, 0d)));
            }

            if (intent.hasExtra(EXTRA_USERREFERENCE)) {
                String userReference = intent.getStringExtra(EXTRA_USERREFERENCE);
                // hasExtra is also true for a key mapped to null, so this check keeps such a value
                // from reaching the builder.
                if(userReference != null) {
                    builder.userReference(userReference);
                }
            }

            if (intent.hasExtra(EXTRA_CASHIER)) {
                String cashier = intent.getStringExtra(EXTRA_CASHIER);
                if(cashier != null) {
                    builder.cashier(cashier);
                }
            }

            if (intent.hasExtra(EXTRA_EMAIL)) {
                String email = intent.getStringExtra(EXTRA_EMAIL);
                if(email != null) {
                    builder.email(email);
                }
            }

            builder.start();

            // Finishes without waiting; the outcome comes back through onActivityResult or through
            // a later intent carrying a data URI.
            finish();

        } catch(Exception ex) {
            WiLog.e(LOGTAG, "payment", ex);
            // Any exception from building or starting the request, including one from the helper,
            // fails the pending future.
            finishWithError(ex);
        }

    }

    private void cancellation(Intent intent) {

        try {

            CancellationRequestBuilder builder = RequestBuilder.cancellation(this, "YOUR_VRPAYME_API_KEY", "wiconnectvrpayme");

            if (intent.hasExtra(EXTRA_AMOUNT)) {
                builder.amount(helper.toVRPayMeAmount(intent.getDoubleExtra(EXTRA_AMOUNT, 0d)));
            }

            if (intent.hasExtra(EXTRA_IDENTIFIER)) {
                String identifier = intent.getStringExtra(EXTRA_IDENTIFIER);
                if(identifier != null) {
                    builder.identifier(identifier);
                }
            }

            builder.start();
            finish();

        } catch(Exception ex) {

            WiLog.e(LOGTAG, "cancellation", ex);
            finishWithError(ex);
        }

    }

    private void dataClearing() {

        try {
            RequestBuilder.dataClearing(this, "YOUR_VRPAYME_API_KEY", "wiconnectvrpayme").start();
            finish();
        } catch(Exception ex) {
            WiLog.e(LOGTAG, "dataClearing", ex);
            finishWithError(ex);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        VRPayMeAppController controller = VRPayMeAppController.getInstance();
        VRPayMeAppFuture future = controller.getListener();

        // With no pending future, finishWithError finds none either, so the activity just finishes
        // and the error is not delivered.
        if(future == null) {
            finishWithError(new IllegalStateException("no CompletableFuture"));
        } else {

            try {
                // The three parsers are tried in turn: payment, then cancellation, then data
                // clearing. A ResponseHandlerException is taken to mean the result is not of that
                // kind and moves on to the next parser. Only when all three throw is the future
                // failed.
                onPaymentResult(future, ResponseHandler.parsePaymentResult(requestCode, resultCode, data));
            } catch(ResponseHandlerException paymentError) {
                try {
                    onCancellationResult(future, ResponseHandler.parseCancellationResult(requestCode, resultCode, data));
                } catch (ResponseHandlerException cancellationError) {
                    try {
                        onDataClearingResult(future, ResponseHandler.parseDataClearingResult(requestCode, resultCode, data));
                    } catch (ResponseHandlerException dataClearingError) {
                        finishWithError(new IllegalArgumentException("unknown vrpayme resultcode"));
                    }
                }
            }

        }

    }

    private boolean onDeeplinkResult(Intent data) {

        // Returns false only when there is no URI, letting handleIntent fall back to
        // processAction. With a URI it returns true whether or not a result could be parsed.
        Uri uri = data != null ? data.getData() : null;

        if(uri == null) {
            return false;
        } else {

            VRPayMeAppController controller = VRPayMeAppController.getInstance();
            VRPayMeAppFuture future = controller.getListener();

            if(future == null) {
                finishWithError(new IllegalStateException("no CompletableFuture"));
            } else {

                try {
                    onPaymentResult(future, ResponseHandler.parsePaymentResult(uri));
                } catch(ResponseHandlerException paymentError) {
                    try {
                        onCancellationResult(future, ResponseHandler.parseCancellationResult(uri));
                    } catch (ResponseHandlerException cancellationError) {
                        try {
                            onDataClearingResult(future, ResponseHandler.parseDataClearingResult(uri));
                        } catch (ResponseHandlerException dataClearingError) {
                            finishWithError(new IllegalArgumentException("unknown vrpayme result"));
                        }
                    }
                }

            }

            return true;
        }

    }

    private void onPaymentResult(VRPayMeAppFuture future, PaymentResult result) {
        try {
            // The helper may reject the result with a VRPayMeAppException, which becomes an
            // exceptional completion; finally closes the activity in either case.
            future.complete(helper.toVRPayMeAppResult(result));
        } catch(VRPayMeAppException ex) {
            future.completeExceptionally(ex);
        } finally {
            finish();
        }
    }

    private void onCancellationResult(VRPayMeAppFuture future, CancellationResult result) {
        try {
            future.complete(helper.toVRPayMeAppResult(result));
        } catch(VRPayMeAppException ex) {
            future.completeExceptionally(ex);
        } finally {
            finish();
        }
    }

    private void onDataClearingResult(VRPayMeAppFuture future, DataClearingResult result) {
        try {
            future.complete(helper.toVRPayMeAppResult(result));
        } catch(VRPayMeAppException ex) {
            future.completeExceptionally(ex);
        } finally {
            finish();
        }
    }

    /**
     * Takes a View so it can serve as a click handler; fails the pending future with a
     * CancellationException wrapped by the helper.
     */
    public void abort(View view) {
        finishWithError(new CancellationException("VR-pay:me - Zahlung wurde abgebrochen."));
    }

    private void finishWithError(Throwable ex) {
        VRPayMeAppFuture future = VRPayMeAppController.getInstance().getListener();
        // The raw throwable goes through helper.createException before the future is completed.
        // With no pending future, the error is dropped and only finish() runs.
        if(future != null) {
            future.completeExceptionally(helper.createException(ex));
        }
        finish();
    }

}
