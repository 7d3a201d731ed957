// Stand-in for the Baidu Location SDK's LocationClient: hands on to Android's LocationManager (the newest
// last known fix of any provider, else one update from the enabled providers) and reports it as a BDLocation
// to the registered listeners on the main looper. No coordinate conversion.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static final String TAG = "LocationClient";

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final LocationListener updateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locationManager.removeUpdates(this);
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        // A stored fix from any provider is reported as it is, however old, while the Baidu SDK
        // works out a fresh location when started.
        Location last = lastKnown();
        if (last != null) {
            report(last);
            return;
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 0, 0, updateListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Without permission nothing is ever reported and started stays true, whereas the
            // Baidu SDK still calls the listener back with an error location type.
            Log.w(TAG, "no location permission: " + e);
        }
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(updateListener);
    }

    /** The newest last known fix of any provider, or null. */
    public BDLocation getLastKnownLocation() {
        Location last = lastKnown();
        return last == null ? null : toBDLocation(last);
    }

    private Location lastKnown() {
        Location best = null;
        try {
            for (String provider : locationManager.getAllProviders()) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission: " + e);
        }
        return best;
    }

    private static BDLocation toBDLocation(Location l) {
        BDLocation bd = new BDLocation();
        bd.setLatitude(l.getLatitude());
        bd.setLongitude(l.getLongitude());
        bd.setRadius(l.getAccuracy());
        return bd;
    }

    /** Posts the fix to the listeners; when the option asks for addresses, looks the city up first off the main thread. */
    private void report(Location location) {
        final BDLocation bd = toBDLocation(location);
        if ("all".equals(option.getAddrType()) && Geocoder.isPresent()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<Address> list = new Geocoder(context).getFromLocation(bd.getLatitude(), bd.getLongitude(), 1);
                        if (list != null && !list.isEmpty()) {
                            bd.setCity(list.get(0).getLocality());
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "city look-up failed: " + e);
                    }
                    post(bd);
                }
            }).start();
        } else {
            post(bd);
        }
    }

    private void post(final BDLocation bd) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(bd);
                }
            }
        });
    }
}
