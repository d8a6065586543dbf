/*
 * Lets the app run at any coordinates under Robolectric, and holds the helpers that
 * MainActivityTest imports statically. main starts a BreezoMeterServer, passes the coordinates on
 * as system properties and runs the phone test through JUnitCore, because the test method takes no
 * arguments. The helpers set breezometer.url, grant the permission, simulate a GPS fix, open
 * MainActivity and wait for its fetch to end; grantLocation and placePhone must come before open,
 * since the activity reads the permission and the location while it opens.
 */
package com.dalmevik.jprice.myairqualitynow;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import breezometer.BreezoMeterServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the phone under Robolectric. It starts the BreezoMeter stand-in, grants the
 * location permission, puts the phone at the given point, opens MainActivity and prints its screen.
 * mvn test-compile exec:exec@phone -Dlat=LAT -Dlon=LON
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

    /**
     * args[0] is the latitude and args[1] the longitude; the server is started first so that
     * breezometer.url is set in this JVM before the test runs.
     */
    public static void main(String[] args) throws Exception {
        HttpServer server = startBreezoMeter();
        System.setProperty("phone.lat", args[0]);
        System.setProperty("phone.lon", args[1]);
        Result result = JUnitCore.runClasses(Phone.class);
        server.stop(0);
        if (!result.wasSuccessful()) {
            System.out.println(result.getFailures());
        }
        // The exit status is 0 only when the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void phone() throws InterruptedException {
        grantLocation();
        // Run without main, the properties are null and parseDouble throws.
        placePhone(Double.parseDouble(System.getProperty("phone.lat")), Double.parseDouble(System.getProperty("phone.lon")));
        MainActivity activity = open().get();
        System.out.println("Time:        " + text(activity, R.id.txtDate));
        System.out.println("AirQuality:  " + text(activity, R.id.txtTpol) + " " + text(activity, R.id.txtMod));
        System.out.println("Pollutant:   " + text(activity, R.id.txtPol) + ", " + text(activity, R.id.txtNote));
    }

    /**
     * Port 0 lets the system choose a free port, which is then written into breezometer.url with
     * the /baqi/ path.
     */
    static HttpServer startBreezoMeter() throws java.io.IOException {
        HttpServer server = BreezoMeterServer.start(0);
        System.setProperty("breezometer.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/baqi/");
        return server;
    }

    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static void placePhone(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The time is set to now because the fused provider returns the newest last known location
        // of the enabled providers by getTime.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    // Starts MainActivity as the launcher does and waits for the fetch that its connect starts.
    static ActivityController<MainActivity> open() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        await(controller.get());
        return controller;
    }

    /**
     * idle runs the tasks posted to the main looper, such as the onConnected that connect posts;
     * then it polls every 25 ms for at most 400 rounds (10 seconds) while the progress dialog
     * shows. It returns after one idle when mDialog is null.
     */
    static void await(MainActivity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 400 && activity.mDialog != null && activity.mDialog.isShowing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // null means the view is not on screen, for example when no snackbar is shown.
        return view == null ? null : view.getText().toString();
    }
}
