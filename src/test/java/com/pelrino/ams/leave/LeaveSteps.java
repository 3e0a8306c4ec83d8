package com.pelrino.ams.leave;

import static com.pelrino.ams.TestSupport.server;
import static com.pelrino.ams.TestSupport.waitUntil;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrino.ams.R;
import com.pelrino.ams.seturl.BaseActivity;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps of the leave screens, done as a user does them; shared by the leave tests, which extend it. */
abstract class LeaveSteps {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AMS", 0);
    }

    static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    /** Lets the main looper run its tasks and the next frames (layout, spinner selections). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Spinners select as on a phone (on layout): Robolectric's own shortcut calls the listener inside
     * setSelection, which the forms' listeners call again, without end. Undone by {@link #tearDown()}.
     */
    @Before
    public void setUp() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        server().reset();
        Leave_Requset.NumberofDay = 0; // the form keeps its day count in a static field: a fresh process starts at 0
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Waits until the screen's shared progress dialog is gone (its background call answered). */
    static void settle() {
        waitUntil(() -> BaseActivity.dialog == null || !BaseActivity.dialog.isShowing());
    }

    static void choose(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        fail("no " + item + " to choose");
    }

    /** Taps a date field and sets the date in the picker it opens. */
    static void pickDate(View field, LocalDate date) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Does the action and returns the text of the message dialog it leads to. */
    static String messageAfter(Runnable action) {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d != null && d.isShowing() && !(d instanceof ProgressDialog)
                    && !(d instanceof DatePickerDialog) && d.findViewById(android.R.id.message) != null;
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** A Monday at least the given days from today that is no holiday of the stand-in. */
    static LocalDate monday(int daysFromToday) {
        LocalDate d = LocalDate.now().plusDays(daysFromToday).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
        while (server().holidays.containsKey(MonthDay.from(d)) || server().holidays.containsKey(MonthDay.from(d.plusDays(1)))) {
            d = d.plusWeeks(1);
        }
        return d;
    }

    static String dmy(LocalDate d) {
        return String.format("%02d-%02d-%d", d.getDayOfMonth(), d.getMonthValue(), d.getYear());
    }

    /** Leave_Apply: chooses the month and year of the day, asks for the pending leaves and returns the list shown. */
    static RecyclerView pendingLeaves(Leave_Apply screen, LocalDate month) {
        choose(screen.findViewById(R.id.monthApply), String.valueOf(month.getMonthValue()));
        choose(screen.findViewById(R.id.yersApply), String.valueOf(month.getYear()));
        RecyclerView list = screen.findViewById(R.id.dataView);
        RecyclerView.Adapter<?> before = list.getAdapter();
        screen.findViewById(R.id.btn_pading).performClick();
        waitUntil(() -> list.getAdapter() != before);
        idle();
        return list;
    }

    /** The leave ids of the rows of a Leave_Apply list. */
    static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ids.add(((TextView) list.getChildAt(i).findViewById(R.id.apply_id)).getText().toString());
        }
        return ids;
    }

    /** Ticks the row of the leave in a table of leaves (check box first, leave id second). */
    static void tick(TableLayout table, String leaveId) {
        waitUntil(() -> {
            for (int i = 1; i < table.getChildCount(); i++) {
                TableRow row = (TableRow) table.getChildAt(i);
                if (leaveId.equals(((TextView) row.getChildAt(1)).getText().toString())) {
                    ((CheckBox) row.getChildAt(0)).setChecked(true);
                    return true;
                }
            }
            return false;
        });
    }

    /** The head's decision on a leave in Leave_Approve (Approve/Cancel) or Leave_Panding (ApprovedCan/CanceledCan). */
    static String decide(Class<? extends Activity> screen, String leaveId, int button) {
        Activity activity = start(screen);
        boolean pending = screen == Leave_Approve.class;
        tick(activity.findViewById(pending ? R.id.tbl_pan : R.id.tbl_aprrove), leaveId);
        settle();
        return messageAfter(() -> activity.findViewById(button).performClick());
    }

    /** The leave-code table of Leave_Balance: code → balance shown. */
    static Map<String, String> balances() {
        Leave_Balance screen = start(Leave_Balance.class);
        TableLayout table = screen.findViewById(R.id.table_main);
        waitUntil(() -> table.getChildCount() > 1);
        Map<String, String> shown = new LinkedHashMap<>();
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            shown.put(((TextView) row.getChildAt(0)).getText().toString(), ((TextView) row.getChildAt(1)).getText().toString());
        }
        return shown;
    }
}
