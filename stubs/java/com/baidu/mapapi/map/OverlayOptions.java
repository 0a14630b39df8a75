// Stand-in for the Baidu Map SDK (vendor jar, not served by any registry): what BaiduMap.addOverlay builds from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
