/*
 * Checks the home screen, MainActivity, against the stub server. It covers what the screen shows
 * and stores after login, how access flags and password checks route the user, the update dialog,
 * the screens its tiles and drawer items open, logout and Back. Most tests open it through
 * TestSupport.home for an employee ID. setUp resets the server and grants location, camera,
 * phone-state and storage permissions before any screen is built. The private helpers read text
 * from either the content or the drawer header, find drawer items by title and scan every shown
 * dialog for a string.
 */
package com.pelrino.ams;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.pelrino.ams.TestSupport.home;
import static com.pelrino.ams.TestSupport.loginAs;
import static com.pelrino.ams.TestSupport.server;
import static com.pelrino.ams.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.pelrino.ams.Announcement.AnnouncementActivity;
import com.pelrino.ams.MyTeamAttendance.MyTeamPunchList;
import com.pelrino.ams.Profile.ViewProfile;
import com.pelrino.ams.common.SharedPreference;
import com.pelrino.ams.leave.LeaveAtten;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The home screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server().reset();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("AMS", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, CAMERA, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
    }


    @Test
    public void showsEmployeeCountsAndStoresFlags() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted before home opens; the size check of 0 afterwards shows that
        // opening home cancels it.
        nm.notify(7, new Notification.Builder(app).setContentTitle("old").build());

        MainActivity home = home("E100");
        assertEquals(0, shadowOf(nm).size());
        assertEquals("Welcome " + server().nameOf("E100"), text(home, R.id.profile_name));
        assertEquals("Employee ID: E100", text(home, R.id.EmpID));
        // T holds today's day of month; it is parsed as a number so that "5" and "05" both match.
        assertEquals(LocalDate.now().getDayOfMonth(), Integer.parseInt(text(home, R.id.T)));
        assertTrue(prefs.getBoolean("isHoD", false));
        assertTrue(prefs.getBoolean("Regularization", false));
        // leavecodePay holds an array-shaped string, and only its leading bracket is checked.
        assertTrue(prefs.getString("leavecodePay", "").startsWith("["));
        assertTrue(home.findViewById(R.id.att).isEnabled());
        assertTrue(home.findViewById(R.id.Leave).isEnabled());
    }

    @Test
    public void loginGivesTheTeamPunchItemToTheHeadOnly() {
        // item returns null when no drawer entry has that title, so a non-null result means E100
        // got the team punch entry.
        assertTrue(item(loginThroughScreen("E100"), "Punch Attendance") != null);
        // E100 leaves with Back; E101 logs in on the same phone
        assertNull(item(loginThroughScreen("E101"), "Punch Attendance"));
    }

    @Test
    public void accessFlagsDisableTiles() {
        // employees is the server's live seed, so the changed flag is seen by the next home(...)
        // request, and reset in setUp undoes it.
        server().employees.get("E101").attendance = false;
        MainActivity home = home("E101");
        assertFalse(home.findViewById(R.id.att).isEnabled());

        server().employees.get("E101").attendance = true;
        server().employees.get("E101").leave = false;
        // A freshly built home screen picks up the new flags; the earlier screen is left as it
        // was.
        home = home("E101");
        assertTrue(home.findViewById(R.id.att).isEnabled());
        assertFalse(home.findViewById(R.id.Leave).isEnabled());

        // no attendance and no mobile access: still shown the access error
        server().employees.get("E103").attendance = false;
        home("E103");
        // dialogShows scans every shown dialog, so the error is found even when other dialogs are
        // open too.
        assertTrue(dialogShows("Mobile Access Error!"));
    }

    @Test
    public void passwordChecksSendToLoginOrChangePassword() {
        // Going by the comment further down, E102 has the server's default password, so its home
        // visit is sent to ChangPassword and the home screen finishes.
        MainActivity home = home("E102");
        assertEquals(ChangPassword.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        loginAs("E101");
        // Overwrites the saved password after loginAs so that it no longer matches the server's.
        new SharedPreference().save(app, "an old password");
        MainActivity stale = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The mismatch is only known after the server replies, hence the wait before reading the
        // started activity.
        waitUntil(stale::isFinishing);
        assertEquals(Login.class.getName(), shadowOf(stale).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Password does not match", ShadowToast.getTextOfLatestToast());

        // a stale password with the default one on the server goes to login only
        loginAs("E102");
        new SharedPreference().save(app, "an old password");
        MainActivity staleDefault = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(staleDefault::isFinishing);
        assertEquals(Login.class.getName(), shadowOf(staleDefault).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes each intent it returns, so null here proves Login was
        // started alone, with no ChangPassword after it.
        assertNull(shadowOf(staleDefault).getNextStartedActivity());
    }

    @Test
    public void noMobileAccessLogsOut() {
        MainActivity home = home("E103");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.text(dialog.getWindow().getDecorView()).contains("Mobile Access Error!"));
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before its effects are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(prefs.getString("username", null));
        assertNull(new SharedPreference().getValue(app));
    }

    @Test
    public void updateDialogWhenStoreVersionDiffers() {
        home("E101");
        // With the seed's store version, no update dialog appears.
        assertFalse(dialogShows("Application Update Available"));

        // A store version that differs from the app's raises the dialog on the next home screen.
        server().storeVersion = "0.9";
        home("E101");
        assertTrue(dialogShows("Application Update Available"));

        // the home screen opens while the store has not answered yet; the dialog follows its answer
        ShadowDialog.reset();
        // Builds the home screen while this thread holds the lock on the server object. setup must
        // return within 5 seconds, so home may not block on the store check. The dialog is awaited
        // only after the lock is released.
        synchronized (server()) {
            long start = System.currentTimeMillis();
            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(System.currentTimeMillis() - start < 5000);
        }
        waitUntil(() -> dialogShows("Application Update Available"));
    }

    @Test
    public void tilesAndDrawerOpenTheirScreens() {
        // isHoD is set up front so that the drawer holds the team punch entry looked up below.
        prefs.edit().putBoolean("isHoD", true).commit();
        MainActivity home = home("E100");
        Map<Integer, Class<?>> tiles = new LinkedHashMap<>();
        tiles.put(R.id.about, AboutInnova.class);
        tiles.put(R.id.att, Add_AttT.class);
        tiles.put(R.id.Leave, LeaveAtten.class);
        tiles.put(R.id.new_pass, ChangPassword.class);
        // LinkedHashMap keeps the listed order, and each tap pops its own started intent, so each
        // assertion sees only that tap's result.
        for (Map.Entry<Integer, Class<?>> tile : tiles.entrySet()) {
            home.findViewById(tile.getKey()).performClick();
            assertEquals(tile.getValue().getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.request).performClick();
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
        // The request tile only shows a toast and starts nothing, so the queue is empty.
        assertNull(shadowOf(home).getNextStartedActivity());

        Map<String, Class<?>> drawer = new LinkedHashMap<>();
        drawer.put("Birthday", BirthdayActivity.class);
        drawer.put("Work Anniversary", WorkActivity.class);
        drawer.put("Profile", ViewProfile.class);
        drawer.put("Reports", Reports.class);
        drawer.put("Announcement", AnnouncementActivity.class);
        drawer.put("Punch Attendance", MyTeamPunchList.class);
        drawer.put("Help", HelpActivity.class);
        for (Map.Entry<String, Class<?>> entry : drawer.entrySet()) {
            // Drawer entries are driven through onNavigationItemSelected directly, without opening
            // the drawer.
            home.onNavigationItemSelected(item(home, entry.getKey()));
            // The drawer title serves as the failure message, naming the entry that opened the
            // wrong screen.
            assertEquals(entry.getKey(), entry.getValue().getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutAndClearDataForgetTheUser() {
        MainActivity home = home("E100");
        home.findViewById(R.id.logout).performClick();
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(prefs.getString("username", null));
        assertFalse(prefs.contains("isHoD"));
        assertFalse(prefs.contains("Regularization"));
        assertNull(new SharedPreference().getValue(app));
        // Logout keeps aurl, so the next home(...) below can still reach the server.
        assertEquals(server().address(), prefs.getString("aurl", null));

        home = home("E100");
        home.onNavigationItemSelected(item(home, "Clear Data"));
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Clear Data, unlike logout, also drops aurl.
        assertNull(prefs.getString("aurl", null));
        assertNull(prefs.getString("username", null));
        assertNull(new SharedPreference().getValue(app));
    }

    @Test
    public void backTwiceExits() {
        MainActivity home = home("E101");
        // The first Back only warns with a toast; only a second Back finishes the screen.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * Logs in through the real Login screen with the server's password for emp. It then builds
     * MainActivity itself, because a started intent is only queued and never launched under
     * Robolectric.
     */
    private MainActivity loginThroughScreen(String emp) {
        prefs.edit().putString("aurl", server().address()).commit();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.empid)).setText(emp);
        ((EditText) login.findViewById(R.id.password)).setText(server().passwordOf(emp));
        login.findViewById(R.id.login).performClick();
        waitUntil(login::isFinishing);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Falls back to the first header of the navigation view when the id is not found in the
     * activity's views, so that header fields read the same way as content fields.
     */
    private static String text(Activity activity, int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        View view = activity.findViewById(id);
        if (view == null) {
            view = nav.getHeaderView(0).findViewById(id);
        }
        return ((TextView) view).getText().toString();
    }

    /**
     * Searches only the submenu of the first top-level drawer item, and returns null when no title
     * matches, which callers use to test for absence.
     */
    private static MenuItem item(Activity activity, String title) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        Menu items = menu.getItem(0).getSubMenu();
        for (int i = 0; i < items.size(); i++) {
            if (title.equals(String.valueOf(items.getItem(i).getTitle()))) {
                return items.getItem(i);
            }
        }
        return null;
    }

    /**
     * True if any dialog shown so far is still showing and the text of its whole view contains the
     * string; dismissed dialogs do not count.
     */
    private static boolean dialogShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && TestSupport.text(dialog.getWindow().getDecorView()).contains(text)) {
                return true;
            }
        }
        return false;
    }
}
