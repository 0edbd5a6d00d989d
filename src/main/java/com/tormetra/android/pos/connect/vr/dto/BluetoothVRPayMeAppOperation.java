/*
 * Ties one params object to the future its caller waits on. onConnected sends the params to the
 * server device through BluetoothClient, and the sent flag makes later calls do nothing.
 */
package com.tormetra.android.pos.connect.vr.dto;

import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.vr.VRPayMeAppException;
import com.tormetra.android.pos.connect.vr.VRPayMeAppFuture;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;

/**
 * Holds one pending VR pay:me request and the future for its outcome. The params are sent at most
 * once, however often the connection comes up.
 */
public class BluetoothVRPayMeAppOperation {

    private final VRPayMeAppFuture future;
    private final IVRPayMeParams params;
    private boolean sent;

    public BluetoothVRPayMeAppOperation(VRPayMeAppFuture future, IVRPayMeParams params) {
        this.future = future;
        this.params = params;
    }

    public VRPayMeAppFuture getFuture() {
        return future;
    }

    /**
     * Marshals the params with DtoUtil and sends them as one frame, so repeated connected
     * notifications cannot resend a payment.
     */
    public void onConnected(BluetoothClient btClient) {
        try {
            if (!sent) {
                btClient.send(DtoUtil.marshall(params));
            }
        } catch (Exception ex) {
            // Any send failure, including not being connected, fails the future with code 10003
            // and message BLUETOOTH_TRANSFER_ERROR.
            future.completeExceptionally(new VRPayMeAppException(10003, "BLUETOOTH_TRANSFER_ERROR"));
        } finally {
            // Set in finally, so even a failed attempt counts as sent and is never retried.
            sent = true;
        }
    }
}
