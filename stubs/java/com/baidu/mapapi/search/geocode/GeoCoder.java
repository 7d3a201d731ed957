// Stand-in for the Baidu Map SDK's GeoCoder: hands the look-up on to android.location.Geocoder on a
// background thread and calls the listener on the main looper. No coordinate conversion.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {

    private static final String TAG = "GeoCoder";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(final GeoCodeOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String query = (option.city == null ? "" : option.city + " ") + option.address;
                Address found = null;
                try {
                    List<Address> list = geocoder().getFromLocationName(query, 1);
                    if (list != null && !list.isEmpty() && list.get(0).hasLatitude() && list.get(0).hasLongitude()) {
                        found = list.get(0);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "geocode failed: " + e);
                }
                final GeoCodeResult result = found == null
                        ? new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, option.address, null)
                        : new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, option.address,
                                new LatLng(found.getLatitude(), found.getLongitude()));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnGetGeoCoderResultListener l = listener;
                        if (l != null) {
                            l.onGetGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String address = null;
                try {
                    List<Address> list = geocoder().getFromLocation(option.location.latitude, option.location.longitude, 1);
                    if (list != null && !list.isEmpty()) {
                        address = addressText(list.get(0));
                    }
                } catch (Exception e) {
                    Log.w(TAG, "reverse geocode failed: " + e);
                }
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult(
                        address == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR,
                        address, option.location);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnGetGeoCoderResultListener l = listener;
                        if (l != null) {
                            l.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static Geocoder geocoder() {
        Context context = SDKInitializer.getContext();
        if (context == null) {
            throw new IllegalStateException("SDKInitializer.initialize was not called");
        }
        return new Geocoder(context);
    }

    /** The address lines joined, or the locality when there are none. */
    private static String addressText(Address a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            if (a.getAddressLine(i) != null) {
                sb.append(a.getAddressLine(i));
            }
        }
        return sb.length() == 0 ? a.getLocality() : sb.toString();
    }
}
