/*
 * Drives the leave request form Leave_Requset, and once the older Leave_Requset1, through the
 * LeaveSteps helpers the way a user would. Each test chooses a leave code, picks dates, fills the
 * per-day rows in daysSelector and presses submit. It then checks the toast, dialog text or field
 * error that appears, and what server() recorded for user E101. A refused request is shown by
 * E101's leave count staying the same. An accepted one is shown by the confirmation dialog and by
 * the newest recorded leave. Tests that change static state, such as the default Locale or the
 * forms' static fro field, set it themselves.
 */
package com.pelrino.ams.leave;

import static com.pelrino.ams.TestSupport.server;
import static com.pelrino.ams.TestSupport.waitUntil;
import static com.pelrino.ams.leave.LeaveSteps.choose;
import static com.pelrino.ams.leave.LeaveSteps.dmy;
import static com.pelrino.ams.TestSupport.home;
import static com.pelrino.ams.leave.LeaveSteps.idle;
import static com.pelrino.ams.leave.LeaveSteps.messageAfter;
import static com.pelrino.ams.leave.LeaveSteps.monday;
import static com.pelrino.ams.leave.LeaveSteps.pickDate;
import static com.pelrino.ams.leave.LeaveSteps.prefs;
import static com.pelrino.ams.leave.LeaveSteps.settle;
import static com.pelrino.ams.leave.LeaveSteps.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.pelrino.ams.Login;
import com.pelrino.ams.R;
import com.pelrino.ams.common.SharedPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The leave request forms and the rules the new one checks. */
@RunWith(RobolectricTestRunner.class)
public class LeaveRequestTest extends LeaveSteps {

    @Before
    public void logIn() {
        home("E101");
    }

    /**
     * Opens a new form and waits for its progress dialog to close before choosing the code,
     * because choose fails the test when the code is not yet an item of the spinner. It then waits
     * again for any call that the choice starts.
     */
    private static Leave_Requset form(String code) {
        Leave_Requset form = start(Leave_Requset.class);
        settle();
        choose(form.findViewById(R.id.leavecodeitem), code);
        settle();
        return form;
    }

