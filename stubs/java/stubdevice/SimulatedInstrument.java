// Device stand-in: a simulated colour instrument (not real hardware). Both Bluetooth SDK stand-ins
// (com.inuker.bluetooth.library and com.clj.fastble) look instruments up here: a search finds every
// added instrument, a connection succeeds only for a known address, and a notification subscription
// receives the instrument's reading.
//
// Reading format (the same as BluetoothManager states): one notification per measurement, the
// ASCII text "R,G,B" with three decimal sRGB values 0..255, e.g. "120,80,60".
//
// A run adds an instrument either in code, SimulatedInstrument.add("CM-2001", "C0:11:22:33:44:55", 120, 80, 60),
// or before start with the system property aituzhuang.instruments="CM-2001@C0:11:22:33:44:55=120,80,60"
// (several separated by ';'). The name is the instrument's serial, which it advertises as its BLE name.
package stubdevice;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SimulatedInstrument {

    /** Receives the instrument's notifications (one subscription per instrument, as on a real characteristic). */
    public interface ReadingReceiver {
        void reading(byte[] data);
    }

    private static final Map<String, SimulatedInstrument> instruments = new LinkedHashMap<>();
    private static boolean propertyRead;

    private final String name;
    private final String address;
    private int r;
    private int g;
    private int b;
    private ReadingReceiver receiver;

    private SimulatedInstrument(String name, String address, int r, int g, int b) {
        this.name = name;
        this.address = address;
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public static synchronized SimulatedInstrument add(String name, String address, int r, int g, int b) {
        readProperty();
        SimulatedInstrument instrument = new SimulatedInstrument(name, address, r, g, b);
        instruments.put(address.toUpperCase(), instrument);
        return instrument;
    }

    public static synchronized void clear() {
        propertyRead = true;
        instruments.clear();
    }

    public static synchronized List<SimulatedInstrument> all() {
        readProperty();
        return new ArrayList<>(instruments.values());
    }

    public static synchronized SimulatedInstrument find(String address) {
        readProperty();
        return address == null ? null : instruments.get(address.toUpperCase());
    }

    // "NAME@ADDRESS=R,G,B;..."
    private static void readProperty() {
        if (propertyRead) {
            return;
        }
        propertyRead = true;
        String value = System.getProperty("aituzhuang.instruments", "");
        for (String item : value.split(";")) {
            int at = item.indexOf('@');
            int eq = item.indexOf('=');
            if (at < 0 || eq < at) {
                continue;
            }
            String[] rgb = item.substring(eq + 1).split(",");
            String address = item.substring(at + 1, eq).trim();
            instruments.put(address.toUpperCase(), new SimulatedInstrument(item.substring(0, at).trim(), address,
                    Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim())));
        }
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /** The current reading in the stated format: ASCII "R,G,B". */
    public synchronized byte[] reading() {
        return (r + "," + g + "," + b).getBytes(StandardCharsets.US_ASCII);
    }

    /** Subscribes to notifications; the instrument sends its current reading at once. */
    public void subscribe(ReadingReceiver readingReceiver) {
        synchronized (this) {
            receiver = readingReceiver;
        }
        readingReceiver.reading(reading());
    }

    /** A new measurement (the instrument's button pressed on another colour): sent to the subscriber. */
    public void measure(int red, int green, int blue) {
        ReadingReceiver current;
        synchronized (this) {
            r = red;
            g = green;
            b = blue;
            current = receiver;
        }
        if (current != null) {
            current.reading(reading());
        }
    }
}
