/*
 * Asynchronous contract for the scale and printer. Each method takes the context wrapper and one
 * request object, and returns a future typed with the class that request yields. A tare yields a
 * TaraResult. Every print-queue step (open, add, print-and-close, drop) yields a QueueResult that
 * names the queue.
 */
package com.tormetra.android.pos.connect.wiegen;

import com.tormetra.android.pos.connect.base.ConnectContextWrapper;
import com.tormetra.android.pos.connect.wiegen.dto.params.CancelQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.FinishQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.InitQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.PrintParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.TaraParams;
import com.tormetra.android.pos.connect.wiegen.dto.result.QueueResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.TaraResult;

import java.util.concurrent.CompletableFuture;

/**
 * Scale and printer of the WiEgen app. Each call completes with the app's result, or
 * exceptionally with its error.
 */
public interface IWiEgenConnect {

    CompletableFuture<TaraResult> tara(ConnectContextWrapper context, TaraParams params);

    /**
     * Opens the queue, so it comes before print and finish on the same queueId.
     */
    CompletableFuture<QueueResult> init(ConnectContextWrapper context, InitQueueParams params);

    CompletableFuture<QueueResult> print(ConnectContextWrapper context, PrintParams params);

    CompletableFuture<QueueResult> finish(ConnectContextWrapper context, FinishQueueParams params);

    CompletableFuture<QueueResult> cancelQueue(ConnectContextWrapper context, CancelQueueParams params);
}
