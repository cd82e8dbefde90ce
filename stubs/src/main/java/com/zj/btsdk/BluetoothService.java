// Stand-in for the receipt printer SDK's com.zj.btsdk.BluetoothService: a plain stand-in with no radio, written
// from this app's callers. Connecting always succeeds; bytes written while connected are appended to the file
// named by the system property btsdk.output, when it is set.
package com.zj.btsdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;

public class BluetoothService {
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    /** Handler message: the state changed, the new state is in arg1. */
    public static final int MESSAGE_STATE_CHANGE = 1;
    /** Handler message: a device is connected. */
    public static final int MESSAGE_DEVICE_NAME = 4;

    private final Handler handler;
    private int state = STATE_NONE;

    public BluetoothService(Context context, Handler handler) {
        this.handler = handler;
    }

    public synchronized int getState() {
        return state;
    }

    private synchronized void setState(int state) {
        this.state = state;
        handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    public void start() {
        setState(STATE_LISTEN);
    }

    public void stop() {
        setState(STATE_NONE);
    }

    /** Goes to connecting now and to connected when the handler's looper next runs, unless stopped before. */
    public void connect(BluetoothDevice device) {
        setState(STATE_CONNECTING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getState() != STATE_CONNECTING)
                    return;
                handler.obtainMessage(MESSAGE_DEVICE_NAME).sendToTarget();
                setState(STATE_CONNECTED);
            }
        });
    }

    public void write(byte[] out) {
        String path = System.getProperty("btsdk.output");
        if (path == null || getState() != STATE_CONNECTED)
            return;
        try (FileOutputStream file = new FileOutputStream(path, true)) {
            file.write(out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
