/*
 * Answers a location request without asking for a new fix: it checks the fine or coarse
 * permission, takes the newest last-known location among the enabled providers, and posts the
 * answer to the main thread.
 */
package com.zenbefen.android.factory.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.zenbefen.android.factory.listeners.CurrentLocationListener;

/** One location fix: the newest last-known fix of any provider, answered on the main thread. */
public class LocationUtil {
    public static void getLocation(Context context, boolean precise, final CurrentLocationListener listener) {
        Location best = null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // precise chooses which permission is checked; without it no provider is read and the
        // listener gets onReceiveLocationFail.
        boolean allowed = context.checkSelfPermission(precise ? android.Manifest.permission.ACCESS_FINE_LOCATION
                : android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (lm != null && allowed) {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                // The newest by getTime wins whatever its accuracy: a GPS fix 10 minutes old loses
                // to a network fix 1 minute old.
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        }
        // Copied into a final local so the Runnable can read it.
        final Location fix = best;
        // Posted even when called on the main thread, so the listener is answered later, never
        // inside this call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fix == null) listener.onReceiveLocationFail();
                else listener.onReceiveLocationSuccess(String.valueOf(fix.getLatitude()), String.valueOf(fix.getLongitude()));
            }
        });
    }
}
