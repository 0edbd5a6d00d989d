/*
 * Sends VR pay:me payment, cancellation and data-clearing requests over the shared Bluetooth
 * client and returns a future for each request. Each request gets a fresh transferId and is parked
 * in opMap under it. doOperation sends at once if the link is up, otherwise it starts a
 * connection. stateChanged then flushes the parked operations on STATE_CONNECTED or fails them all
 * on STATE_NONE. Incoming bytes are unmarshalled in onDataRead and routed by transferId in
 * onResult, which completes the future through the controller and drops the map entry.
 */
package com.tormetra.android.pos.connect.vr;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.IBluetoothAPIConnect;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothService;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothSettings;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.pos.connect.gson.WiConnegson;
import com.tormetra.android.pos.connect.vr.dto.BluetoothVRPayMeAppOperation;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult;
import com.tormetra.android.pos.connect.vr.dto.params.CancellationParams;
import com.tormetra.android.pos.connect.vr.dto.params.DataClearingParams;
import com.tormetra.android.pos.connect.vr.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BluetoothVRPayMeAppConnect extends VRPayMeAppConnectBase implements IBluetoothAPIConnect<VRPayMeAppFuture, VRPayMeAppResult>, BluetoothClient.Listener {

    private static final String LOGTAG = BluetoothVRPayMeAppConnect.class.getName();
    private boolean listening = true;
    private long lastTransferId;
    /**
     * Keyed by transferId, which the result echoes back. An entry is removed when a matching result
     * arrives, or failed and removed when the connection fails or drops (STATE_NONE).
     */
    private Map<Long, BluetoothVRPayMeAppOperation> opMap = new HashMap<>();

    /**
     * Singleton client that other listeners can also use; the constructor registers this instance
     * so that stateChanged and onDataRead are called on it.
     */
    private final BluetoothClient btClient = BluetoothClient.getInstance();

    public BluetoothVRPayMeAppConnect(VRPayMeAppController controller) {
        super(controller);
        btClient.addListener(this);
    }

    @Override
    public boolean isListening() {
        return listening;
    }

    @Override
    public void stateChanged(int previousState, int newState) {
        // Send all pending operations
        if(newState == BluetoothService.STATE_CONNECTED) {
            for(BluetoothVRPayMeAppOperation op : opMap.values()) {
                op.onConnected(btClient);
            }
        } else if(newState == BluetoothService.STATE_NONE) {
            // The connection attempt failed or the link dropped, so no result will come
            for(BluetoothVRPayMeAppOperation op : opMap.values()) {
                // Every parked future fails with the same code, and the map is then cleared. A
                // result that still arrives for one of these ids is logged and ignored by
                // onResult.
                op.getFuture().completeExceptionally(new VRPayMeAppException(10003, "BLUETOOTH_TRANSFER_ERROR"));
            }
            opMap.clear();
        }
    }

    @Override
    public void onDataWrite(byte[] writeBuf) {

    }

    @Override
    public void onDataRead(byte[] readBuf) {
        try {
            // An IOException while unmarshalling is only logged. No transferId is known, so no
            // future is failed, and the entry stays in opMap until a state change.
            IConnectDto dto = DtoUtil.unmarshall(readBuf);
            onResult(dto);
        } catch(IOException ex) {
            WiLog.e(LOGTAG, "onDataRead", ex);
        }
    }

    private void onResult(IConnectDto dto) {
        WiLog.i(LOGTAG, "onResult: result = " + WiConnegson.toDtoJson(dto));

        // Anything that is not an IVRPayMeResult is logged above and otherwise dropped.
        if (dto instanceof IVRPayMeResult) {

            IVRPayMeResult result = (IVRPayMeResult)dto;
            long transferId = result.getTransferId();

            BluetoothVRPayMeAppOperation op = opMap.get(transferId);

            if (op == null) {
                WiLog.w(LOGTAG, "operation for transferId " + transferId + " not found and therefore ignored");
            } else {

                VRPayMeAppFuture future = op.getFuture();

                // An error result becomes an exceptional completion via the controller's
                // toAppException; any other result type is converted by toAppResult.
                if(result instanceof VRPayMeErrorResult) {
                    future.completeExceptionally(controller.toAppException((VRPayMeErrorResult)result));
                } else {
                    future.complete(controller.toAppResult(result));
                }

                // Removed after completion, so a duplicate result with the same id finds no entry
                // and is only logged.
                opMap.remove(transferId);
            }

        }

    }

    private VRPayMeAppFuture doOperation(Context context, IVRPayMeParams params) {
        WiLog.d(LOGTAG, "doOperation: params = " + WiConnegson.toDtoJson(params));

        VRPayMeAppFuture future = new VRPayMeAppFuture();
        BluetoothVRPayMeAppOperation op = new BluetoothVRPayMeAppOperation(future, params);

        if(btClient.getState() == BluetoothService.STATE_CONNECTED) {

            // Parked before sending so that the result, matched by transferId, can find its
            // future.
            opMap.put(params.getTransferId(), op);
            op.onConnected(btClient);

        } else {

            BluetoothDevice device = BluetoothSettings.getConnectAppDevice(context);

            // Without a configured device, the future fails at once with code 10001 and is never
            // parked, so it is already done when returned.
            if (device == null) {
                future.completeExceptionally(new VRPayMeAppException(10001, "BLUETOOTH_NO_DEVICE"));
            } else {
                // Parked before connect so that stateChanged can send it once the link is up, or
                // fail it if the attempt ends in STATE_NONE.
                opMap.put(params.getTransferId(), op);
                btClient.connect(device, true);
            }

        }

        return future;
    }

    @Override
    public VRPayMeAppFuture payment(Context context, double amount, Double tax, Double tip, String userReference, String cashier, String email) {
        return doOperation(context, new PaymentParams(getTransferId(), amount, tax, tip, userReference, cashier, email));
    }

    @Override
    public VRPayMeAppFuture cancellation(Context context, double amount, String identifier) {
        return doOperation(context, new CancellationParams(getTransferId(), amount, identifier));
    }

    @Override
    public VRPayMeAppFuture dataClearing(Context context) {
        return doOperation(context, new DataClearingParams(getTransferId()));
    }

    private long getTransferId() {
        // The transfer id is the current time in milliseconds, or one more than the last id, so
        // that two calls in the same millisecond do not share one opMap entry.
        lastTransferId = Math.max(System.currentTimeMillis(), lastTransferId + 1);
        // For example, with lastTransferId 5000 and a clock reading of 5000, max(5000, 5001)
        // returns 5001; a later reading of 5010 returns 5010.
        return lastTransferId;
    }

}
