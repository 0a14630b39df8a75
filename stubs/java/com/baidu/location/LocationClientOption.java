// Stand-in for the Baidu location SDK (vendor jar, not served by any registry): the location client's options.
// The stand-in reports the host's location as it is given, taken to be in the asked coordinate type.
package com.baidu.location;

public class LocationClientOption {
    String coorType = "gcj02";
    int scanSpan;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Below 1000 ms: locate once; otherwise keep reporting, at most once per span. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
