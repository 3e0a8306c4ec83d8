/*
 * Checks the reports hub, the month report for oneself and for a team member, team attendance for
 * today, regularization and the Menu screen, with E100 as team head and E101 as a member. Screens
 * open each other through intents that Robolectric only queues. open() therefore pops the next
 * started intent, checks its target and builds that screen with the same intent and extras. The
 * month report's WebView URL is then read back. Tests first open home for an employee and poll
 * server-filled views with waitUntil. One test posts a punch straight to the service so that the
 * regularization list has a day to show.
 */
package com.pelrino.ams;

import static com.pelrino.ams.TestSupport.home;
import static com.pelrino.ams.TestSupport.server;
import static com.pelrino.ams.TestSupport.text;
import static com.pelrino.ams.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.pelrino.ams.MyTeamAttendance.MyEmployeeAttendance;
import com.pelrino.ams.MyTeamAttendance.MyTeamAttendanceData;
import com.pelrino.ams.common.CustomSpinnerAdapter;
import com.pelrino.ams.common.SharedPreference;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Reports: the hub, my month report, a team member's report, team today, regularization, Menu. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * The buttons are in calendar order, so MONTHS[Calendar.MONTH], which is 0 for January, is the
     * current month's button.
     */
    private static final int[] MONTHS = {R.id.jan, R.id.feb, R.id.march, R.id.april, R.id.may, R.id.jun,
            R.id.july, R.id.aug, R.id.sap, R.id.oct, R.id.nov, R.id.dec};

    @Before
    public void fresh() {
        server().reset();
    }

    @Test
    public void reportsOpensWhatTheEmployeeMaySee() {
        Reports head = reports("E100");
        // clicked taps the button and returns the class of the screen that tap started.
        assertEquals(Month_Att.class, clicked(head, R.id.btnMonthReport));
        assertEquals(MyEmployeeAttendance.class, clicked(head, R.id.btnEmployeeReport));
        assertEquals(MyTeamAttendanceData.class, clicked(head, R.id.btnTeamToday));
        assertEquals(Regularization_Month.class, clicked(head, R.id.btnRegularization));

        Reports member = reports("E101");
        // A member sees only the month report button.
        assertEquals(View.VISIBLE, member.findViewById(R.id.btnMonthReport).getVisibility());
        assertEquals(View.GONE, member.findViewById(R.id.btnEmployeeReport).getVisibility());
        assertEquals(View.GONE, member.findViewById(R.id.btnTeamToday).getVisibility());
        assertEquals(View.GONE, member.findViewById(R.id.btnRegularization).getVisibility());
    }

    @Test
    public void myMonthReportOpensThisMonth() {
        home("E101");
        Month_Att months = Robolectric.buildActivity(Month_Att.class).setup().get();
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so in March index 2 is tapped and the URL carries month=3.
        months.findViewById(MONTHS[now.get(Calendar.MONTH)]).performClick();

        Month_click report = open(months, Month_click.class);
        // With no year picked, the URL takes the logged-in employee's ID and the current year.
        assertEquals("http://" + server().address() + "/Report.aspx?month=" + (now.get(Calendar.MONTH) + 1)
                + "&empid=E101&year=" + now.get(Calendar.YEAR), shadowOf((WebView) report.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void myMonthReportOpensThePickedYear() {
        home("E101");
        Month_Att months = Robolectric.buildActivity(Month_Att.class).setup().get();
        Spinner years = months.findViewById(R.id.year);
        // The spinner's entries are strings, so getPosition finds "2024" by value.
        years.setSelection(((CustomSpinnerAdapter) years.getAdapter()).getPosition("2024"));
        waitUntil(() -> true);
        months.findViewById(R.id.march).performClick();

        Month_click report = open(months, Month_click.class);
        assertEquals("http://" + server().address() + "/Report.aspx?month=3&empid=E101&year=2024",
                shadowOf((WebView) report.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void teamMemberReportOpensThePickedEmployeesMonth() {
        home("E100");
        MyEmployeeAttendance screen = Robolectric.buildActivity(MyEmployeeAttendance.class).setup().get();
        Spinner employees = screen.findViewById(R.id.searchEmployee);
        for (int i = 0; i < employees.getCount(); i++) {
            // Picks the member by the shown name; the URL below proves the screen maps "Binu Das"
            // to E102.
            if (employees.getItemAtPosition(i).equals("Binu Das")) employees.setSelection(i);
        }
        Spinner years = screen.findViewById(R.id.year);
        years.setSelection(((CustomSpinnerAdapter) years.getAdapter()).getPosition("2025"));
        waitUntil(() -> true);
        screen.findViewById(R.id.march).performClick();

        Month_click report = open(screen, Month_click.class);
        assertEquals("http://" + server().address() + "/Report.aspx?month=3&empid=E102&year=2025",
                shadowOf((WebView) report.findViewById(R.id.web)).getLastLoadedUrl());
        // The report's title shows the picked member's name.
        assertEquals("Binu Das", ((TextView) report.findViewById(R.id.main)).getText().toString());
    }

    @Test
    public void staleStoredPasswordSendsMonthTapsToLoginOnly() {
        home("E100");
        // Replaces the stored password so that it differs from the server's.
        new SharedPreference().save(RuntimeEnvironment.getApplication(), "an old password");
        for (Class<? extends Activity> screen : Arrays.asList(Month_Att.class, MyEmployeeAttendance.class, Regularization_Month.class)) {
            Activity months = Robolectric.buildActivity(screen).setup().get();
            // Each of the three month screens has a march button, and with a stale password the
            // tap goes to Login.
            months.findViewById(R.id.march).performClick();
            assertEquals(Login.class, classOf(shadowOf(months).getNextStartedActivity()));
            // Null shows the tap started Login alone, with no report screen queued after it.
            assertNull(shadowOf(months).getNextStartedActivity());
        }
    }

    @Test
    public void monthReportWithoutNetworkLetsBackCloseTheAlert() {
        home("E101");
        // A null active network info is what the screen sees as no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Robolectric.buildActivity(Month_click.class).setup();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(text(alert.getWindow().getDecorView()).contains("You don't have internet connection."));
        alert.onBackPressed();
        assertFalse(alert.isShowing());
    }

    @Test
    public void teamTodayCountsAndListsTheTeam() {
        home("E100");
        MyTeamAttendanceData screen = Robolectric.buildActivity(MyTeamAttendanceData.class).setup().get();
        TableLayout table = screen.findViewById(R.id.empAttendanceData);
        waitUntil(() -> table.getChildCount() > 0);

        // T holds the team count of 3, while the table holds one row more than that.
        assertEquals("3", ((TextView) screen.findViewById(R.id.T)).getText().toString());
        assertEquals(4, table.getChildCount());
        String rows = text(table);
        // The table text is the failure message, so a missing name is easy to spot.
        assertTrue(rows, rows.contains("Asha Rao") && rows.contains("Binu Das") && rows.contains("Dev Singh"));
    }

    @Test
    public void regularizationListsTheMonthsDaysOrNoData() {
        home("E100");
        // The punch is made now so that today's row has a time to show.
        String time = punch("E100");
        Regularization_Month months = Robolectric.buildActivity(Regularization_Month.class).setup().get();
        Calendar now = Calendar.getInstance();
        months.findViewById(MONTHS[now.get(Calendar.MONTH)]).performClick();
        RegularizationListActivity list = open(months, RegularizationListActivity.class);
        RecyclerView days = list.findViewById(R.id.rcvRegularizationList);
        waitUntil(() -> days.getAdapter() != null);
        int today = now.get(Calendar.DAY_OF_MONTH);
        // There is one item per day from the 1st to today; on the 15th there are 15 items and
        // today's row is at position 14.
        assertEquals(today, days.getAdapter().getItemCount());
        // Scrolling makes the RecyclerView lay out today's row so its view holder exists.
        days.scrollToPosition(today - 1);
        waitUntil(() -> days.findViewHolderForAdapterPosition(today - 1) != null);
        // The row reads a two-digit day, the short month, the punch time, an empty field and the
        // status; on the 5th that is "05", then for example "Mar", the time, "" and "Present".
        assertEquals(String.format("%02d\n%s\n%s\n\nPresent\n", today, new SimpleDateFormat("MMM").format(now.getTime()), time),
                text(days.findViewHolderForAdapterPosition(today - 1).itemView));

        // Built by hand to ask for a month of next year, which has no data.
        Intent nextYear = new Intent(months, RegularizationListActivity.class).putExtra("iMonth", 1)
                .putExtra("YR", String.valueOf(now.get(Calendar.YEAR) + 1));
        RegularizationListActivity empty = Robolectric.buildActivity(RegularizationListActivity.class, nextYear).setup().get();
        TextView error = empty.findViewById(R.id.RegularizationlistErrorMessage);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("No data found", error.getText().toString());
    }

    @Test
    public void menuWelcomesAndOpensAddAndView() {
        home("E101");
        // Menu here is this package's screen; that is why android.view.Menu is written out in full
        // elsewhere in the file.
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        // The two spaces after Welcome are part of the expected text.
        assertEquals("Welcome  Asha Rao", ((TextView) menu.findViewById(R.id.main)).getText().toString());
        assertEquals(Add_AttT.class, clicked(menu, R.id.btn_add));
        assertEquals(Month_Att.class, clicked(menu, R.id.btn_view));
    }


    /**
     * Opens home for emp, finds the drawer entry titled R.string.reports in any submenu, selects
     * it and opens the screen it started. item stays null when no such entry exists.
     */
    private static Reports reports(String emp) {
        MainActivity main = home(emp);
        android.view.Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        MenuItem item = null;
        for (int i = 0; i < drawer.size(); i++) {
            android.view.Menu sub = drawer.getItem(i).getSubMenu();
            for (int j = 0; sub != null && j < sub.size(); j++) {
                if (sub.getItem(j).getTitle().equals(main.getString(R.string.reports))) item = sub.getItem(j);
            }
        }
        main.onNavigationItemSelected(item);
        return open(main, Reports.class);
    }

    /** Makes a punch now as the attendance screen sends it; returns its time as HH:mm. */
    private static String punch(String emp) {
        Date now = new Date();
        // The punch time is sent as Base64 of "yyyy-MM-dd HH:mm:ss". Base64.DEFAULT ends the
        // output with a newline, which trim removes, and Uri.encode escapes its '+', '/' and '='.
        String date = Base64.encodeToString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now).getBytes(), Base64.DEFAULT);
        String body = new ServiceHandler().makeServiceCall("http://" + server().address()
                + "/Service1.svc/PunchWithoutImage?empid=" + emp + "&comment=report&logi=76.27&lati=9.93&InOut=I&Pdate="
                + Uri.encode(date.trim()) + "&TZone=" + Uri.encode(TimeZone.getDefault().getID()), false);
        // The body is the failure message; the service must answer with "true".
        assertTrue(body, body.contains("true"));
        // Returns the same instant the punch carried, formatted as HH:mm for the row check.
        return new SimpleDateFormat("HH:mm").format(now);
    }

    private static Class<?> clicked(Activity screen, int button) {
        screen.findViewById(button).performClick();
        return classOf(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Turns a missing class into an AssertionError so that the test fails without needing a throws
     * clause.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The built screen gets the popped intent, so its extras reach the new screen as they would on
     * a real launch.
     */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
