/*
 * Singleton bridge that posts each WiEgen request to the main looper and turns its synchronous
 * answer into a CompletableFuture. The caller gets the future back at once, from any thread. The
 * future only completes after the main looper has run the posted task, so requests run one after
 * another in posting order.
 */
package com.tormetra.android.pos.connect.wiegen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenParams;
import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenResult;
import com.tormetra.android.wiegen.app.WiEgenApp;

import java.util.concurrent.CompletableFuture;

/**
 * Hands requests to the WiEgen app on this device.
 */
public class WiEgenAppController {

    private static final WiEgenAppController INSTANCE = new WiEgenAppController();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static WiEgenAppController getInstance() {
        return INSTANCE;
    }

    /**
     * The app answers on the main thread; the future completes with its result, or exceptionally
     * with its error.
     */
    public CompletableFuture<IWiEgenResult> executeLocal(Context context, IWiEgenParams params) {
        CompletableFuture<IWiEgenResult> future = new CompletableFuture<>();
        handler.post(() -> {
            try {
                future.complete(WiEgenApp.execute(context, params));
            } catch (Exception ex) {
                // Any exception from the app, checked or not, reaches the caller through get() as
                // an ExecutionException rather than being thrown on the main thread.
                future.completeExceptionally(ex);
            }
        });
        return future;
    }
}
