/*
 * A process-wide wrapper around one client-side BluetoothService that fans its state changes,
 * reads and writes out to registered listeners. A connect gets it through getInstance, adds a
 * listener, calls connect with a device, and sends framed DTO bytes once the state is connected.
 */
package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The one connection of this device to the server device's connect service, shared by the
 * Bluetooth connects. Its listeners hear of state changes and of each whole DTO read while they
 * are listening.
 */
public class BluetoothClient {

    public interface Listener {
        boolean isListening();

        void stateChanged(int previousState, int newState);

        void onDataWrite(byte[] writeBuf);

        void onDataRead(byte[] readBuf);
    }

    private static BluetoothClient instance;

    /**
     * Copy-on-write, so tell can iterate while listeners are added; events arrive from the
     * service's connect and read threads and from whichever thread calls send.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The secure flag given here only matters to start, which this client never calls; the socket
     * type follows the flag passed to connect.
     */
    private final BluetoothService service = new BluetoothService(true, new BluetoothService.Listener() {
        @Override
        public void stateChanged(int oldState, int newState) {
            tell(listener -> listener.stateChanged(oldState, newState));
        }

        @Override
        public void onDataRead(byte[] data) {
            tell(listener -> listener.onDataRead(data));
        }

        @Override
        public void onDataWrite(byte[] data) {
            tell(listener -> listener.onDataWrite(data));
        }
    });

    /**
     * Only listeners whose isListening is true at that moment hear the event; nothing removes a
     * listener, so one stops hearing events by no longer listening.
     */
    private void tell(Consumer<Listener> event) {
        for (Listener listener : listeners) {
            if (listener.isListening()) {
                event.accept(listener);
            }
        }
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized BluetoothClient getInstance() {
        if (instance == null) {
            instance = new BluetoothClient();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public int getState() {
        return service.getState();
    }

    public void connect(BluetoothDevice device, boolean secure) {
        service.connect(device, secure);
    }

    /**
     * Throws IOException when the link is not connected; listeners hear onDataWrite only after the
     * frame is flushed.
     */
    public void send(byte[] data) throws IOException {
        service.write(data);
    }
}
