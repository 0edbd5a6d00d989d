/*
 * Runs a screen that serves connect requests over Bluetooth. On creation it checks runtime
 * permissions, asks for Bluetooth to be switched on if needed, and then starts BluetoothService.
 * Incoming bytes are unmarshalled into a DTO and dispatched by parameter interface to the matching
 * app controller's executeLocal. The resulting response is marshalled and written back through the
 * same service. The user can request a short discoverable window, tracked by a scan-mode broadcast
 * receiver, and can switch on a protocol view that appends each incoming and outgoing DTO as JSON.
 * Status text goes through setState, which posts to the UI thread.
 */
package com.tormetra.android.pos.connect.base;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothService;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.pos.connect.gson.WiConnegson;
import com.tormetra.android.pos.connect.spay.SPOSAppController;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSParams;
import com.tormetra.android.pos.connect.vr.VRPayMeAppController;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;
import com.tormetra.android.pos.connect.wiegen.WiEgenAppController;
import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenParams;
import com.tormetra.android.wiegen.connect.R;

import java.io.IOException;

public class BluetoothServerActivity extends AppCompatActivity {
	private static final String LOGTAG = BluetoothServerActivity.class.getName();
	/**
	 * The system discoverable dialog returns the granted duration as its resultCode, so
	 * onActivityResult compares against this same number.
	 */
	private static final int DISCOVERABLE_SECONDS = 10;
	private static final String LINE_SEP = System.getProperty( "line.separator" );
	/**
	 * Request codes routed by the switch in onActivityResult; each must be distinct.
	 */
	private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
	private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
	private static final int REQUEST_ENABLE_BT = 3;
	private static final int REQUEST_DISCOVERABLE = 4;
	private static final int ACCESS_LOCATION_RESULT_CODE = 5;
	/**
	 * Static, so the on/off setting survives the activity being recreated, while the views are
	 * rebuilt from the layout.
	 */
	private static boolean protocolActive = false;
	private Button clearProtocolButton;
	private Button toggleProtocolButton;
	private TextView stateTV;
	private TextView protocolTV;
	private BluetoothAdapter bta;
	private BluetoothService bts;
	/**
	 * Guards unregisterReceiver, so the receiver is removed at most once, whether by
	 * onDiscoverableDone or onDestroy.
	 */
	private boolean scanModeReceiverRegistered = false;

	private ActivityResultLauncher<String[]> multiplePermissionLauncher;

	/**
	 * Below Android 12 (S) the array is null, and hasPermissions then reports everything as
	 * granted without asking.
	 */
	private final String[] PERMISSIONS =
		Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
			new String[]{
				Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN
			} : null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WiLog.d( LOGTAG, "onCreate" );

		setContentView(R.layout.activity_bluetooth);
		stateTV = findViewById(R.id.state);
		protocolTV = findViewById(R.id.protocol);
		toggleProtocolButton = findViewById(R.id.toggleProtocol);
		clearProtocolButton = findViewById(R.id.clearProtocol);

		// Registered during onCreate, before the activity starts, as the Activity Result API
		// requires.
		multiplePermissionLauncher =
				registerForActivityResult(
					new ActivityResultContracts.RequestMultiplePermissions(),
							isGranted -> {
								// A denial is shown and not asked again (the screen asks anew when it is
								// opened again); once all are granted, Bluetooth is switched on if
								// needed, as in onCreate, before setup runs.
								Log.d("PERMISSIONS", "Launcher result: " + isGranted.toString());
								// isGranted maps each requested permission to its outcome, so a
								// single false counts as a denial.
								if (isGranted.containsValue(false)) {
									Log.d("PERMISSIONS", "At least one of the permissions was not granted");
									setState(getString(R.string.bluetooth_permissions_missing));
								}
								else if (!bta.isEnabled()) {
									setState(getString(R.string.bluetooth_not_activated));
									startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
								}
								else
									setup();
							});

		// Runs on every creation, even when the device has no Bluetooth.
		SPOSAppController.getInstance().connectLocal(new AndroidXConnectContextWrapper(this, this));

