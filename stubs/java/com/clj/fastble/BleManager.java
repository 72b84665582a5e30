// Device stand-in for the FastBle manager (not the real SDK): connects to and subscribes to the
// simulated instruments of stubdevice.SimulatedInstrument. A connection succeeds only for the
// address of an added instrument. Callbacks arrive on the main thread.
// Notifications carry the instrument's reading as ASCII "R,G,B" (see SimulatedInstrument).
package com.clj.fastble;

import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import stubdevice.SimulatedInstrument;

public class BleManager {

    private static BleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void connect(final String mac, final BleGattCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConnect();
                SimulatedInstrument instrument = SimulatedInstrument.find(mac);
                if (instrument == null) {
                    callback.onConnectFail(new BleDevice(null, mac), new BleException("no device at " + mac));
                } else {
                    callback.onConnectSuccess(new BleDevice(instrument.getName(), instrument.getAddress()), null, 0);
                }
            }
        });
    }

    /** The service and characteristic ids are the instrument's; the simulated one has only one. */
    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
        final SimulatedInstrument instrument = SimulatedInstrument.find(bleDevice.getMac());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (instrument == null) {
                    callback.onNotifyFailure(new BleException("not connected"));
                    return;
                }
                callback.onNotifySuccess();
                instrument.subscribe(new SimulatedInstrument.ReadingReceiver() {
                    @Override
                    public void reading(final byte[] data) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCharacteristicChanged(data);
                            }
                        });
                    }
                });
            }
        });
    }
}
