// Device stand-in for a BluetoothKit search result (not the real SDK): a found device's advertised
// name and address.
package com.inuker.bluetooth.library.search;

public class SearchResult {

    private final String name;
    private final String address;

    public SearchResult(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
