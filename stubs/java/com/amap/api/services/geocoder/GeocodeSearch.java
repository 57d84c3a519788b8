// Stand-in for AMap search's GeocodeSearch: resolves a city name from the city table; the answer comes on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.CityTable;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    /** AMap's code for a search that ran (with or without matches). */
    private static final int SUCCESS = 1000;
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** The place name is looked up first, then the query's city. */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        CityTable.City city = CityTable.find(query.getLocationName());
        if (city == null) city = CityTable.find(query.getCity());
        final List<GeocodeAddress> matches = new ArrayList<>();
        if (city != null) matches.add(new GeocodeAddress(new LatLonPoint(city.latitude, city.longitude)));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGeocodeSearched(new GeocodeResult(matches), SUCCESS);
        });
    }
}
