/*
 * A singleton that runs ISPOSParams requests through one local activity-result connect.
 * connectLocal must be called with the hosting activity's caller before executeLocal. executeLocal
 * stores the params on the connect and launches their intent; the connect then turns the returned
 * ActivityResult into an ISPOSResult through those same params.
 */
package com.tormetra.android.pos.connect.spay;

import android.content.Context;

import androidx.activity.result.ActivityResult;

import com.tormetra.android.pos.connect.base.ActivityResultAPIConnectBase;
import com.tormetra.android.pos.connect.base.AndroidXConnectContextWrapper;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSParams;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSResult;

/**
 * Runs S-POS requests on this device: the S-POS app is started for a result through the
 * activity that connectLocal registered.
 */
public class SPOSAppController {

    private static final SPOSAppController INSTANCE = new SPOSAppController();

    private LocalSPOSAppConnect localConnect;

    public static SPOSAppController getInstance() {
        return INSTANCE;
    }

    public void connectLocal(AndroidXConnectContextWrapper contextWrapper) {
        // Any earlier registration is released before a new connect is bound, so only the latest
        // caller receives results.
        if (localConnect != null) {
            localConnect.unregister();
        }
        localConnect = new LocalSPOSAppConnect();
        localConnect.register(contextWrapper.getActivityResultCaller());
    }

    public SPOSAppFuture executeLocal(Context context, ISPOSParams params) {
        SPOSAppFuture future = new SPOSAppFuture();
        if (localConnect == null) {
            // Without connectLocal the returned future fails at once, with code 10000 and message
            // NO_LOCAL_CONNECT, instead of throwing.
            future.completeExceptionally(new SPOSAppException(null, 10000, "NO_LOCAL_CONNECT", null));
            return future;
        }
        // Requests must not overlap: toAPIResult reads this single params field when the answer
        // arrives.
        localConnect.params = params;
        return localConnect.launch(future, params.toIntent());
    }

    private static class LocalSPOSAppConnect extends ActivityResultAPIConnectBase<SPOSAppFuture, ISPOSResult, SPOSAppException> {

        private ISPOSParams params;

        @Override
        protected ISPOSResult toAPIResult(ActivityResult result) throws SPOSAppException {
            // The params that built the intent also decode its answer and may throw
            // SPOSAppException.
            return params.toResult(result);
        }
    }
}
