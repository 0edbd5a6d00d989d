package com.tormetra.android.pos.connect.base;

/**
 * A connect whose calls are executed by the server device over Bluetooth.
 */
public interface IBluetoothAPIConnect<F extends APIFuture<R>, R extends APIResult> {
}
