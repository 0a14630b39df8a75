// Stand-in for the Baidu location SDK (vendor jar, not served by any registry): reports the device's location
// as Android's LocationManager knows it (GPS or network provider: the last known fix, then updates), on the
// main thread. When it can neither read nor ask for a fix (no permission) it reports TypeCriteriaException.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(toBD(location));
            if (option.scanSpan < 1000) {
                stop();
            }
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        Location last = null;
        // Fixes are read from Android's LocationManager providers, unlike the Baidu SDK, which
        // locates through its own service.
        for (String provider : PROVIDERS) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            } catch (RuntimeException e) { // no such provider, or no location permission
            }
        }
        boolean listening = false;
        if (last == null || option.scanSpan >= 1000) {
            for (String provider : PROVIDERS) {
                try {
                    manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0, updates, main.getLooper());
                    listening = true;
                } catch (RuntimeException e) {
                }
            }
        }
        final BDLocation first = last != null ? toBD(last)
                : listening ? null : new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE);
        if (first != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    report(first);
                }
            });
        }
    }

    public void stop() {
        started = false;
        manager.removeUpdates(updates);
        main.removeCallbacksAndMessages(null);
    }

    private static BDLocation toBD(Location l) {
        int type = LocationManager.GPS_PROVIDER.equals(l.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // Coordinates pass through unconverted, whatever coorType was set, whereas the Baidu SDK
        // returns them in the option's coordinate type.
        return new BDLocation(type, l.getLatitude(), l.getLongitude());
    }

    private void report(BDLocation location) {
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
