package com.ixsavo.control.smart.remote.vizio.upnpdiscovery;

/** A device that answered an SSDP search: its own address and what its description says. */
public class UPnPDevice {
    private final String hostAddress;
    private final String friendlyName;
    private final String manufacturer;

    public UPnPDevice(String hostAddress, String friendlyName, String manufacturer) {
        this.hostAddress = hostAddress;
        this.friendlyName = friendlyName;
        this.manufacturer = manufacturer;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getManufacturer() {
        return manufacturer;
    }
}
