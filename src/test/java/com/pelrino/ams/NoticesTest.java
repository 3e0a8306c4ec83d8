/*
 * Checks the birthday, work anniversary and announcement screens against the stub server's seed,
 * logged in as E101. Each screen fills its list after a server reply, so the tests poll with
 * waitUntil until the list exists or has its rows. They then compare the text of all rows, one
 * line per field, with strings built from today's date. The last test empties the seed and also
 * points aurl at an address that does not answer, expecting "No data found" in both cases. The
 * helpers reach a birthday tab's list through the pager's fragment, read a message only while it
 * is visible and format dates the way the rows show them.
 */
package com.pelrino.ams;

import static com.pelrino.ams.TestSupport.server;
import static com.pelrino.ams.TestSupport.text;
import static com.pelrino.ams.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelrino.ams.Announcement.AnnouncementActivity;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Notices. The stand-in's seed holds Asha Rao's birthday today, Dev Singh's in 6 days and Hari Head's in 12,
 * Binu Das's 4th work anniversary today and Hari Head's 12th in 9 days, and two announcements.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Before
    public void fresh() {
        server().reset();
        TestSupport.loginAs("E101");
    }

    @Test
    public void birthdaysShowTodayAndUpcomingTabs() {
        BirthdayActivity screen = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The pager adapter and both tabs' fragment views appear only after the reply, so all
        // three are awaited together.
        waitUntil(() -> pager.getAdapter() != null && list(screen, 0) != null && list(screen, 1) != null);

        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals("Today Birthday", tabs.getTabAt(0).getText().toString());
        // Each row reads name, a "dd MMM" date, department and branch. dayMonth adds the days
        // before formatting, so an upcoming date past the month's end shows the next month.
        assertEquals("Asha Rao\n" + dayMonth(0) + "\nOperations\nHead Office\n", text(list(screen, 0)));
        assertEquals("Dev Singh\n" + dayMonth(6) + "\nField Sales\nCity Branch\n"
                + "Hari Head\n" + dayMonth(12) + "\nOperations\nHead Office\n", text(list(screen, 1)));
    }

    @Test
    public void workAnniversariesListNameDateYearsDepartmentBranch() {
        WorkActivity screen = Robolectric.buildActivity(WorkActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcvWorklist);
        // Waits until exactly the two seeded anniversaries are laid out.
        waitUntil(() -> list.getChildCount() == 2);
        // The row shows the joining date: today's day and month with the year four back, followed
        // by the year count of 4.
        String today = new SimpleDateFormat("dd-MM-").format(Calendar.getInstance().getTime());
        assertEquals("Binu Das\n" + today + (LocalDate.now().getYear() - 4) + "\n4\nOperations\nHead Office\n"
                        + "Hari Head\n" + dmy(9, 12) + "\n12\nOperations\nHead Office\n", text(list));
    }

    @Test
    public void announcementsListTitleAndDetails() {
        AnnouncementActivity screen = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcvAnnouncementList);
        // Waits for the two seeded announcements.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Annual day\nThe annual day is on the last Friday of this month at the head office.\n"
                + "New leave policy\nSick leave of two days or more needs a doctor's report.\n", text(list));
    }

    @Test
    public void noNoticesShowNoData() {
        synchronized (server()) {
            for (StubServer.Employee e : server().employees.values()) {
                // Keeps each day and month but moves every birth and join date 100 days ahead,
                // well past the 6 to 12 day offsets of the seed, so nothing falls today or in the
                // upcoming lists.
                e.birthDate = LocalDate.now().plusDays(100).minusYears(30);
                e.joinDate = LocalDate.now().plusDays(100).minusYears(3);
            }
            server().announcements.clear();
        }
        BirthdayActivity birthdays = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
        waitUntil(() -> list(birthdays, 0) != null && list(birthdays, 1) != null);
        // The error text sits beside the list in the tab's page, so it is looked up from the
        // list's parent.
        assertEquals("No data found", message(((View) list(birthdays, 0).getParent()), R.id.listErrorMessage));
        assertEquals("No data found", message(((View) list(birthdays, 1).getParent()), R.id.listErrorMessage));

        WorkActivity work = Robolectric.buildActivity(WorkActivity.class).setup().get();
        // The error view only turns visible once the empty reply has arrived.
        waitUntil(() -> work.findViewById(R.id.WorklistErrorMessage).getVisibility() == View.VISIBLE);
        assertEquals("No data found", message(work.getWindow().getDecorView(), R.id.WorklistErrorMessage));

        AnnouncementActivity notices = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        waitUntil(() -> notices.findViewById(R.id.AnnouncementlistErrorMessage).getVisibility() == View.VISIBLE);
        assertEquals("No data found", message(notices.getWindow().getDecorView(), R.id.AnnouncementlistErrorMessage));

        // a server that does not answer: no data either
        RuntimeEnvironment.getApplication().getSharedPreferences("AMS", 0).edit().putString("aurl", "127.0.0.1:1").commit();
        BirthdayActivity failed = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
        waitUntil(() -> list(failed, 0) != null && list(failed, 1) != null);
        assertEquals("No data found", message(((View) list(failed, 0).getParent()), R.id.listErrorMessage));
        assertEquals("No data found", message(((View) list(failed, 1).getParent()), R.id.listErrorMessage));
    }

    /** The list of a birthday tab, once its fragment has made its view. */
    private static RecyclerView list(BirthdayActivity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Returns null until the adapter exists, and below until the fragment has its view, so
        // callers can poll on it.
        if (pager.getAdapter() == null) return null;
        View page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return page == null ? null : (RecyclerView) page.findViewById(R.id.rcvBirthdaylist);
    }

    private static String message(View root, int id) {
        TextView text = root.findViewById(id);
        // A hidden message reads as "", so an assertion fails when the text is set but not shown.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    private static String dayMonth(int days) {
        // ENGLISH fixes the month abbreviations whatever the JVM's default locale is.
        return LocalDate.now().plusDays(days).format(java.time.format.DateTimeFormatter.ofPattern("dd MMM", java.util.Locale.ENGLISH));
    }

    /**
     * A date the given days ahead, minus yearsAgo years; dmy(9, 12) is the joining date of a
     * 12-year anniversary falling nine days from now.
     */
    private static String dmy(int days, int yearsAgo) {
        return LocalDate.now().plusDays(days).minusYears(yearsAgo).format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }
}
