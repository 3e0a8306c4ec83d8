/*
 * Robolectric tests of the Add_AttT punch screen and MapActivity, with E101 logged in. setUp
 * grants both location permissions, turns mock locations off and automatic time on, so a punch can
 * go through; single tests then change one condition: the form checks, automatic time off, or a
 * mock fix. Punches are counted before each test so that sent() returns only new ones. The
 * lifecycle test checks that GPS requests follow the screen's start and stop.
 */
package com.pelrino.ams;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.pelrino.ams.TestSupport.loginAs;
import static com.pelrino.ams.TestSupport.phoneAt;
import static com.pelrino.ams.TestSupport.server;
import static com.pelrino.ams.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Punching attendance at the phone's position (Add_AttT), its tracking job and MapActivity. */
@RunWith(RobolectricTestRunner.class)
public class AttendancePunchTest {

    private Application app;
    /**
     * Number of punches the server already holds for E101 after reset and login; sent() skips that
     * many.
     */
    private int seeded;

    @Before
    public void setUp() {
        server().reset();
        loginAs("E101");
        seeded = server().punchesOf("E101").size();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        ContentResolver resolver = app.getContentResolver();
        // "0" here and AUTO_TIME 1 are the passing settings; single tests flip one of them to
        // reach the refusal paths.
        Settings.Secure.putString(resolver, Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME, 1);
    }

    private Add_AttT open() {
        Add_AttT punch = Robolectric.buildActivity(Add_AttT.class).setup().get();
        // Runs work the screen posted to the main looper during setup, so the checks see its
        // settled state.
        shadowOf(Looper.getMainLooper()).idle();
        return punch;
    }

    /** My location, then the form: reason (null leaves it empty) and In/Out (0 none), then Save. */
    private void fillAndSave(Add_AttT punch, String reason, int inOut) {
        // Each call clicks My location first, so the form is shown even when one screen is reused
        // across calls.
        punch.findViewById(R.id.imgMyLocation).performClick();
        if (reason != null) {
            ((EditText) punch.findViewById(R.id.email)).setText(reason);
        }
        if (inOut != 0) {
            punch.findViewById(inOut).performClick();
        }
        punch.findViewById(R.id.save).performClick();
    }

    /** The punches of E101 that reached the stand-in during the test. */
    private List<StubServer.Punch> sent() {
        List<StubServer.Punch> punches = server().punchesOf("E101");
        // Example: with 3 seeded punches and one new one, the size is 4 and subList(3, 4) holds
        // just the new one. The result is a view over the returned list, not a copy.
        return punches.subList(seeded, punches.size());
    }

    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert has been shown.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void positionShowsFormAndInPunchReachesServer() {
        phoneAt(12.9716, 77.5946, false);
        Add_AttT punch = open();

        assertTrue(punch.findViewById(R.id.imgMyLocation).isEnabled());
        // One-slot array so the lambda can hand out the map; it is filled once the looper is idled
        // below.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) punch.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        Marker marker = map[0].getMarkers().get(0);
        assertEquals("Your location", marker.getTitle());
        assertEquals(12.9716, marker.getPosition().latitude, 1e-9);
        // The punch form stays hidden until My location is pressed.
        assertEquals(View.GONE, punch.findViewById(R.id.punch_item).getVisibility());

        fillAndSave(punch, "at the office", R.id.radioButton1);
        assertEquals(View.VISIBLE, punch.findViewById(R.id.punch_item).getVisibility());
        // The save is answered after the click returns, so the test waits for the AttanSave alert.
        waitUntil(() -> app.getString(R.string.AttanSave).equals(alertMessage()));

        List<StubServer.Punch> punches = sent();
        assertEquals(1, punches.size());
        StubServer.Punch p = punches.get(0);
        // radioButton1 is sent as "I", the coordinates arrive as text labelled "Latitude=" and
        // "Longitude=", and no photo goes with them.
        assertEquals("I", p.inOut);
        assertEquals("at the office", p.comment);
        assertEquals("Latitude=12.9716", p.latitude);
        assertEquals("Longitude=77.5946", p.longitude);
        assertEquals("PunchWithoutImage", p.via);
    }

    @Test
    public void formChecksAsWorded() {
        phoneAt(12.9716, 77.5946, false);
        Add_AttT punch = open();

        // The form is reused, so values from one call stay for the next. An empty reason and no
        // In/Out choice stop at the In/Out check first.
        fillAndSave(punch, null, 0);
        assertEquals("Please check the in out punch.", alertMessage());
        // With In chosen and the reason still empty, the reason check fires next.
        fillAndSave(punch, null, R.id.radioButton1);
        assertEquals("Enter the reason", alertMessage());
        // inOut 0 leaves the earlier In choice checked, so this 51-character reason reaches the
        // length check.
        fillAndSave(punch, "x".repeat(51), 0);
        assertEquals("Enter the reason less then 30 character", alertMessage());
        assertTrue(sent().isEmpty());
    }

    @Test
    public void automaticTimeOffSendsToDateSettings() {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        phoneAt(12.9716, 77.5946, false);
        Add_AttT punch = open();

        fillAndSave(punch, "at the office", R.id.radioButton1);

        // With automatic time off, the screen shows a toast, closes and opens the date settings,
        // without sending anything.
        assertEquals("Please select Automatic date and Time", ShadowToast.getTextOfLatestToast());
        assertTrue(punch.isFinishing());
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(punch).getNextStartedActivity().getAction());
        assertTrue(sent().isEmpty());
    }

    @Test
    public void mockLocationIsRefused() {
        // With the third phoneAt argument true, the screen refuses the fix: it alerts and disables
        // My location.
        phoneAt(12.9716, 77.5946, true);
        Add_AttT punch = open();
        assertEquals("Your are using fake location, Punch with real location", alertMessage());
        assertFalse(punch.findViewById(R.id.imgMyLocation).isEnabled());

        // With the mock location setting on, the next screen sends the user to developer settings
        // instead.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
        Add_AttT again = open();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(again).getNextStartedActivity().getAction());
    }

    @Test
    public void locationUpdatesStopWhileThePunchScreenIsStopped() {
        phoneAt(12.9716, 77.5946, false);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ActivityController<Add_AttT> punch = Robolectric.buildActivity(Add_AttT.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());

        punch.pause().stop();
        // Stopping removes the request; restart and resume register one again, not two, and
        // destroy leaves none.
        assertTrue(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        punch.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        punch.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void mapScreenStarts() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();

        // The greeting has two spaces between Welcome and the name.
        assertEquals("Welcome  Asha Rao", ((TextView) map.findViewById(R.id.main)).getText().toString());
        assertEquals("http://www.w3schools.com/html/html5_geolocation.asp",
                shadowOf((WebView) map.findViewById(R.id.arvind)).getLastLoadedUrl());

        // offline: Back closes the no-internet message
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MapActivity.class).setup();
        Dialog offline = ShadowDialog.getLatestDialog();
        assertEquals("You don't have internet connection.", ((TextView) offline.findViewById(android.R.id.message)).getText().toString());
        offline.onBackPressed();
        assertFalse(offline.isShowing());
    }
}
