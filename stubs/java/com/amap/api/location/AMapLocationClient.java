// Stand-in for AMap's AMapLocationClient: asks Android's LocationManager (GPS, then network) and reports one fix per startLocation, named by the nearest city, on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.CityTable;

public class AMapLocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LocationListener updates = this::report;
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    /** Reports the last known fix, or else waits for the next one the providers give. */
    public void startLocation() {
        started = true;
        for (String provider : PROVIDERS) {
            try {
                final Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    main.post(() -> report(last));
                    return;
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
                // no permission or no such provider: try the next
            }
        }
        for (String provider : PROVIDERS) {
            try {
                manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException ignored) {
                // no permission or no such provider: try the next
            }
        }
    }

    public void stopLocation() {
        started = false;
        manager.removeUpdates(updates);
    }

    /** Stops and lets go of the listener. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report(Location fix) {
        if (!started) return;
        stopLocation();
        if (listener != null)
            listener.onLocationChanged(new AMapLocation(fix, CityTable.nearest(fix.getLatitude(), fix.getLongitude()).name));
    }
}
