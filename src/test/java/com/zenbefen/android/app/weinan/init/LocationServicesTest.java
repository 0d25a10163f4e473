/*
 * Gives the shadowed location manager an enabled GPS provider with a known last fix, then requests
 * the location twice. Without the fine-location permission nothing is delivered; once the
 * permission is granted, the callback receives that fix's coordinates.
 */
package com.zenbefen.android.app.weinan.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import com.zenbefen.android.app.weinan.start.AppHost;
import java.util.concurrent.atomic.AtomicReference;
import location.LocationServices;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationServicesTest {

    @Test
    public void locationRequestAnswersTheDevicesLocation() throws Exception {
        AppHost host = new AppHost().boot();
        ShadowLocationManager lm = shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.5);
        here.setLongitude(109.5);
        here.setTime(System.currentTimeMillis());
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Holds what the callback receives; the lambdas return null because the callback is a
        // Kotlin function type, and a Java lambda for it must give a value.
        AtomicReference<Location> got = new AtomicReference<>();

        // without the location permission there is no answer
        LocationServices.INSTANCE.requestLocation(host.app, l -> { got.set(l); return null; });
        assertNull(got.get());

        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationServices.INSTANCE.requestLocation(host.app, l -> { got.set(l); return null; });
        // Read right after the request, so the answer must be delivered synchronously; 1e-9 is the
        // allowed error in each coordinate.
        assertEquals(34.5, got.get().getLatitude(), 1e-9);
        assertEquals(109.5, got.get().getLongitude(), 1e-9);
    }
}
