/*
 * Checks the start-up work of CDApplication, which Robolectric runs before each test: the config
 * fetched from the server named by the ixnenex.server property, a failed config load, and the
 * location listening that DeviceUtils.buildSdkAppInfo sets up. The property is changed only inside
 * try/finally, so later tests see the original server.
 */
package com.ixnenex.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ixnenex.Hosting;
import com.ixnenex.common.model.AppConfig;
import com.ixnenex.common.util.DeviceUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CDApplicationTest {

    @Test
    public void onCreateInitialisesTheSdkAndLoadsTheServedConfig() throws Exception {
        // Confirms that Robolectric instantiated the manifest's application class, so its onCreate
        // has already run.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CDApplication);
        Hosting.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppConfig.getInstance().getConfigInfo() != null;
            }
        });
        // The share URL is expected under the same server base, which shows the config came from
        // that server.
        assertEquals(System.getProperty("ixnenex.server") + "/share.html",
                AppConfig.getInstance().getConfigInfo().getShareUrl());

        // A server that answers a page instead of the config reports a failed load.
        final Boolean[] loaded = new Boolean[1];
        String server = System.getProperty("ixnenex.server");
        System.setProperty("ixnenex.server", server + "/live.html?");
        try {
            AppConfig.getInstance().loadConfig(RuntimeEnvironment.getApplication(), new AppConfig.OnAppConfigLoadListener() {
                @Override
                public void onAppConfigLoad(boolean success) {
                    loaded[0] = success;
                }
            });
            // Boolean rather than boolean, so null marks that the listener has not answered yet.
            Hosting.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return loaded[0] != null;
                }
            });
        } finally {
            // Restored in finally, so a timeout cannot leave the changed server in place for other
            // tests.
            System.setProperty("ixnenex.server", server);
        }
        assertEquals(false, loaded[0]);
    }

    @Test
    public void eachSdkInfoBuildListensForLocationOnlyUntilTheFirstFix() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Two builds are made before any fix, so the single simulated location must leave no
        // listener from either of them.
        DeviceUtils.buildSdkAppInfo(RuntimeEnvironment.getApplication(), false);
        DeviceUtils.buildSdkAppInfo(RuntimeEnvironment.getApplication(), false);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(121.25);
        shadowOf(manager).simulateLocation(fix);
        // idle delivers the location callbacks posted to the main looper before the listener count
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
    }
}
