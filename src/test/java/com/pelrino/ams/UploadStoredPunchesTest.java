/*
 * Tests offline punching. With no active network, the punch form stores a row in the InOut table
 * of the local Punchdata.db. BackgroundSer uploads the stored rows once the network is restored.
 * setUp saves the real network info before clearing it, so networkBackAndServiceRuns can restore
 * it. punchOffline drives the form and returns the stored row for comparison, and
 * storedAfterUpload reads back what an upload left behind. The tests cover many rows, a selfie row
 * with its photo, and rows that stay stored when the server does not log them or cannot be
 * reached.
 */
package com.pelrino.ams;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.pelrino.ams.TestSupport.loginAs;
import static com.pelrino.ams.TestSupport.phoneAt;
import static com.pelrino.ams.TestSupport.server;
import static com.pelrino.ams.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrino.ams.BackgroundDataPost.BackgroundSer;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Offline: a punch (or selfie punch) stored while offline, which BackgroundSer posts once the network is
 * back, then deletes the local db.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadStoredPunchesTest {

    private Application app;
    private ConnectivityManager cm;
    /**
     * The active network as found at the start, kept so that it can be restored after setUp clears
     * it.
     */
    private NetworkInfo network;
    /**
     * The path is resolved once; the tests poll exists() on it to see that the service deleted the
     * file.
     */
    private File db;

    @Before
    public void setUp() {
        server().reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        ContentResolver resolver = app.getContentResolver();
        // Mock locations are turned off and automatic time is turned on before each test.
        Settings.Secure.putString(resolver, Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME, 1);
        phoneAt(12.9716, 77.5946, false);
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = cm.getActiveNetworkInfo();
        // With a null active network the app sees itself as offline, so the punch is stored
        // instead of posted.
        shadowOf(cm).setActiveNetworkInfo(null);
        db = app.getDatabasePath("Punchdata.db");
    }

    /** Punches In on Add_AttT while offline (taking the photo when asked); returns the stored row. */
    private ContentValues punchOffline(String reason) {
        Add_AttT form = Robolectric.buildActivity(Add_AttT.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The location button is tapped before saving; the stored row's latitude and longitude are
        // later compared with the phone's position.
        form.findViewById(R.id.imgMyLocation).performClick();
        ((EditText) form.findViewById(R.id.email)).setText(reason);
        form.findViewById(R.id.radioButton1).performClick();
        form.findViewById(R.id.save).performClick();
        // The form starts the camera screen only in the selfie case, which the second test turns
        // on with IsSelfi; otherwise this is null and the row is stored without a photo.
        Intent camera = shadowOf(form).getNextStartedActivity();
        if (camera != null) {
            SelfiePunchTest.takePhoto(camera);
        }
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.AttanSave), message.getText().toString());
        SQLiteDatabase local = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor row = local.rawQuery("SELECT * FROM InOut", null)) {
            // Exactly one row is expected: the table is empty before each call, because the upload
            // in the selfie test deletes the file before the second call.
            assertEquals(1, row.getCount());
            row.moveToFirst();
            ContentValues values = new ContentValues();
            // Copies every column, including _id and DateTime, into the returned values.
            DatabaseUtils.cursorRowToContentValues(row, values);
            return values;
        } finally {
            local.close();
        }
    }

    private static LocalDateTime time(ContentValues row) {
        // Parses the stored DateTime with the pattern yyyy-MM-dd HH:mm:ss, so it can be compared
        // with the time the server recorded.
        return LocalDateTime.parse(row.getAsString("DateTime"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The network comes back and the service that Login started runs. */
    private ServiceController<BackgroundSer> networkBackAndServiceRuns() {
        shadowOf(cm).setActiveNetworkInfo(network);
        // Flags 0 and start id 1; a later startCommand on the same controller uses a new id.
        ServiceController<BackgroundSer> service = Robolectric.buildService(BackgroundSer.class).create().startCommand(0, 1);
        // The service deletes the database once everything is uploaded, so waiting for the file to
        // vanish waits for the whole upload.
        waitUntil(() -> !db.exists());
        return service;
    }

    /** Lets the upload that the service began end, then reads the EmpId of each punch still stored. */
    private List<String> storedAfterUpload() {
        // When rows are kept the file is never deleted, so there is nothing to wait for; instead
        // this lets about two seconds of wall time pass while the looper keeps running.
        long end = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > end);
        List<String> left = new ArrayList<>();
        SQLiteDatabase local = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor row = local.rawQuery("SELECT EmpId FROM InOut", null)) {
            while (row.moveToNext()) left.add(row.getString(0));
        } finally {
            local.close();
        }
        return left;
    }

    @Test
    public void storedPunchesAreEachLoggedOnceWhenNetworkIsBack() {
        loginAs("E101");
        int before = server().punchesOf("E101").size();
        ContentValues stored = punchOffline("site visit");
        assertEquals(before, server().punchesOf("E101").size());
        // ten more stored punches: more rows than the table has columns
        SQLiteDatabase local = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (int i = 1; i <= 10; i++) {
            // Each copy keeps the first row's time and position; _id is removed so that SQLite
            // assigns a new key instead of clashing with the first row's key.
            ContentValues row = new ContentValues(stored);
            row.remove("_id");
            row.put("Comment", "visit " + i);
            local.insert("InOut", null, row);
        }
        local.close();
        // the service ran and was stopped before
        Robolectric.buildService(BackgroundSer.class).create().startCommand(0, 1).destroy();

        networkBackAndServiceRuns();

        List<StubServer.Punch> punches = server().punchesOf("E101");
        // 11 is the first punch plus the ten copies, each logged exactly once.
        assertEquals(before + 11, punches.size());
        for (int i = 1; i <= 10; i++) {
            // The copies must arrive in insert order, right after the first punch.
            assertEquals("visit " + i, punches.get(before + i).comment);
        }
        StubServer.Punch p = punches.get(before);
        // The expected name is spelled as the server records it.
        assertEquals("AttendnaceLog", p.via);
        assertEquals("I", p.inOut);
        assertEquals("site visit", p.comment);
        assertEquals("Latitude=12.9716", p.latitude);
        assertEquals("Longitude=77.5946", p.longitude);
        assertEquals(time(stored), p.time);
        assertEquals(TimeZone.getDefault().getID(), p.timeZone);
    }

    @Test
    public void storedSelfieIsPostedWithItsPhoto() {
        loginAs("E104");
        // IsSelfi makes the form ask for a photo before storing the punch.
        app.getSharedPreferences("AMS", 0).edit().putBoolean("IsSelfi", true).commit();
        ContentValues stored = punchOffline("client visit");
        assertEquals(0, server().punchesOf("E104").size());

        ServiceController<BackgroundSer> service = networkBackAndServiceRuns();

        List<StubServer.Punch> punches = server().punchesOf("E104");
        assertEquals(1, punches.size());
        StubServer.Punch p = punches.get(0);
        assertEquals("SaveImage2", p.via);
        // The comment "client visit" arrives with a hyphen in place of its space.
        assertEquals("client-visit", p.comment);
        assertEquals("Latitude=12.9716", p.latitude);
        assertEquals(time(stored), p.time);
        assertEquals(TimeZone.getDefault().getID(), p.timeZone);
        assertArrayEquals(SelfiePunchTest.jpeg(), p.photo);

        // stored again while the server cannot be reached: kept for a later run
        shadowOf(cm).setActiveNetworkInfo(null);
        punchOffline("second visit");
        // Port 1 on loopback has no server behind it, so this upload cannot reach one.
        app.getSharedPreferences("AMS", 0).edit().putString("aurl", "127.0.0.1:1").commit();
        shadowOf(cm).setActiveNetworkInfo(network);
        // The same service is started a second time, with start id 2.
        service.startCommand(0, 2);
        // The E104 row from the second visit is still stored.
        assertEquals(List.of("E104"), storedAfterUpload());
    }

    @Test
    public void unloggedStoredPunchIsKept() {
        loginAs("E103"); // no mobile access: the server does not log E103's punches
        ContentValues stored = punchOffline("site visit");
        ContentValues next = new ContentValues(stored);
        next.remove("_id");
        // A second row, for E101, whose punches the server does log, so the wait below can see
        // that the upload ran.
        next.put("EmpId", "E101");
        SQLiteDatabase local = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        local.insert("InOut", null, next);
        local.close();
        int before = server().punchesOf("E101").size();

        shadowOf(cm).setActiveNetworkInfo(network);
        Robolectric.buildService(BackgroundSer.class).create().startCommand(0, 1);
        // Waits for E101's punch; storedAfterUpload then gives the rest of the upload time to end.
        waitUntil(() -> server().punchesOf("E101").size() == before + 1);
        // E103's row stays stored, while E101's row has been removed.
        assertEquals(List.of("E103"), storedAfterUpload());
    }
}
