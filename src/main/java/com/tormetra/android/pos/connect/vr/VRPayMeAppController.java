/*
 * Runs one payment request on this device by starting VRPayMeAppConnectActivity with an action and
 * extras built from the params; the activity gets its future through getListener. When the
 * activity completes that future, executeLocal maps it to an IVRPayMeResult tagged with the
 * transfer id: a success becomes VRPayMeResult and an app exception becomes VRPayMeErrorResult.
 * toAppResult and toAppException turn those results back into the app-side types.
 */
package com.tormetra.android.pos.connect.vr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult;
import com.tormetra.android.pos.connect.vr.dto.params.CancellationParams;
import com.tormetra.android.pos.connect.vr.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult;
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeResult;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

/**
 * Runs VR pay:me requests on this device through VRPayMeAppConnectActivity, one at a time.
 */
public class VRPayMeAppController {

    private static final VRPayMeAppController INSTANCE = new VRPayMeAppController();

    /**
     * Only the latest request's future is kept; a second request started before the activity
     * finishes replaces it.
     */
    private VRPayMeAppFuture listener;

    public static VRPayMeAppController getInstance() {
        return INSTANCE;
    }

    /**
     * The future of the request in progress, which VRPayMeAppConnectActivity completes.
     */
    public VRPayMeAppFuture getListener() {
        return listener;
    }

    /**
     * Completes with a result carrying the params' transferId: VRPayMeErrorResult when VR pay:me
     * or the connect fails.
     */
    public CompletableFuture<IVRPayMeResult> executeLocal(Context context, IVRPayMeParams params) {
        VRPayMeAppFuture future = new VRPayMeAppFuture();
        // Published before startActivity, so the activity finds its future when it calls
        // getListener.
        listener = future;
        // Captured now, so both success and error results carry the request's transferId: 42 in
        // gives 42 out.
        long transferId = params.getTransferId();
        Intent intent = new Intent(context, VRPayMeAppConnectActivity.class);
        // The action picks the operation. Params that are neither payment nor cancellation, such
        // as DataClearingParams, become a data clearing with no extras.
        if (params instanceof PaymentParams) {
            PaymentParams payment = (PaymentParams) params;
            intent.setAction(VRPayMeAppConnectActivity.ACTION_PAYMENT)
                    .putExtra(VRPayMeAppConnectActivity.EXTRA_AMOUNT, payment.getAmount())
                    .putExtra(VRPayMeAppConnectActivity.EXTRA_USERREFERENCE, payment.getUserReference())
                    .putExtra(VRPayMeAppConnectActivity.EXTRA_CASHIER, payment.getCashier())
                    .putExtra(VRPayMeAppConnectActivity.EXTRA_EMAIL, payment.getEmail());
            // The cast unboxes the value, so the extra is stored as a primitive double; a null tax
            // or tip leaves its extra out entirely.
            if (payment.getTax() != null) {
                intent.putExtra(VRPayMeAppConnectActivity.EXTRA_TAX, (double) payment.getTax());
            }
            if (payment.getTip() != null) {
                intent.putExtra(VRPayMeAppConnectActivity.EXTRA_TIPAMOUNT, (double) payment.getTip());
            }
        } else if (params instanceof CancellationParams) {
            CancellationParams cancellation = (CancellationParams) params;
            intent.setAction(VRPayMeAppConnectActivity.ACTION_CANCELLATION)
                    .putExtra(VRPayMeAppConnectActivity.EXTRA_AMOUNT, cancellation.getAmount())
                    .putExtra(VRPayMeAppConnectActivity.EXTRA_IDENTIFIER, cancellation.getIdentifier());
        } else {
            intent.setAction(VRPayMeAppConnectActivity.ACTION_DATACLEARING);
        }
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // handle turns app failures into values: the returned future completes normally with
        // VRPayMeErrorResult for VRPayMeAppException and fails only for other errors.
        return future.handle((result, ex) -> {
            if (ex == null) {
                return new VRPayMeResult(transferId, result.getIdentifier(), result.getAmount());
            }
            // A failure may arrive wrapped in CompletionException, so it is unwrapped before the
            // type test.
            Throwable cause = ex instanceof CompletionException ? ex.getCause() : ex;
            if (cause instanceof VRPayMeAppException) {
                return new VRPayMeErrorResult(transferId, ((VRPayMeAppException) cause).getCode(), cause.getMessage());
            }
            // Any other cause is rethrown wrapped, so the returned future fails with that same
            // cause.
            throw new CompletionException(cause);
        });
    }

    public VRPayMeAppResult toAppResult(IVRPayMeResult result) {
        // Valid only for a success result; passing a VRPayMeErrorResult throws ClassCastException,
        // so callers check the type first.
        VRPayMeResult success = (VRPayMeResult) result;
        return new VRPayMeAppResult(success.getIdentifier(), success.getAmount());
    }

    public VRPayMeAppException toAppException(VRPayMeErrorResult result) {
        // Reverses the error branch of executeLocal: the code and message come back unchanged.
        return new VRPayMeAppException(result.getCode(), result.getMessage());
    }
}
