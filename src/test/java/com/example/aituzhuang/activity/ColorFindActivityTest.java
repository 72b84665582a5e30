package com.example.aituzhuang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.utils.ApiRequest;
import com.example.aituzhuang.utils.BluetoothUtils.bean.parse.struct.DeviceInfoStruct;
import com.example.aituzhuang.utils.BluetoothUtils.ble.BluetoothManager;
import com.example.aituzhuang.utils.HttpClient;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

import okhttp3.Dispatcher;
import stubdevice.SimulatedInstrument;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ColorFindActivityTest {

    @Before
    public void reset() {
        SimulatedInstrument.clear();
        BluetoothManager.getInstance().connectDevice = null;
        BluetoothManager.getInstance().connect_init = false;
        BluetoothManager.getInstance().lastColor = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static String text(ColorFindActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int swatch(ColorFindActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.act_color_find_color).getBackground()).getColor();
    }

    @Test
    public void searchesConnectsAndShowsTheReading() {
        SimulatedInstrument instrument = SimulatedInstrument.add("CM-2001", "C0:11:22:33:44:55", 120, 80, 60);

        ColorFindActivity activity = Robolectric.buildActivity(ColorFindActivity.class,
                new Intent().putExtra("deviceMac", "")).setup().get();
        // The search runs 2 x 2000 ms, then the finder connects and subscribes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals("已连接 CM-2001", text(activity, R.id.act_color_find_state));
        assertEquals("CM-2001", text(activity, R.id.act_color_find_name));
        assertEquals("37,23,52", text(activity, R.id.act_color_find_code));
        assertEquals(Color.rgb(120, 80, 60), swatch(activity));
        DeviceInfoStruct saved = new Gson().fromJson(BaseApplication.spUtils.getString("DeviceInfo"), DeviceInfoStruct.class);
        assertEquals("CM-2001", saved.getInstrumentSerial());
        assertTrue(BluetoothManager.getInstance().isConnect());

        // A new measurement on the instrument reaches the open finder.
        instrument.measure(40, 90, 200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("41,66,290", text(activity, R.id.act_color_find_code));
        assertEquals(Color.rgb(40, 90, 200), swatch(activity));
    }

    @Test
    public void unknownAddressFailsToConnect() {
        ColorFindActivity activity = Robolectric.buildActivity(ColorFindActivity.class,
                new Intent().putExtra("deviceMac", "C0:00:00:00:00:01")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("连接取色仪失败", text(activity, R.id.act_color_find_state));
        assertFalse(BluetoothManager.getInstance().isConnect());
    }

    @Test
    public void showsASharedColour() {
        ColorFindActivity activity = Robolectric.buildActivity(ColorFindActivity.class,
                new Intent().putExtra("musedata", "{\"productName\":\"P-0032\",\"rgb\":\"200,30,40\"}")).setup().get();
        assertEquals("P-0032", text(activity, R.id.act_color_find_name));
        assertEquals("43,74,32", text(activity, R.id.act_color_find_code));
        assertEquals(Color.rgb(200, 30, 40), swatch(activity));
    }

    /** The device dialog among the shown dialogs, or null. */
    private static Dialog deviceDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.dialog_common_title);
            if (dialog.isShowing() && title != null && "已连接测色仪".contentEquals(title.getText())) {
                return dialog;
            }
        }
        return null;
    }

    /** Starts MainActivity against the stub server and lets start-up, search and connection finish. */
    private static MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dispatcher dispatcher = HttpClient.getClient().dispatcher();
        for (int i = 0; i < 500 && (dispatcher.runningCallsCount() > 0 || dispatcher.queuedCallsCount() > 0 || i < 10); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return main;
    }

    @Test
    public void startUpFindsTheSavedInstrumentAndItsDialogOpensTheFinder() throws IOException, InterruptedException {
        SimulatedInstrument.add("CM-2001", "C0:11:22:33:44:55", 120, 80, 60);
        SimulatedInstrument.add("CM-3003", "C0:11:22:33:44:66", 10, 10, 10);
        DeviceInfoStruct saved = new DeviceInfoStruct();
        saved.setInstrumentSerial("CM-2001");
        BaseApplication.spUtils.put("DeviceInfo", new Gson().toJson(saved));
        BaseApplication.spUtils.put("memberId", "1");
        BaseApplication.autoCollectDevice = true;
        StubServer server = StubServer.start(0);
        ApiRequest.kServer = server.getBaseUrl();
        try {
            MainActivity main = startMain();

            Dialog dialog = deviceDialog();
            assertNotNull(dialog);
            assertEquals("C0:11:22:33:44:55", BluetoothManager.getInstance().connectDevice.getMac());
            dialog.findViewById(R.id.dialog_common_confirm).performClick();

            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(ColorFindActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("C0:11:22:33:44:55", started.getStringExtra("deviceMac"));
            ColorFindActivity finder = Robolectric.buildActivity(ColorFindActivity.class, started).setup().get();
            assertEquals("CM-2001", text(finder, R.id.act_color_find_name));
            assertEquals("37,23,52", text(finder, R.id.act_color_find_code));
        } finally {
            server.stop();
        }
    }

    @Test
    public void loggedOutNoSearchStarts() throws IOException, InterruptedException {
        SimulatedInstrument.add("CM-2001", "C0:11:22:33:44:55", 120, 80, 60);
        DeviceInfoStruct saved = new DeviceInfoStruct();
        saved.setInstrumentSerial("CM-2001");
        BaseApplication.spUtils.put("DeviceInfo", new Gson().toJson(saved));
        BaseApplication.spUtils.put("memberId", "");
        BaseApplication.autoCollectDevice = true;
        StubServer server = StubServer.start(0);
        ApiRequest.kServer = server.getBaseUrl();
        try {
            startMain();
            assertNull(deviceDialog());
            assertFalse(BluetoothManager.getInstance().isConnect());
        } finally {
            server.stop();
        }
    }
}
