package com.pelrino.ams;

import static org.junit.Assert.fail;

import android.content.Context;

import com.pelrino.ams.common.SharedPreference;

import java.util.function.BooleanSupplier;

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
