/*
 * Owns one RFCOMM link at a time, either as a server (start listens and a thread accepts) or as a
 * client (connect dials a device on a new thread). Both paths meet in connected, which installs
 * the socket, its output stream and a reader thread; ended then restarts listening or falls back
 * to none. Socket fields and state are guarded by this object's lock, and every change is reported
 * to the single listener, which may be called on accept, connect, read or caller threads. A frame
 * is a four-byte big-endian length followed by that many bytes.
 */
package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.tormetra.android.log.WiLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * One RFCOMM connection of the connect service: listened for (start) or made (connect). Data
 * travels in frames (length, then bytes), so each onDataRead gets one whole DTO.
 * States: 0 none, 1 listening, 2 connecting, 3 connected.
 */
public class BluetoothService {

    private static final String LOGTAG = BluetoothService.class.getName();
    /**
     * Both sides use this UUID: the server registers it in its service record, the client dials
     * it, and BluetoothSettings finds the server device by it.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("669f97ba-0e6c-44a8-a8ea-fc8a26616767");
    private static final String SERVICE_NAME = "WiConnect";
    /**
     * The upper bound on one frame's payload: 1 << 20 = 1,048,576 bytes. A larger length header
     * ends the connection instead of allocating the buffer.
     */
    private static final int MAX_FRAME = 1 << 20;

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    public interface Listener {
        void stateChanged(int oldState, int newState);

        void onDataRead(byte[] data);

        void onDataWrite(byte[] data);
    }

    private static BluetoothService instance;

    private final boolean secure;
    private Listener listener;
    private int state = STATE_NONE;
    /**
     * Set by start and never cleared in this class, so once a service has listened, every ended
     * connection makes it listen again.
     */
    private boolean listening;
    private BluetoothServerSocket serverSocket;
    private BluetoothSocket socket;
    private DataOutputStream out;

    BluetoothService(boolean secure, Listener listener) {
        this.secure = secure;
        this.listener = listener;
    }

    /**
     * The server side: listens (secure or not) once started, and again after each connection.
     */
    public static synchronized BluetoothService getInstance(boolean secure, Listener listener) {
        if (instance == null) {
            instance = new BluetoothService(secure, listener);
        }
        // Only the first call's secure flag takes effect; later calls replace the listener, so
        // events go to the most recent caller.
        instance.listener = listener;
        return instance;
    }

    public synchronized int getState() {
        return state;
    }

    private synchronized void setState(int newState) {
        int oldState = state;
        state = newState;
        listener.stateChanged(oldState, newState);
    }

    public synchronized void start() {
        // listening is set first, so any later ended call restarts the server instead of going to
        // none; close then drops any previous server socket or connected socket.
        listening = true;
        close();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // If the server socket cannot be opened, the service drops to none and stays there
            // until start is called again.
            serverSocket = secure
                    ? adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID)
                    : adapter.listenUsingInsecureRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
        } catch (IOException ex) {
            WiLog.e(LOGTAG, "start", ex);
            setState(STATE_NONE);
            return;
        }
        // The accept thread keeps this particular socket; when a later close shuts it, accept
        // throws and the thread only logs, leaving the state to whoever closed it.
        BluetoothServerSocket listeningSocket = serverSocket;
        new Thread(() -> {
            try {
                connected(listeningSocket.accept());
            } catch (IOException ex) {
                WiLog.d(LOGTAG, "accept ended: " + ex.getMessage());
            }
        }, "BluetoothService-accept").start();
        // The lock is held until this point, so even an immediate accept waits in connected, and
        // CONNECTED is always reported after LISTEN.
        setState(STATE_LISTEN);
    }

    public synchronized void connect(BluetoothDevice device, boolean secure) {
        // Any current link or server socket is closed first; dialing runs off the caller's thread
        // because connect blocks.
        close();
        setState(STATE_CONNECTING);
        new Thread(() -> {
            try {
                BluetoothSocket connecting = secure
                        ? device.createRfcommSocketToServiceRecord(SERVICE_UUID)
                        : device.createInsecureRfcommSocketToServiceRecord(SERVICE_UUID);
                connecting.connect();
                connected(connecting);
            } catch (IOException ex) {
                WiLog.e(LOGTAG, "connect", ex);
                // Null makes ended act even though no socket was installed, so a failed dial
                // restarts listening or returns to none.
                ended(null);
            }
        }, "BluetoothService-connect").start();
    }

    /**
     * Runs on the accept or connect thread; closing first also drops the server socket, so only
     * one peer is served until the link ends.
     */
    private void connected(BluetoothSocket connectedSocket) throws IOException {
        DataInputStream in;
        synchronized (this) {
            close();
            socket = connectedSocket;
            in = new DataInputStream(connectedSocket.getInputStream());
            out = new DataOutputStream(connectedSocket.getOutputStream());
            setState(STATE_CONNECTED);
        }
        new Thread(() -> read(connectedSocket, in), "BluetoothService-read").start();
    }

    private void read(BluetoothSocket connectedSocket, DataInputStream in) {
        try {
            while (true) {
                // For example, header 5 followed by 5 bytes gives one 5-byte array. A negative or
                // over-limit header, or the stream ending mid-frame, ends the loop.
                int length = in.readInt();
                if (length < 0 || length > MAX_FRAME) {
                    throw new IOException("bad frame length " + length);
                }
                byte[] data = new byte[length];
                in.readFully(data);
                listener.onDataRead(data);
            }
        } catch (IOException ex) {
            WiLog.d(LOGTAG, "connection ended: " + ex.getMessage());
            // Passes its own socket, so ended can tell whether this link is still the current one.
            ended(connectedSocket);
        }
    }

    /**
     * After a connection (or an attempt) ends: listen again on the server side, else none.
     */
    private synchronized void ended(BluetoothSocket endedSocket) {
        // A stale ending is ignored: if start or connect has already replaced the socket, an old
        // reader's failure must not tear down the new link.
        if (endedSocket != null && endedSocket != socket) {
            return;
        }
        if (listening) {
            start();
        } else {
            close();
            setState(STATE_NONE);
        }
    }

    public void write(byte[] data) throws IOException {
        DataOutputStream stream;
        synchronized (this) {
            // Only the state check and the read of the stream field happen under the lock; the
            // slow write runs outside it, so state changes and ended are not blocked by it.
            if (state != STATE_CONNECTED) {
                throw new IOException("not connected");
            }
            stream = out;
        }
        // Locking the stream keeps concurrent writers from interleaving the header and payload of
        // different frames.
        synchronized (stream) {
            stream.writeInt(data.length);
            stream.write(data);
            stream.flush();
        }
        listener.onDataWrite(data);
    }

    /**
     * Close errors are logged and the fields are cleared anyway; closing the socket is also what
     * makes a reader thread's blocking read fail and end.
     */
    private synchronized void close() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ex) {
            WiLog.e(LOGTAG, "close", ex);
        }
        serverSocket = null;
        socket = null;
        out = null;
    }
}
