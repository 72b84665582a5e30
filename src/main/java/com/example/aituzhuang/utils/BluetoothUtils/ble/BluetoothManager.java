package com.example.aituzhuang.utils.BluetoothUtils.ble;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.example.aituzhuang.utils.KLog;

import java.nio.charset.StandardCharsets;

/**
 * 取色仪连接
 * Holds the connected colour instrument. Each notification is one reading in the form
 * ASCII "R,G,B": three decimal sRGB values 0..255, e.g. "120,80,60".
 */
public class BluetoothManager {

    //取色仪的服务和通知特征
    public static final String UUID_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String UUID_NOTIFY = "0000fff1-0000-1000-8000-00805f9b34fb";

    private static BluetoothManager instance;

    public BleDevice connectDevice;
    public boolean connect_init;

    // The last reading, {r, g, b}, or null before the first one.
    public int[] lastColor;
    // The open colour finder, or null.
    private ColorListener colorListener;

    public interface ColorListener {
        void colorReading(int r, int g, int b);
    }

    public static synchronized BluetoothManager getInstance() {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        return instance;
    }

    public boolean isConnect() {
        return connectDevice != null && connect_init;
    }

    public void setColorListener(ColorListener listener) {
        colorListener = listener;
    }

    /**
     * 订阅取色仪通知，每次读数交给打开的取色页面
     */
    public void setNotify() {
        BleManager.getInstance().notify(connectDevice, UUID_SERVICE, UUID_NOTIFY, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                KLog.d("cjq", "onNotifySuccess");
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                KLog.e("cjq", "onNotifyFailure " + exception.getDescription());
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                String reading = new String(data, StandardCharsets.US_ASCII).trim();
                KLog.d("cjq", "reading " + reading);
                String[] rgb = reading.split(",");
                lastColor = new int[]{Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim())};
                if (colorListener != null) {
                    colorListener.colorReading(lastColor[0], lastColor[1], lastColor[2]);
                }
            }
        });
    }
}
