/*
 * Searches the adapter's bonded devices for the first one whose cached service UUIDs include
 * BluetoothService.SERVICE_UUID.
 */
package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.ParcelUuid;

public final class BluetoothSettings {

    private BluetoothSettings() {
    }

    /**
     * The bonded device that offers the connect service, or null.
     */
    public static BluetoothDevice getConnectAppDevice(Context context) {
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        // A device without Bluetooth has no adapter and gets null instead of an exception.
        if (adapter == null) {
            return null;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            // getUuids reflects the last service discovery and can be null for a device that was
            // never queried; such a device is skipped. With several matches, the first in the
            // set's iteration order wins.
            ParcelUuid[] uuids = device.getUuids();
            if (uuids != null) {
                for (ParcelUuid uuid : uuids) {
                    if (BluetoothService.SERVICE_UUID.equals(uuid.getUuid())) {
                        return device;
                    }
                }
            }
        }
        return null;
    }
}
