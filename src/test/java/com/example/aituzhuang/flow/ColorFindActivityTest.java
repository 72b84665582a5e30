/*
 * Tests ColorFindActivity, and MainActivity's start-up reconnect, against SimulatedInstrument
 * devices. Before each test, the simulated devices are cleared, the BluetoothManager singleton's
 * connection fields are reset and coarse location is granted. The timed search and connect steps
 * run by advancing the main looper's clock with idleFor. Readings are checked as the code string
 * shown and as the ColorDrawable colour of the swatch, and a shared colour passed in the intent is
 * shown without any device.
 */
package com.example.aituzhuang.flow;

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
import com.example.aituzhuang.activity.ColorFindActivity;
import com.example.aituzhuang.activity.MainActivity;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.utils.BluetoothUtils.bean.parse.struct.DeviceInfoStruct;
import com.example.aituzhuang.utils.BluetoothUtils.ble.BluetoothManager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubdevice.SimulatedInstrument;

/** The colour finder: search, connect and readings of the instrument, and the start-up reconnect. */
@RunWith(RobolectricTestRunner.class)
public class ColorFindActivityTest extends FlowSupport {

    @Before
    public void reset() {
        SimulatedInstrument.clear();
        BluetoothManager.getInstance().connectDevice = null;
        BluetoothManager.getInstance().connect_init = false;
        BluetoothManager.getInstance().lastColor = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static ColorFindActivity finder(Intent intent) {
        return Robolectric.buildActivity(ColorFindActivity.class, intent).setup().get();
    }

    private static int swatch(ColorFindActivity activity) {
        // The cast requires the swatch's background to be a plain ColorDrawable.
        return ((ColorDrawable) activity.findViewById(R.id.act_color_find_color).getBackground()).getColor();
    }

    @Test
    public void searchesConnectsAndShowsTheReading() {
        // The instrument is added with a serial, a MAC and the rgb reading 120,80,60, which then
        // shows as the swatch colour and the code 37,23,52.
        SimulatedInstrument instrument = SimulatedInstrument.add("CM-2001", "C0:11:22:33:44:55", 120, 80, 60);

        // An empty deviceMac gives the finder no address, so it searches instead of connecting
        // directly.
        ColorFindActivity activity = finder(new Intent().putExtra("deviceMac", ""));
        // The search runs 2 x 2000 ms, then the finder connects and subscribes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals("已连接 CM-2001", text(activity, R.id.act_color_find_state));
        assertEquals("CM-2001", text(activity, R.id.act_color_find_name));
        assertEquals("37,23,52", text(activity, R.id.act_color_find_code));
        assertEquals(Color.rgb(120, 80, 60), swatch(activity));
        // Once connected, the finder stores the instrument's info as JSON under DeviceInfo, and
        // the serial survives the round trip.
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
        // No SimulatedInstrument has this MAC, so one looper idle is enough for the finder to
        // report the failure.
        ColorFindActivity activity = finder(new Intent().putExtra("deviceMac", "C0:00:00:00:00:01"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("连接取色仪失败", text(activity, R.id.act_color_find_state));
        assertFalse(BluetoothManager.getInstance().isConnect());
    }

    @Test
    public void showsASharedColour() {
        // musedata carries a JSON product name and rgb, which the finder shows without any
        // instrument.
        ColorFindActivity activity = finder(new Intent().putExtra("musedata", "{\"productName\":\"P-0032\",\"rgb\":\"200,30,40\"}"));
        assertEquals("P-0032", text(activity, R.id.act_color_find_name));
        assertEquals("43,74,32", text(activity, R.id.act_color_find_code));
        assertEquals(Color.rgb(200, 30, 40), swatch(activity));
    }

    /** Saves CM-2001 as the known instrument, then starts MainActivity as member and lets search and connection finish. */
    private static MainActivity startWithSavedInstrument(String memberId) {
        // Storing only the serial in DeviceInfo is enough for start-up to pick out CM-2001.
        SimulatedInstrument.add("CM-2001", "C0:11:22:33:44:55", 120, 80, 60);
        DeviceInfoStruct saved = new DeviceInfoStruct();
        saved.setInstrumentSerial("CM-2001");
        BaseApplication.spUtils.put("DeviceInfo", new Gson().toJson(saved));
        BaseApplication.spUtils.put("memberId", memberId);
        BaseApplication.autoCollectDevice = true;
        MainActivity main = startMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return main;
    }

    /** The device dialog among the shown dialogs, or null. */
    private static Dialog deviceDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.dialog_common_title);
            // getShownDialogs also returns dialogs that have been dismissed, so a dialog matches
            // only while it is still showing and has this title; contentEquals compares the
            // title's CharSequence by content.
            if (dialog.isShowing() && title != null && "已连接测色仪".contentEquals(title.getText())) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void startUpFindsTheSavedInstrumentAndItsDialogOpensTheFinder() {
        // A second instrument with another MAC makes the match meaningful: the connection must
        // pick the saved serial's address ending in 55, not the one ending in 66.
        SimulatedInstrument.add("CM-3003", "C0:11:22:33:44:66", 10, 10, 10);
        MainActivity main = startWithSavedInstrument("1");

        Dialog dialog = deviceDialog();
        assertNotNull(dialog);
        assertEquals("C0:11:22:33:44:55", BluetoothManager.getInstance().connectDevice.getMac());
        dialog.findViewById(R.id.dialog_common_confirm).performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ColorFindActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("C0:11:22:33:44:55", started.getStringExtra("deviceMac"));
        // No looper time passes after setup here, so the name and reading must come from the
        // connection that start-up already made.
        ColorFindActivity finder = finder(started);
        assertEquals("CM-2001", text(finder, R.id.act_color_find_name));
        assertEquals("37,23,52", text(finder, R.id.act_color_find_code));
    }

    @Test
    public void loggedOutNoSearchStarts() {
        // An empty memberId means logged out: no device dialog appears and nothing connects.
        startWithSavedInstrument("");
        assertNull(deviceDialog());
        assertFalse(BluetoothManager.getInstance().isConnect());
    }
}
