/*
 * Displays one colour as a swatch with its name and truncated L,C,H code, taken either from a
 * shared colour card passed as JSON or from readings pushed by the colour instrument. initData
 * picks the path: a shared card wins; otherwise an existing BluetoothManager connection is reused,
 * a given instrument address is connected directly, or a location-permission check leads to a BLE
 * search whose first named device is connected. On connection the device is saved under
 * "DeviceInfo" and placed in the BluetoothManager singleton. The singleton then delivers readings
 * to colorReading through the ColorListener registered in initData and cleared in onDestroy.
 */
package com.example.aituzhuang.activity;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.example.aituzhuang.R;
import com.example.aituzhuang.base.BaseActivity;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.MainListBean;
import com.example.aituzhuang.utils.BluetoothUtils.bean.parse.struct.DeviceInfoStruct;
import com.example.aituzhuang.utils.BluetoothUtils.ble.BluetoothManager;
import com.example.aituzhuang.utils.ColorConverterUtils;
import com.example.aituzhuang.utils.KLog;
import com.google.gson.Gson;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

/**
 * 取色
 * Shows a shared colour ("musedata", a colour card's JSON) or the reading of the colour
 * instrument as a swatch with its L,C,H code. With no instrument address it searches for one,
 * connects, saves it as "DeviceInfo" and fills BluetoothManager.
 */
public class ColorFindActivity extends BaseActivity implements BluetoothManager.ColorListener {

    private TextView tv_back;
    private TextView tv_state;
    private View v_color;
    private TextView tv_name;
    private TextView tv_code;

