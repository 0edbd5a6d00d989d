/*
 * Declares the extra key under which this activity's result intent carries the chosen device's
 * address.
 */
package com.tormetra.android.pos.connect.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The list of devices to connect to; its result holds the chosen device's address.
 */
public class BluetoothServerDeviceListActivity extends AppCompatActivity {

    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
}
