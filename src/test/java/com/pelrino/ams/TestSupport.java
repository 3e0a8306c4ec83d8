package com.pelrino.ams;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrino.ams.common.SharedPreference;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Shared by the tests: the server stand-in, a logged-in user, and waiting for background work. */
public final class TestSupport {

    private static StubServer server;

    private TestSupport() {
    }

    /** The server stand-in of stubs/server, started once per test JVM on a free port; the update check reads its store page. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
                System.setProperty("ams.store", "http://" + server.address() + "/store/apps/details?id=");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Stores what Login stores for this employee of the stand-in's seed. */
    public static void loginAs(String emp) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("AMS", 0).edit()
                .putString("aurl", server().address())
                .putString("username", emp)
                .putString("u_name", server().nameOf(emp))
                .commit();
        new SharedPreference().save(context, server().passwordOf(emp));
    }

    /** Logs in and runs the home screen, which stores the flags, leave codes and team that other screens read. */
    public static MainActivity home(String emp) {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(ACCESS_FINE_LOCATION, CAMERA, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        loginAs(emp);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AMS", 0);
        prefs.edit().remove("Regularization").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> prefs.contains("Regularization") || home.isFinishing());
        return home;
    }

    /** The phone reports its position on the GPS provider. */
    public static void phoneAt(double latitude, double longitude, boolean mock) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setMock(mock);
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** The texts of a view and of all views inside it, a line each. */
    public static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Runs the main looper while background tasks work, until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
