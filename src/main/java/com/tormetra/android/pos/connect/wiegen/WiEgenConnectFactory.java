/*
 * Supplies the IWiEgenConnect that forwards every request to the local WiEgenAppController. All
 * five interface methods share one generic helper, so every request type takes the same path. The
 * wrapper's Context and the params go to executeLocal. The untyped result is then cast to the type
 * the interface method promises.
 */
package com.tormetra.android.pos.connect.wiegen;

import com.tormetra.android.pos.connect.base.ConnectContextWrapper;
import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.CancelQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.FinishQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.InitQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.PrintParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.TaraParams;
import com.tormetra.android.pos.connect.wiegen.dto.result.QueueResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.TaraResult;

import java.util.concurrent.CompletableFuture;

public class WiEgenConnectFactory {

    /**
     * The connect to the WiEgen app on this device.
     */
    public static IWiEgenConnect getConnect() {
        // A new, stateless instance per call; every instance shares the controller singleton.
        return new LocalWiEgenConnect();
    }

    private static class LocalWiEgenConnect implements IWiEgenConnect {

        @SuppressWarnings("unchecked")
        private <R> CompletableFuture<R> execute(ConnectContextWrapper context, IWiEgenParams params) {
            // Because of erasure this cast checks nothing at runtime. The answer's real class must
            // match the calling method's declared type, e.g. a TaraParams must be answered with a
            // TaraResult, or the error surfaces where the typed value is used.
            return WiEgenAppController.getInstance().executeLocal(context.getContext(), params).thenApply(r -> (R) r);
        }

        @Override
        public CompletableFuture<TaraResult> tara(ConnectContextWrapper context, TaraParams params) {
            return execute(context, params);
        }

        @Override
        public CompletableFuture<QueueResult> init(ConnectContextWrapper context, InitQueueParams params) {
            return execute(context, params);
        }

        @Override
        public CompletableFuture<QueueResult> print(ConnectContextWrapper context, PrintParams params) {
            return execute(context, params);
        }

        @Override
        public CompletableFuture<QueueResult> finish(ConnectContextWrapper context, FinishQueueParams params) {
            return execute(context, params);
        }

        @Override
        public CompletableFuture<QueueResult> cancelQueue(ConnectContextWrapper context, CancelQueueParams params) {
            return execute(context, params);
        }
    }
}
