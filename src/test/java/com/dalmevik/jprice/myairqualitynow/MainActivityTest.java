/*
 * Robolectric tests that open MainActivity against a local BreezoMeterServer and check what it
 * shows, using the static helpers from Phone. setUp starts a server on a free port, which also
 * points the breezometer.url property at it, grants the location permission and simulates a GPS
 * fix before each test, and tearDown stops whichever server the field holds last. Each test then
 * changes one condition (network, location services, permission, server reply, saved coordinates)
 * before or after open(), which waits until the fetch's progress dialog closes.
 */
package com.dalmevik.jprice.myairqualitynow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;

import static com.dalmevik.jprice.myairqualitynow.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Id of the text view inside a design-library Snackbar; text() gives null for it when no
     * snackbar is in the layout, which is how the refresh test checks that none appeared.
     */
    private static final int SNACKBAR = android.support.design.R.id.snackbar_text;
    /**
     * These three must equal the main, effects and causes texts of the no2 row that the server
     * sends, because London's dominant pollutant is expected to be no2.
     */
    private static final String NO2_MAIN = "A reddish-brown gas from burning fuel.";
    private static final String NO2_EFFECTS = "Inflamed airways and more infections of the lungs.";
    private static final String NO2_CAUSES = "Car and truck engines, power plants and gas stoves.";
    /**
     * Reassigned in failedFetchKeepsPlaceholders, so tearDown stops the newest server.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Runs first so that breezometer.url is set again for every test, undoing any override a
        // previous test left.
        server = startBreezoMeter();
        grantLocation();
        // The fix must be in place before open(), since the activity's connect reads the last
        // known location.
        placePhone(51.5074, -0.1278); // London: index 78, no2
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void mainScreenHasToolbarAndMenu() throws Exception {
        MainActivity activity = open().get();
        assertEquals("AQN", activity.getSupportActionBar().getTitle());
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Refresh", menu.findItem(R.id.action_settings).getTitle());
        assertEquals("Details", menu.findItem(R.id.details).getTitle());
    }

    @Test
    public void showsAirQualityForWhereThePhoneIs() throws Exception {
        MainActivity activity = open().get();
        // A dialog still showing here would mean await gave up after its 10 seconds, not that the
        // fetch finished.
        assertFalse(activity.mDialog.isShowing());
        assertEquals("78", text(activity, R.id.txtTpol));
        assertEquals("Good Air Quality", text(activity, R.id.txtMod));
        assertEquals("no2", text(activity, R.id.txtPol));
        assertEquals("Nitrogen dioxide", text(activity, R.id.txtNote));
        assertEquals("N/A", text(activity, R.id.txtppol));
        // The date depends on the clock, so only its presence is checked.
        assertFalse(text(activity, R.id.txtDate).isEmpty());
    }

    @Test
    public void noNetworkOffersRetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so it can be restored before the retry at the end of the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = open().get();
        assertEquals("No Internet connection", text(activity, SNACKBAR));
        // An empty value shows that no fetch ran without a network.
        assertEquals("", text(activity, R.id.txtTpol));

        // The network must be back before the snackbar's retry is clicked, or the retry would find
        // no connection again; await is needed because the retry fetches in the background.
        shadowOf(cm).setActiveNetworkInfo(network);
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        await(activity);
        assertEquals("78", text(activity, R.id.txtTpol));
    }

    @Test
    public void refreshFetchesAgainForTheSavedPlace() throws Exception {
        ActivityController<MainActivity> controller = open();
        MainActivity activity = controller.get();
        // The fields are set directly; the test expects 20 rather than London's 78, so the refresh
        // uses these saved values and not the simulated fix.
        activity.mLat = 28.6139; // Delhi: index 20, pm25
        activity.mLong = 77.2090;
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        await(activity);
        assertEquals("20", text(activity, R.id.txtTpol));

        activity.mLat = 34.0522; // Los Angeles: index 38, o3
        activity.mLong = -118.2437;
        // Takes the activity through leaving and returning, which makes it connect and fetch
        // again; 38 is expected although the simulated fix is still London.
        controller.pause().stop().restart().resume();
        await(activity);
        assertEquals("38", text(activity, R.id.txtTpol));
        assertEquals("o3", text(activity, R.id.txtPol));
        // the later connect has a location: no location message
        assertNull(text(activity, SNACKBAR));
    }

    @Test
    public void detailsOpenWithTheFetchedTexts() throws Exception {
        MainActivity activity = open().get();
        activity.findViewById(R.id.fab).performClick();
        // getNextStartedActivity removes the intent it returns, so the call after the menu click
        // sees only the menu's intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        assertEquals(NO2_MAIN, text(details, R.id.txtmDet));
        assertEquals(NO2_EFFECTS, text(details, R.id.txtmEffects));
        assertEquals(NO2_CAUSES, text(details, R.id.textView15));

        shadowOf(activity).clickMenuItem(R.id.details);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(NO2_MAIN, intent.getStringExtra("main"));
    }

    @Test
    public void showDescShowsTheThreeTexts() throws Exception {
        MainActivity activity = open().get();
        activity.showDesc(activity.domPolText);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(NO2_MAIN, ((TextView) dialog.findViewById(R.id.txtMain)).getText().toString());
        assertEquals(NO2_EFFECTS, ((TextView) dialog.findViewById(R.id.txtEffects)).getText().toString());
        assertEquals(NO2_CAUSES, ((TextView) dialog.findViewById(R.id.txtCauses)).getText().toString());
    }

    @Test
    public void noLocationShowsMessageAndFetchesNothing() throws Exception {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(false);
        MainActivity activity = open().get();
        assertEquals("Location Services not Enabled!", text(activity, SNACKBAR));
        // mDialog stays null, so no fetch was started.
        assertNull(activity.mDialog);
    }

    @Test
    public void noPermissionFetchesNothing() throws Exception {
        // Undoes the grant made in setUp.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = open().get();
        assertNull(activity.mDialog);
        assertEquals("", text(activity, R.id.txtTpol));
    }

    @Test
    public void failedFetchKeepsPlaceholders() throws Exception {
        MainActivity activity = open().get(); // London: 78
        // With the server stopped, the connection is refused, so the fetch fails.
        server.stop(0); // unreachable
        assertRefreshKeepsPlaceholders(activity);

        // Port 0 takes any free port; this server answers every path with status 200 and JSON that
        // has only breezometer_aqi, and the test expects the same placeholders as for an
        // unreachable server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("{\"breezometer_aqi\": 50}".getBytes());
            exchange.close();
        });
        server.start();
        // Pointing breezometer.url at the new server sends the next refresh there; setUp resets
        // the property before the next test.
        System.setProperty("breezometer.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        assertRefreshKeepsPlaceholders(activity);
    }

    /**
     * Refreshes, waits, and checks that the placeholders stay and the data-unavailable snackbar
     * shows.
     */
    private static void assertRefreshKeepsPlaceholders(MainActivity activity) throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        await(activity);
        assertFalse(activity.mDialog.isShowing());
        assertEquals("00", text(activity, R.id.txtTpol));
        assertEquals("--", text(activity, R.id.txtMod));
        assertEquals("--", text(activity, R.id.txtPol));
        assertEquals("AirQuality Data not available", text(activity, SNACKBAR));
    }
}
