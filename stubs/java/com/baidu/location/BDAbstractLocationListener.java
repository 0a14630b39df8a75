// Stand-in for the Baidu location SDK (vendor jar, not served by any registry): receives location fixes.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
