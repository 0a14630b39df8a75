// Stand-in for the Baidu Map SDK (vendor jar, not served by any registry): makes marker images.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
