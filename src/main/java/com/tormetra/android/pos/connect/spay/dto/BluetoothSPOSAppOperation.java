/*
 * Holds one pending Bluetooth request and its future. onConnected marshals the params and sends
 * them through the given client at most once. A failed marshal or send does not throw; it
 * completes the future exceptionally with a SPOSAppException carrying code 10003.
 */
package com.tormetra.android.pos.connect.spay.dto;

import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.spay.SPOSAppException;
import com.tormetra.android.pos.connect.spay.SPOSAppFuture;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSParams;

public class BluetoothSPOSAppOperation {

    private SPOSAppFuture future;
    private ISPOSParams params;
    private boolean sent;

    public BluetoothSPOSAppOperation(SPOSAppFuture future, ISPOSParams params) {
        this.future = future;
        this.params = params;
    }

    public SPOSAppFuture getFuture() {
        return future;
    }

    public void onConnected(BluetoothClient btClient) {
        try {
            if(!sent) {
                btClient.send(DtoUtil.marshall(params));
            }
        } catch(Exception ex) {
            onError(ex);
        } finally {
            // Set even when the send throws, so a failed request is not sent again on a later
            // connection; its future has already failed.
            sent = true;
        }
    }

    private void onError(Throwable e) {
        future.completeExceptionally(new SPOSAppException(null, 10003, "BLUETOOTH_TRANSFER_ERROR", e));
    }

}
