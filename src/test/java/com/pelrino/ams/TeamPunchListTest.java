/*
 * Tests the screens a head uses to punch for the team. MyTeamPunchList loads the head's team from
 * the stub server and punches a member from a button on that member's row. MyTeamPunch punches one
 * member after taking a selfie. setUp resets the server, grants fine location and gives the phone
 * a fixed GPS position; savedPunchOfE101 then checks that a saved punch carries that position.
 * Background work is awaited with waitUntil, which keeps running the main looper, while idleFor
 * moves the looper clock forward where timed callbacks must fire.
 */
package com.pelrino.ams;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.pelrino.ams.TestSupport.loginAs;
import static com.pelrino.ams.TestSupport.phoneAt;
import static com.pelrino.ams.TestSupport.server;
import static com.pelrino.ams.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrino.ams.BrodcastClass.AndroidCameraExample;
import com.pelrino.ams.MyTeamAttendance.MyTeamPunch;
import com.pelrino.ams.MyTeamAttendance.MyTeamPunchList;

import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The head's team list from GetMyteamAtt with an In punch for one member, and MyTeamPunch's selfie punch. */
@RunWith(RobolectricTestRunner.class)
public class TeamPunchListTest {

    private Application app;

    @Before
    public void setUp() {
        server().reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // Each test starts with this GPS fix, which the asserted punches must carry; the last test
        // clears it first.
        phoneAt(12.9716, 77.5946, false);
    }

    @Test
    public void showsTeamWithPhotosAndPunchesMemberIn() {
        loginAs("E100");
        // The count is taken before the screen acts, so savedPunchOfE101 can pick out exactly the
        // one new punch at index before.
        int before = server().punchesOf("E101").size();
        MyTeamPunchList screen = Robolectric.buildActivity(MyTeamPunchList.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcvMyteamList);
        // The adapter is set only once the team has been fetched, so waiting for it waits for the
        // fetch.
        waitUntil(() -> list.getAdapter() != null);
        // Moving the looper clock on by one second lets pending layout work run, so the row view
        // holders exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Welcome Hari Head", ((TextView) screen.findViewById(R.id.username)).getText().toString());
        String[] names = {"Asha Rao", "Binu Das", "Dev Singh"};
        // The seeded team has three members, listed in this order.
        assertEquals(names.length, list.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            assertEquals(names[i], ((TextView) row.itemView.findViewById(R.id.customPunchName)).getText().toString());
            // Each row's button reads "I", so a tap punches that member In.
            assertEquals("I", ((Button) row.itemView.findViewById(R.id.btnTeamPunch)).getText().toString());
        }
        ImageView photo = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.customPunchPhoto);
        // Picasso hands finished photos to the screen in batches, 200 ms (of the looper clock) apart
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return photo.getDrawable() != null;
        });

        // E102's punch count before its row is tapped; the wait at the end expects exactly one
        // more.
        int binu = server().punchesOf("E102").size();
        // two members tapped before the position is read: each punch keeps its own member
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnTeamPunch).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnTeamPunch).performClick();
        // Only E101's punch is checked field by field; E102's punch is only counted.
        StubServer.Punch p = savedPunchOfE101(before);
        assertEquals("PunchWithoutImage", p.via);
        assertEquals("I", p.inOut);
        assertEquals("Field", p.comment);
        waitUntil(() -> server().punchesOf("E102").size() == binu + 1);
    }

    @Test
    public void teamPunchPostsPhotoForTheMember() {
        loginAs("E100");
        int before = server().punchesOf("E101").size();
        // The INOUT extra "OUT" must arrive at the server as the code "O", as asserted below.
        Intent intent = new Intent(app, MyTeamPunch.class)
                .putExtra("UserID", "E101").putExtra("UserName", "Asha Rao").putExtra("INOUT", "OUT");
        MyTeamPunch punch = Robolectric.buildActivity(MyTeamPunch.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Asha Rao", ((TextView) punch.findViewById(R.id.username)).getText().toString());

        // The save button finishes this screen and starts the camera screen; takePhoto answers the
        // capture, and the camera screen posts the punch.
        punch.findViewById(R.id.btnPunchsave).performClick();
        assertTrue(punch.isFinishing());
        AndroidCameraExample camera = SelfiePunchTest.takePhoto(shadowOf(punch).getNextStartedActivity());
        StubServer.Punch p = savedPunchOfE101(before);
        assertEquals("SaveImage2", p.via);
        assertEquals("O", p.inOut);
        assertEquals("Field-Punch", p.comment);
        // The posted time zone must be the ID of the JVM's default zone.
        assertEquals(TimeZone.getDefault().getID(), p.timeZone);
        assertArrayEquals(SelfiePunchTest.jpeg(), p.photo);
        // Confirming the saved message is what makes the camera screen finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void teamPunchWaitsForThePositionAndStopsUpdatesWhenLeft() {
        loginAs("E100");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Clears the last known fix, so the screen opens without a position.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Intent intent = new Intent(app, MyTeamPunch.class)
                .putExtra("UserID", "E101").putExtra("UserName", "Asha Rao").putExtra("INOUT", "IN");
        ActivityController<MyTeamPunch> screen = Robolectric.buildActivity(MyTeamPunch.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // no position yet: no punch at 0,0
        assertFalse(screen.get().findViewById(R.id.btnPunchsave).isEnabled());

        // The first fix now arrives; idling the looper delivers it to the screen, after which the
        // save button is clicked.
        phoneAt(12.9716, 77.5946, false);
        shadowOf(Looper.getMainLooper()).idle();
        screen.get().findViewById(R.id.btnPunchsave).performClick();
        // The position reaches the camera screen in the "let" extra, in the same Latitude= form
        // that the server records.
        assertEquals("Latitude=12.9716", shadowOf(screen.get()).getNextStartedActivity().getStringExtra("let"));
        // the screen is left: its location updates stop
        screen.pause().stop().destroy();
        // After destroy, no GPS location request is left registered.
        assertTrue(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    /** Waits for the saved message; returns the one new punch of E101 at the stand-in, made at the phone's position. */
    private StubServer.Punch savedPunchOfE101(int before) {
        waitUntil(() -> app.getString(R.string.AttanSave).equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        List<StubServer.Punch> punches = server().punchesOf("E101");
        assertEquals(before + 1, punches.size());
        StubServer.Punch p = punches.get(before);
        assertEquals("Latitude=12.9716", p.latitude);
        assertEquals("Longitude=77.5946", p.longitude);
        return p;
    }
}
