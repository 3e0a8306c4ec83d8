package com.pelrino.ams;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.pelrino.ams.TestSupport.loginAs;
import static com.pelrino.ams.TestSupport.phoneAt;
import static com.pelrino.ams.TestSupport.server;
import static com.pelrino.ams.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrino.ams.MyTeamAttendance.MyTeamPunchList;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Job 7: the head's team list from GetMyteamAtt, and an In punch for one member at the phone's position. */
@RunWith(RobolectricTestRunner.class)
public class TeamPunchListTest {

    private Application app;

    @Before
    public void setUp() {
        server().reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        phoneAt(12.9716, 77.5946, false);
    }

    @Test
    public void showsTeamWithPhotosAndPunchesMemberIn() {
        loginAs("E100");
        int before = server().punchesOf("E101").size();
        MyTeamPunchList screen = Robolectric.buildActivity(MyTeamPunchList.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcvMyteamList);
        waitUntil(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Welcome Hari Head", ((TextView) screen.findViewById(R.id.username)).getText().toString());
        String[] names = {"Asha Rao", "Binu Das", "Dev Singh"};
        assertEquals(names.length, list.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            assertEquals(names[i], ((TextView) row.itemView.findViewById(R.id.customPunchName)).getText().toString());
            assertEquals("I", ((Button) row.itemView.findViewById(R.id.btnTeamPunch)).getText().toString());
        }
        ImageView photo = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.customPunchPhoto);
        // Picasso hands finished photos to the screen in batches, 200 ms (of the looper clock) apart
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return photo.getDrawable() != null;
        });

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnTeamPunch).performClick();
        waitUntil(() -> app.getString(R.string.AttanSave).equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        List<StubServer.Punch> punches = server().punchesOf("E101");
        assertEquals(before + 1, punches.size());
        StubServer.Punch p = punches.get(before);
        assertEquals("PunchWithoutImage", p.via);
        assertEquals("I", p.inOut);
        assertEquals("Field", p.comment);
        assertEquals("Latitude=12.9716", p.latitude);
        assertEquals("Longitude=77.5946", p.longitude);
    }
}
