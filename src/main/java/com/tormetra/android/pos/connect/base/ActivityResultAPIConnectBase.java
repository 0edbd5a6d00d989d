/*
 * Adapts the AndroidX Activity Result API to futures. register attaches a StartActivityForResult
 * launcher. launch stores the given future and starts the intent. The result callback completes
 * that future with the subclass's toAPIResult conversion, or exceptionally if the conversion
 * throws. register must come before launch and unregister. Only one pending future is held, so a
 * second launch before a result arrives replaces the first.
 */
package com.tormetra.android.pos.connect.base;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

public abstract class ActivityResultAPIConnectBase<F extends APIFuture<R>, R extends APIResult, E extends APIException>
implements IActivityResultAPIConnect<F, R> {
    protected ActivityResultLauncher<Intent> launcher;
    protected F pendingFuture;

    @Override
    public void register(ActivityResultCaller activityResultCaller) {
        launcher = activityResultCaller.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onActivityResult
        );
    }

    @Override
    public void unregister() {
        launcher.unregister();
    }

    protected void onActivityResult(ActivityResult result) {
        if(pendingFuture != null) {
            F future = pendingFuture;
            // Cleared before completing, so a result that arrives with nothing pending is ignored.
            pendingFuture = null;

            try{
                future.complete(toAPIResult(result));
            } catch (Throwable e) {
                future.completeExceptionally(e);
            }
        }
    }

    protected abstract R toAPIResult(ActivityResult result) throws E;

    @Override
    public F launch(F future, Intent intent) {
        pendingFuture = future;
        launcher.launch(intent);
        return pendingFuture;
    }
}