    /**
     * Created fresh for each search and used only for scanning; connecting goes through BleManager
     * instead.
     */
    private BluetoothClient mClient;
    /**
     * Address of the first named device seen in the current search; reset to "" when a search
     * starts, so an empty value means nothing usable has been found yet.
     */
    private String foundMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_find);

        initView();
        initData();
    }

    private void initView() {
        tv_back = findViewById(R.id.act_color_find_back);
        tv_state = findViewById(R.id.act_color_find_state);
        v_color = findViewById(R.id.act_color_find_color);
        tv_name = findViewById(R.id.act_color_find_name);
        tv_code = findViewById(R.id.act_color_find_code);

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        String musedata = getIntent().getStringExtra("musedata");
        String deviceMac = getIntent().getStringExtra("deviceMac");

        //分享的颜色
        if (!TextUtils.isEmpty(musedata)) {
            MainListBean bean = new Gson().fromJson(musedata, MainListBean.class);
            // Requires rgb as three comma-separated integers, e.g. "200,120,80" shows 200,120,80;
            // anything else makes the indexing or parseInt throw.
            String[] rgb = bean.getRgb().split(",");
            showColor(bean.getProductName(), Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
            return;
        }

        //取色仪
        BluetoothManager bluetoothManager = BluetoothManager.getInstance();
        // Registered before any branch so that readings arriving after a connection made further
        // down still reach this screen.
        bluetoothManager.setColorListener(this);
        // The existing connection is reused only when no particular address was asked for or the
        // asked one is the connected device; a different address falls through to connecting it.
        if (bluetoothManager.isConnect()
                && (TextUtils.isEmpty(deviceMac) || deviceMac.equals(bluetoothManager.connectDevice.getMac()))) {
            // Already connected (by the start-up search or an earlier visit): show its last reading.
            tv_state.setText("已连接 " + bluetoothManager.connectDevice.getName());
            if (bluetoothManager.lastColor != null) {
                colorReading(bluetoothManager.lastColor[0], bluetoothManager.lastColor[1], bluetoothManager.lastColor[2]);
            }
        } else if (!TextUtils.isEmpty(deviceMac)) {
            // A known address skips both the permission step and the search and connects at once.
            connectDevice(deviceMac);
        } else {
            checkBluetoothPermission();
        }
    }

    private void checkBluetoothPermission() {
        // Runtime permissions exist only from Android 6.0 (M); earlier versions hold them from
        // install and search straight away. Coarse location is the permission BLE scanning needs
        // on these versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {// 没有权限，向系统请求权限
            // The answer arrives in onRequestPermissionsResult, which starts the search when it is
            // granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        } else {
            search();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is examined because only one permission is ever requested from
        // this screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            search();
        } else {
            tv_state.setText("没有定位权限，无法搜索取色仪");
        }
    }

    /**
     * 搜索取色仪，找到的第一个设备在搜索结束后连接
     */
    private void search() {
        tv_state.setText("正在搜索取色仪…");
        foundMac = "";
        mClient = new BluetoothClient(this);
        // If Bluetooth is off the client is asked to switch it on before the scan request is made.
        if (!mClient.isBluetoothOpened()) {
            mClient.openBluetooth();
        }
        // This is a BLE scan of 2000 ms, run twice, as at start-up.
        SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(2000, 2).build();
        mClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onDeviceFounded(SearchResult result) {
                // Only a device that advertises a name (the instrument's serial) is taken.
                if (TextUtils.isEmpty(foundMac) && !TextUtils.isEmpty(result.getName())) {
                    // While foundMac is set, later finds are ignored, so the first named device
                    // wins even if several answer during the two rounds.
                    foundMac = result.getAddress();
                }
            }

            @Override
            public void onSearchStopped() {
                // With no named device seen in either round the screen only reports failure; a new
                // search needs the screen to be opened again.
                if (TextUtils.isEmpty(foundMac)) {
                    tv_state.setText("未找到取色仪");
                } else {
                    connectDevice(foundMac);
                }
            }

            @Override
            public void onSearchCanceled() {
                // A cancelled search counts as finding nothing, even if a device address had
                // already been noted.
                tv_state.setText("未找到取色仪");
            }
        });
    }

    private void connectDevice(String mac) {
        tv_state.setText("正在连接取色仪…");
        // Connecting is done by BleManager, while the callbacks below update the shared
        // BluetoothManager state and the status text.
        BleManager.getInstance().connect(mac, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                KLog.i("deep", "onStartConnect");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException e) {
                KLog.i("deep", "onConnectFail " + e.getDescription());
                tv_state.setText("连接取色仪失败");
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                KLog.i("deep", "onConnectSuccess");
                //保存设备信息，下次启动时自动连接
                DeviceInfoStruct deviceInfoStruct = new DeviceInfoStruct();
                deviceInfoStruct.setInstrumentSerial(bleDevice.getName());
                deviceInfoStruct.setMac(bleDevice.getMac());
                // Stored as Gson JSON of a DeviceInfoStruct holding the advertised name as the
                // instrument serial together with the MAC address.
                BaseApplication.spUtils.put("DeviceInfo", new Gson().toJson(deviceInfoStruct));

                // connectDevice is assigned before setNotify is called and connect_init is raised
                // only afterwards; colorReading later takes the swatch name from connectDevice.
                BluetoothManager.getInstance().connectDevice = bleDevice;
                BluetoothManager.getInstance().setNotify();
                BluetoothManager.getInstance().connect_init = true;
                tv_state.setText("已连接 " + bleDevice.getName());
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                KLog.i("deep", "onDisConnected");
                // Only the connect_init flag is reset here; the rest of BluetoothManager's state
                // is left as it is.
                BluetoothManager.getInstance().connect_init = false;
                tv_state.setText("取色仪已断开");
            }
        });
    }

    /**
     * 取色仪读数
     */
    @Override
    public void colorReading(int r, int g, int b) {
        // The swatch name is the connected instrument's name rather than a product name.
        showColor(BluetoothManager.getInstance().connectDevice.getName(), r, g, b);
    }

    /**
     * 显示色块和 L,C,H 色号
     */
    private void showColor(String name, int r, int g, int b) {
        v_color.setBackgroundColor(Color.rgb(r, g, b));
        tv_name.setText(name);
        // LCH values are truncated, as everywhere else in the app.
        double[] lch = ColorConverterUtils.RGB2LCH(new double[]{r, g, b});
        // Casting truncates toward zero, so a lightness of 52.9 shows as 52.
        tv_code.setText((int) lch[0] + "," + (int) lch[1] + "," + (int) lch[2]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops the BluetoothManager singleton from calling into this
        // finished screen and from keeping a reference to it.
        BluetoothManager.getInstance().setColorListener(null);
    }
}