    /**
     * Assumes E101 has at least one leave; on an empty list get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static StubServer.Leave lastLeave() {
        List<StubServer.Leave> leaves = server().leavesOf("E101");
        return leaves.get(leaves.size() - 1);
    }

    @Test
    public void fullAndHalfDaysReachTheServerWithEveryField() throws Exception {
        Leave_Requset form = form("CL");
        // "Full+Half Day" gives one row per date in daysSelector, with the day-type spinner as
        // child 1 and the half spinner as child 2; two dates give two rows.
        choose(form.findViewById(R.id.hf), "Full+Half Day");
        LocalDate from = monday(14);
        pickDate(form.findViewById(R.id.date), from);
        pickDate(form.findViewById(R.id.todate), from.plusDays(1));
        TableLayout days = form.findViewById(R.id.daysSelector);
        assertEquals(2, days.getChildCount());
        choose((Spinner) ((TableRow) days.getChildAt(0)).getChildAt(1), "Full Day");
        choose((Spinner) ((TableRow) days.getChildAt(1)).getChildAt(1), "Half Day");
        choose((Spinner) ((TableRow) days.getChildAt(1)).getChildAt(2), "Second Half");
        ((EditText) form.findViewById(R.id.leave_reson)).setText("Family function");

        // messageAfter returns the text of the first new dialog that is neither a progress nor a
        // date picker, so the result is the server's answer to the submit.
        assertEquals("Leave request 1004 submitted for approval",
                messageAfter(() -> form.findViewById(R.id.button).performClick()));
        StubServer.Leave leave = lastLeave();
        JSONObject sent = leave.request;
        assertEquals("E101", sent.getString("UserId"));
        assertEquals("CL", sent.getString("UserCode"));
        assertEquals("1", sent.getString("Leave_id"));
        assertEquals(dmy(from), sent.getString("From_Date"));
        assertEquals(dmy(from.plusDays(1)), sent.getString("To_Date"));
        assertEquals("1", sent.getString("Leave_duration"));
        assertEquals("Family function", sent.getString("Resone"));
        // One object per row, in row order. The Full Day row sends "Full Day" as L_Half, while the
        // Half Day row sends the chosen half in its place.
        JSONArray chosen = sent.getJSONArray("DateAndDays");
        assertEquals(2, chosen.length());
        assertEquals(dmy(from), chosen.getJSONObject(0).getString("L_Date"));
        assertEquals("Full Day", chosen.getJSONObject(0).getString("L_Half"));
        assertEquals(dmy(from.plusDays(1)), chosen.getJSONObject(1).getString("L_Date"));
        assertEquals("Second Half", chosen.getJSONObject(1).getString("L_Half"));
    }

    @Test
    public void changingADaysChoiceCountsTheDayOnce() {
        // The Half Day and then Full Day changes on row 0 must replace that row's share, not add
        // to it. Three Full Day rows make 3. The row then goes to Half Day (2.5) and back to Full
        // Day (3). If each choice were added, the total would be 3 + 0.5 + 1 = 4.5, above the
        // balance of 4.
        Leave_Requset form = form("CL"); // balance 4
        choose(form.findViewById(R.id.hf), "Full+Half Day");
        LocalDate from = monday(14);
        pickDate(form.findViewById(R.id.date), from);
        pickDate(form.findViewById(R.id.todate), from.plusDays(2));
        TableLayout days = form.findViewById(R.id.daysSelector);
        for (int i = 0; i < 3; i++) choose((Spinner) ((TableRow) days.getChildAt(i)).getChildAt(1), "Full Day");
        TableRow first = (TableRow) days.getChildAt(0);
        choose((Spinner) first.getChildAt(1), "Half Day");
        choose((Spinner) first.getChildAt(2), "First Half");
        choose((Spinner) first.getChildAt(1), "Full Day"); // 3 days, not 4.5
        ((EditText) form.findViewById(R.id.leave_reson)).setText("Family function");
        assertEquals("Leave request 1004 submitted for approval",
                messageAfter(() -> form.findViewById(R.id.button).performClick()));
    }

    @Test
    public void sundaysAreLeftOutInAnyLanguage() {
        // The default locale is shared by every test in the JVM, so it is saved here.
        Locale phone = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Leave_Requset form = form("CL");
            choose(form.findViewById(R.id.hf), "Half Day");
            // monday(14) is a Monday, so two days earlier is a Saturday. Saturday to Monday covers
            // three dates, and with the Sunday dropped two rows are expected.
            LocalDate saturday = monday(14).minusDays(2);
            pickDate(form.findViewById(R.id.date), saturday);
            pickDate(form.findViewById(R.id.todate), saturday.plusDays(2));
            assertEquals(2, ((TableLayout) form.findViewById(R.id.daysSelector)).getChildCount()); // Saturday, Monday
        } finally {
            // Restored in finally so that a failed assertion does not leave later tests running
            // under the German locale.
            Locale.setDefault(phone);
        }
    }

    @Test
    public void aChangedPasswordOpensLoginAndSendsNothing() {
        // Stores a password different from the one home("E101") logged in with, so the submit is
        // expected to open Login instead of sending.
        new SharedPreference().save(RuntimeEnvironment.getApplication(), "changed"); // not the account's password
        Leave_Requset form = form("CL");
        pickDate(form.findViewById(R.id.date), monday(14));
        pickDate(form.findViewById(R.id.todate), monday(14));
        ((EditText) form.findViewById(R.id.leave_reson)).setText("Wedding");
        form.findViewById(R.id.button).performClick();
        assertEquals(Login.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // Waits for any background call to finish before counting, so a request that had been sent
        // would show in the count.
        settle();
        assertEquals(1, server().leavesOf("E101").size());
    }

    @Test
    public void missingCodeDatesOrReasonAreNamed() {
        // Opened directly instead of through form(), so no leave code is chosen and the first
        // check is on the code.
        Leave_Requset form = start(Leave_Requset.class);
        settle();
        Button submit = form.findViewById(R.id.button);
        submit.performClick();
        assertEquals("Leave Code Required", ShadowToast.getTextOfLatestToast());
        choose(form.findViewById(R.id.leavecodeitem), "CL");
        settle();
        // fro is static and keeps a date from earlier tests in the same JVM, so it is cleared to
        // model a process where no From date was picked.
        Leave_Requset.fro = null; // no From date picked yet, as in a fresh process
        // Picking To before From is refused at once with a toast, and the To field is left empty.
        pickDate(form.findViewById(R.id.todate), monday(14));
        assertEquals("Frome date required", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) form.findViewById(R.id.todate)).getText().toString());
        submit.performClick();
        assertEquals("Frome date required", ShadowToast.getTextOfLatestToast());
        pickDate(form.findViewById(R.id.date), monday(14));
        pickDate(form.findViewById(R.id.todate), monday(14));
        submit.performClick();
        assertEquals("Reason required", ShadowToast.getTextOfLatestToast());
        // The count is expected to stay at 1, so none of the refused submits reached the server.
        assertEquals(1, server().leavesOf("E101").size());
    }

    @Test
    public void moreDaysThanTheBalanceAreRefused() {
        // Monday to Saturday is six dates, above the balance of 4, so the form refuses as soon as
        // the To date is set and clears it.
        Leave_Requset form = form("CL"); // balance 4
        LocalDate from = monday(14);
        pickDate(form.findViewById(R.id.date), from);
        String message = messageAfter(() -> pickDate(form.findViewById(R.id.todate), from.plusDays(5)));
        assertEquals("Sufficient balance is not available , Please check your leave balance.", message);
        assertEquals("", ((EditText) form.findViewById(R.id.todate)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(form.isFinishing());
    }

    @Test
    public void coffDaysOutsideMinimumAndMaximumAreRefused() {
        // Monday to Tuesday is two days, above the 1.0 maximum shown in the message. The toast is
        // compared character for character, so its exact spacing matters.
        Leave_Requset form = form("CO"); // 0.5 to 1 day
        LocalDate from = monday(14);
        pickDate(form.findViewById(R.id.date), from);
        pickDate(form.findViewById(R.id.todate), from.plusDays(1));
        assertEquals("You can apply leave Minimum 0.5and Maximum 1.0", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) form.findViewById(R.id.todate)).getText().toString());
    }

    @Test
    public void coffNeedsTheDayOfAStoredCoffAsAdjustDate() throws Exception {
        Leave_Requset form = form("CO");
        LocalDate from = monday(14);
        pickDate(form.findViewById(R.id.date), from);
        pickDate(form.findViewById(R.id.todate), from);
        // In CO mode, the first child of the first row is the adjust-date field.
        EditText adjust = (EditText) ((TableRow) ((TableLayout) form.findViewById(R.id.daysSelector)).getChildAt(0)).getChildAt(0);
        Button submit = form.findViewById(R.id.button);

        // Today is expected to match no stored C-off day, so a toast appears and submit stays
        // disabled until a matching day is picked.
        pickDate(adjust, LocalDate.now());
        assertEquals("Please enter the valid adjust date.", ShadowToast.getTextOfLatestToast());
        assertFalse(submit.isEnabled());
        // Today minus 12 days must equal the C-off day stored for E101 when home ran. Once it
        // does, submit is enabled and the server keeps that date as adjustDate.
        LocalDate coff = LocalDate.now().minusDays(12); // E101's C-off in the seed
        pickDate(adjust, coff);
        assertTrue(submit.isEnabled());
        ((EditText) form.findViewById(R.id.leave_reson)).setText("Worked on Sunday");
        assertEquals("Leave request 1004 submitted for approval", messageAfter(submit::performClick));
        assertEquals(coff, lastLeave().adjustDate);
    }

    @Test
    public void coffWithoutStoredCoffsSaysSo() {
        // Removes the C-off list that home() stored, before the form opens; commit writes
        // synchronously, so the form cannot read the old value.
        prefs().edit().remove("Coffdetail").commit(); // as home leaves it when the server sends no C-off ("")
        Leave_Requset form = form("CO");
        LocalDate from = monday(14);
        pickDate(form.findViewById(R.id.date), from);
        assertEquals("COff balance is not available , Please check your COff balance.",
                messageAfter(() -> pickDate(form.findViewById(R.id.todate), from)));
    }

    @Test
    public void longSickLeaveNeedsTheReportWhichIsUploadedAfterTheRequest() throws Exception {
        Leave_Requset form = form("SL"); // report needed from 2 days
        // Eight days back, then the Monday on or before that, so the Monday and the Tuesday used
        // as dates both lie in the past. Two days reach the report threshold.
        LocalDate from = LocalDate.now().minusDays(8).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        pickDate(form.findViewById(R.id.date), from);
        pickDate(form.findViewById(R.id.todate), from.plusDays(1));
        ((EditText) form.findViewById(R.id.leave_reson)).setText("Fever");
        form.findViewById(R.id.button).performClick();
        // Without an attachment the submit only shows a toast, and the count staying at 1 shows
        // that nothing was sent.
        assertEquals("please attach the report ", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server().leavesOf("E101").size());

        // A real 40×40 JPEG in the cache directory, so the form finds image bytes at the path that
        // the cursor below returns.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.jpg");
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Every column name maps to index 0, and every string read returns the photo's path, so
        // any column the form asks for yields that path. close is overridden because Robolectric's
        // BaseCursor throws UnsupportedOperationException for methods that are not overridden.
        shadowOf(form.getContentResolver()).setCursor(new BaseCursor() { // the media store's row of the photo
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return photo.getPath();
            }

            @Override
            public void close() {
            }
        });
        TableRow attachRow = (TableRow) ((TableLayout) form.findViewById(R.id.daysSelector)).getChildAt(0);
        // The first child of the attach row opens the camera. The result sent back is RESULT_OK
        // with an empty Intent, so it carries no image data of its own.
        attachRow.getChildAt(0).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());

        ((EditText) form.findViewById(R.id.leave_reson)).setText("Fever");
        messageAfter(() -> form.findViewById(R.id.button).performClick());
        // The report is uploaded only after the request is accepted, so the test polls until the
        // newest leave holds one instead of checking at once.
        waitUntil(() -> lastLeave().report != null);
        assertEquals("SL", lastLeave().code);
        assertTrue(lastLeave().report.length > 0);
    }

    @Test
    public void olderFormSendsRequestsWithinTheClBalance() {
        // Opened and finished once before "cl" exists, to show that the older form opens without a
        // stored CL balance.
        start(Leave_Requset1.class).finish(); // no CL balance stored yet: the form still opens
        start(LeaveAtten.class); // stores CL's balance (4 in the seed) as "cl"
        // LeaveAtten stores "cl" from a background answer; without this wait the next form could
        // start with no balance.
        waitUntil(() -> prefs().contains("cl"));
        Leave_Requset1 form = start(Leave_Requset1.class);
        Button submit = form.findViewById(R.id.button);
        submit.performClick();
        assertEquals("Enter Frome Date", ((EditText) form.findViewById(R.id.date)).getError().toString());

        choose(form.findViewById(R.id.leavecodeitem), "CL");
        // With fro null and Half Day chosen, picking only a To date must build no day rows.
        Leave_Requset1.fro = null; // no From date picked yet, as in a fresh process
        choose(form.findViewById(R.id.hf), "Half Day");
        pickDate(form.findViewById(R.id.todate), LocalDate.now());
        assertEquals(0, ((TableLayout) form.findViewById(R.id.daysSelector)).getChildCount());
        choose(form.findViewById(R.id.hf), "Full Day");
        pickDate(form.findViewById(R.id.date), LocalDate.now().minusDays(1));
        pickDate(form.findViewById(R.id.todate), LocalDate.now());
        submit.performClick();
        assertEquals("Enter Reason", ((EditText) form.findViewById(R.id.leave_reson)).getError().toString());

        ((EditText) form.findViewById(R.id.leave_reson)).setText("Wedding");
        submit.performClick();
        // With the reason filled, yesterday as the From date is refused on the date field, so the
        // later requests move to a future month.
        assertEquals("Not Valid date", ((EditText) form.findViewById(R.id.date)).getError().toString());

        // The first day of next month is always after today.
        LocalDate from = LocalDate.now().withDayOfMonth(1).plusMonths(1);
        pickDate(form.findViewById(R.id.date), from);
        // From to from + 4 is five days, above the 4 stored as "cl". The toast shows the code
        // followed by the balance as a double, and the count taken just before shows nothing was
        // sent.
        pickDate(form.findViewById(R.id.todate), from.plusDays(4));
        int sent = server().leavesOf("E101").size();
        submit.performClick();
        assertEquals("CL4.0", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server().leavesOf("E101").size());

        pickDate(form.findViewById(R.id.todate), from.plusDays(1));
        assertEquals("Leave request 1004 submitted for approval", messageAfter(submit::performClick));
        StubServer.Leave leave = lastLeave();
        assertEquals("Leave", leave.via);
        assertEquals(from, leave.from);
        // A delta of 0 compares the double number of days exactly: from and from + 1 count as 2.
        assertEquals(2, leave.days, 0);
        assertEquals("Wedding", leave.reason);
        assertEquals(StubServer.Leave.PENDING, leave.status);

        // Five days again, refused above under CL, but accepted under EL; the next request id
        // follows as 1005.
        choose(form.findViewById(R.id.leavecodeitem), "EL"); // 5 days: within EL's 10, not CL's 4
        pickDate(form.findViewById(R.id.date), from.plusDays(7));
        pickDate(form.findViewById(R.id.todate), from.plusDays(11));
        assertEquals("Leave request 1005 submitted for approval", messageAfter(submit::performClick));
        assertEquals("EL", lastLeave().code);
    }
}
