// Device stand-in for the BluetoothKit search client (not the real SDK): searches the simulated
// instruments of stubdevice.SimulatedInstrument. Callbacks arrive on the main thread.
package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import stubdevice.SimulatedInstrument;

public class BluetoothClient {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public BluetoothClient(Context context) {
    }

    // The simulated adapter is always on.
    public boolean isBluetoothOpened() {
        return true;
    }

    public void openBluetooth() {
    }

    /** Reports every added instrument once, then stops when the request's scan time is over. */
    public void search(SearchRequest request, final SearchResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                response.onSearchStarted();
                for (SimulatedInstrument instrument : SimulatedInstrument.all()) {
                    response.onDeviceFounded(new SearchResult(instrument.getName(), instrument.getAddress()));
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                response.onSearchStopped();
            }
        }, (long) request.getDuration() * request.getTimes());
    }
}
