/*
 * Tests LocationHelper under Robolectric with a shadowed location manager and granted or withheld
 * permissions. Every location or error message the helper reports goes into one list, so
 * assertions check the count and order of callbacks. fix() enables a provider with a last known
 * location, and run() calls init() and then drains the main looper so anything it posted has run.
 */
package com.appnext.base.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowLocationManager locations;
    private final List<Object> received = new ArrayList<>();
    private final LocationHelper helper = new LocationHelper();

    @Before
    public void setUp() {
        AppContext.set(app);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        helper.setCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(Location location) {
                received.add(location);
            }

            @Override
            public void onError(String errMsg) {
                received.add(errMsg);
            }
        });
    }

    /**
     * Latitude mirrors the accuracy, so fixes also differ in position; the returned instance is
     * what the shadow gives back as last known, which assertSame depends on.
     */
    private Location fix(String provider, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(accuracy);
        location.setAccuracy(accuracy);
        locations.setProviderEnabled(provider, true);
        locations.setLastKnownLocation(provider, location);
        return location;
    }

    private void run() {
        helper.init();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initDeliversOneFix() {
        // Fine permission and a GPS fix of accuracy 12: init must report that fix, and the later
        // simulated update must not add a second callback.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = fix(LocationManager.GPS_PROVIDER, 12);
        run();
        Location later = new Location(LocationManager.GPS_PROVIDER);
        locations.simulateLocation(later);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertSame(fix, received.get(0));

        // A second init() while the first one still waits for a fix replaces it.
        received.clear();
        // With no last known fix both inits must wait; two simulated updates then give one
        // callback, so a single waiting request remains and it ends after its first fix.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        locations.setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, null);
        run();
        run();
        locations.simulateLocation(later);
        shadowOf(Looper.getMainLooper()).idle();
        locations.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void lastKnownLocationIsTheMostAccurateOfEnabledProviders() {
        assertNull("no permission", LocationHelper.getLastKnownLocation());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        fix(LocationManager.GPS_PROVIDER, 20);
        fix(LocationManager.NETWORK_PROVIDER, 20);
        // A smaller accuracy value is better: passive's 15 beats the 20 of GPS and network.
        Location passive = fix(LocationManager.PASSIVE_PROVIDER, 15);
        assertSame(passive, LocationHelper.getLastKnownLocation());
        // Disabling passive leaves GPS and network tied at 20.
        locations.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        // A tie keeps the provider met first.
        String first = ((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getProviders(true).get(0);
        assertEquals(first, LocationHelper.getLastKnownLocation().getProvider());
    }

    @Test
    public void errorsReachTheCallback() {
        run();
        // Without any permission, init reports this message instead of a location.
        assertEquals("no location permissions", received.get(0));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With permission granted but every provider off, a second callback arrives as a string;
        // its text is not checked.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER}) {
            locations.setProviderEnabled(provider, false);
        }
        run();
        assertEquals(2, received.size());
        assertTrue(received.get(1) instanceof String);

        // Stopped before the client connects: nothing is delivered.
        fix(LocationManager.GPS_PROVIDER, 5);
        // stop() before the looper runs must drop the pending delivery, even though GPS has a fix
        // of accuracy 5.
        helper.init();
        helper.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
    }
}
