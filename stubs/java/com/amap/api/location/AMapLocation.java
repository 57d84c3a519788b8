// Stand-in for AMap's AMapLocation: a device fix with the name of the nearest city in the city table.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String city;

    public AMapLocation(Location fix, String city) {
        super(fix);
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    /** 0: the stand-in reports only the fixes the device has. */
    public int getErrorCode() {
        return 0;
    }
}