		// getDefaultAdapter returns null on devices without Bluetooth; in that case only the
		// status is shown and nothing starts.
		bta = BluetoothAdapter.getDefaultAdapter();
		if(bta==null) {
			setState(getString(R.string.bluetooth_not_available));
			findViewById(R.id.llDiscover).setVisibility(View.GONE);
		} else if(checkPermissions()) {
			if(!bta.isEnabled()) {
				setState(getString(R.string.bluetooth_not_activated));
				findViewById(R.id.llDiscover).setVisibility(View.GONE);

				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// The answer arrives in onActivityResult as REQUEST_ENABLE_BT, where RESULT_OK
				// runs setup.
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			} else {
				setup();
			}
		}
	}

	/**
	 * Reached from onCreate, the permission callback or the enable result; it creates bts, which
	 * connectDevice and the replies in onParamsRead depend on.
	 */
	private void setup() {
		WiLog.d( LOGTAG,"setup");

		findViewById(R.id.llDiscover).setVisibility(View.VISIBLE);
		bts = BluetoothService.getInstance(true, listener);
		bts.start();
		setState(getString(R.string.wait_for_connection));
	}

	/**
	 * When it returns false it has also started the asynchronous permission request, so callers
	 * must not go on to setup themselves.
	 */
	private boolean checkPermissions(){
		boolean permissions = hasPermissions();
		if (!permissions){
			multiplePermissionLauncher.launch(PERMISSIONS);
		}

		return permissions;
	}

	private boolean hasPermissions() {
		if (PERMISSIONS != null) {
			for (String permission : PERMISSIONS) {
				if (ActivityCompat.checkSelfPermission(BluetoothServerActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	public void discoverable(View view) {
		// Does nothing when the adapter is already connectable and discoverable.
		if(bta.getScanMode()!=BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			// Registered before the request is started so mode changes during the system dialog
			// are seen; onDiscoverableDone or onDestroy removes it.
			registerReceiver(scanModeChangedReceiver, new IntentFilter(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED));
			scanModeReceiverRegistered = true;
			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, DISCOVERABLE_SECONDS);
			startActivityForResult(discoverableIntent, REQUEST_DISCOVERABLE);
		}
	}

	private final BroadcastReceiver scanModeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			WiLog.d( LOGTAG,"scanModeChangedReceiver: action = "+action);

			if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
				// -1 is the fallback for a missing extra; it is not connectable-discoverable, so
				// it counts as the window ending.
				int scanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1);
				int previousScanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_SCAN_MODE, -1);
				WiLog.d( LOGTAG,"scanModeChangedReceiver: scanMode = "+scanMode);
				WiLog.d( LOGTAG,"scanModeChangedReceiver: previousScanMode = "+previousScanMode);

				// Any other mode, such as the one reached when the DISCOVERABLE_SECONDS window
				// expires, restores the discover controls and removes this receiver.
				if(scanMode != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
					onDiscoverableDone();
				}
			}
		}
	};

	private void onDiscoverableStarted() {
		findViewById(R.id.llDiscover).setVisibility(View.GONE);
		setState(getString(R.string.discoverable_active, Integer.toString(DISCOVERABLE_SECONDS)));
	}

	private void onDiscoverableDone() {
		findViewById(R.id.llDiscover).setVisibility(View.VISIBLE);
		setState(getString(R.string.bluetooth_activated));
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// as in an instance recreated while the discoverable request was open.
		if(scanModeReceiverRegistered) {
			unregisterReceiver(scanModeChangedReceiver);
			scanModeReceiverRegistered = false;
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the receiver if the screen ends while a discoverable window is still being
		// watched.
		if(scanModeReceiverRegistered) {
			unregisterReceiver(scanModeChangedReceiver);
			scanModeReceiverRegistered = false;
		}
		super.onDestroy();
	}

	private final BluetoothService.Listener listener = new BluetoothService.Listener() {
		@Override
		public void stateChanged(int state_old, int state_new) {
			// STATE_NONE shows the same waiting text as STATE_LISTEN; any other state leaves the
			// text unchanged.
			switch(state_new) {
				case BluetoothService.STATE_NONE:
				case BluetoothService.STATE_LISTEN:	setState(getString(R.string.wait_for_connection));	break;
				case BluetoothService.STATE_CONNECTING: setState(getString(R.string.state_connecting)); break;
				case BluetoothService.STATE_CONNECTED: setState(getString(R.string.state_connected)); break;
			}
		}

		@Override
		public void onDataRead(byte[] data) {
			try {
				// Bytes that fail to unmarshall are logged and dropped, and no reply is sent.
				IConnectDto conParams = DtoUtil.unmarshall(data);
				onParamsRead(conParams);
			} catch (IOException e) {
				WiLog.e(LOGTAG, "onDataRead", e);
			}
		}

		@Override
		public void onDataWrite(byte[] data) {
			WiLog.d( LOGTAG,"onDataWrite: data.length = "+data.length);
		}
	};

	private void connectDevice(Intent data, boolean secure) {
		Bundle extras = data.getExtras();
		// Returns quietly if the result carries no extras.
		if(extras==null)
			return;

		String address = extras.getString(BluetoothServerDeviceListActivity.EXTRA_DEVICE_ADDRESS);
		BluetoothDevice device = bta.getRemoteDevice(address);
		bts.connect(device, secure);
	}

	private void setState(String state) {
		// Wraps the text in the status string resource and posts it to the UI thread, so it can be
		// called from service callbacks.
		runOnUiThread(()->stateTV.setText(getString(R.string.status, state)));
	}

	private void addProtocol(String prefix, IConnectDto dto) {
		// Checked before building the JSON, so nothing is serialized while the protocol is off.
		if(protocolActive) {
			addProtocol(prefix.concat(dto.getClass().getSimpleName()).concat(": ").concat(WiConnegson.toDtoJson(dto)));
		}
	}

    private void addProtocol(String line) {
		if(protocolActive) {
			// Each entry is a line separator followed by " - " and the line, for example " - in <-
			// " plus the DTO's simple class name, ": " and its JSON.
			runOnUiThread(()->protocolTV.append(LINE_SEP.concat(" - ").concat(line)));
		}
	}

	public void toggleProtocol(View view) {
		// The assignment flips the flag and the branch tests the new value; the protocol text is
		// cleared both ways.
		if(protocolActive = !protocolActive) {
			toggleProtocolButton.setText(R.string.deactivateProtocol);
			clearProtocolButton.setVisibility(View.VISIBLE);
		} else {
			toggleProtocolButton.setText(R.string.activateProtocol);
			clearProtocolButton.setVisibility(View.INVISIBLE);
		}
		clearProtocol(view);
	}

    public void clearProtocol(View view) {
		protocolTV.setText("");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CONNECT_DEVICE_SECURE:
				if(resultCode==Activity.RESULT_OK) {
					connectDevice(data, true);
				}
				break;

			case REQUEST_CONNECT_DEVICE_INSECURE:
				if(resultCode==Activity.RESULT_OK) {
					connectDevice(data, false);
				}
				break;

			case REQUEST_ENABLE_BT:
				if (resultCode == Activity.RESULT_OK) {
					setup();
				} else {
					setState(getString(R.string.bluetooth_not_activated));
				}
				break;

			case REQUEST_DISCOVERABLE:
				// A resultCode equal to the requested duration means the user accepted.
				// RESULT_CANCELED restores the controls at once. Any other code is left for the
				// scan-mode receiver.
				if(resultCode==DISCOVERABLE_SECONDS) {
					onDiscoverableStarted();
				} else if(resultCode==Activity.RESULT_CANCELED) {
					onDiscoverableDone();
				}
				break;
		}
	}

	private void onParamsRead(IConnectDto conParams) {
		addProtocol("in <- ", conParams);

		// Checked in this order, and the first matching interface wins; a DTO that matches none
		// gets only its protocol line and no reply.
		if(conParams instanceof IWiEgenParams) {
			// The reply is written asynchronously. A marshalling or write failure is logged and
			// the response is dropped, while exceptionally logs a failed execution.
			WiEgenAppController.getInstance().executeLocal(this, (IWiEgenParams) conParams).thenApplyAsync(r->{
				try {
					bts.write(DtoUtil.marshall(r));
					addProtocol("out -> ", r);
				} catch (IOException e) {
					WiLog.e(LOGTAG, "onParamsRead", e);
				}
				return null;
			}).exceptionally(e->{
				WiLog.e(LOGTAG, "onParamsRead", e);
				return null;
			});
		} else if(conParams instanceof ISPOSParams) {
			// Same reply path as the WiEgen branch, for SPOS parameters.
			SPOSAppController.getInstance().executeLocal(this, (ISPOSParams) conParams).thenApplyAsync(r->{
				try {
					bts.write(DtoUtil.marshall(r));
					addProtocol("out -> ", r);
				} catch (IOException e) {
					WiLog.e(LOGTAG, "onParamsRead", e);
				}
				return null;
			}).exceptionally(e->{
				WiLog.e(LOGTAG, "onParamsRead", e);
				return null;
			});
		} else if(conParams instanceof IVRPayMeParams) {
			// Same reply path again, for VR PayMe parameters.
			VRPayMeAppController.getInstance().executeLocal(this, (IVRPayMeParams)conParams).thenApplyAsync(r->{
				try {
					bts.write(DtoUtil.marshall(r));
					addProtocol("out -> ", r);
				} catch (IOException e) {
					WiLog.e(LOGTAG, "onParamsRead", e);
				}
				return null;
			}).exceptionally(e->{
				WiLog.e(LOGTAG, "onParamsRead", e);
				return null;
			});
		}
	}
}
