package com.tormetra.android.pos.connect.base;

import java.util.concurrent.CompletableFuture;

/**
 * The outcome of an API call of a connect.
 */
public class APIFuture<R extends APIResult> extends CompletableFuture<R> {
}
