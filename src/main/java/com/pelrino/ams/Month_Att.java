/*
 * Lets the user pick a year from a spinner and tap one of twelve month buttons, which opens
 * Month_click with that month's name, number and the chosen year as extras. Before each launch, it
 * decodes the Base64 value from SharedPreference.getValue2, reads it as UTF-8 text and compares it
 * with getValue. On a mismatch it sends the user to Login, finishes and returns. The greeting name
 * comes from the "AMS" preferences. The chosen year and current month are also kept in static
 * fields shared by every instance.
 */
package com.pelrino.ams;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrino.ams.common.CustomSpinnerAdapter;
import com.pelrino.ams.common.SharedPreference;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

public class Month_Att extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * A placeholder label followed by years; the spinner below is filled from listYers, not from
     * this array.
     */
    private String state[] = {"Select Year", "2015", "2016", "2017", "2018", "2019", "2020", "2021 ", "2022", "2023", "2024", "2025"};
    Spinner sp;
    TextView yers, tv;
    Button btn_jan, btn_feb, btn_mar, btn_apr, btn_may, btn_jun, btn_jul, btn_aug, btn_sep, btn_oct, btn_nav, btn_dec;

    /**
     * Static, so shared across instances: currentMonth is set once per onCreate, while currentYers
     * is also rewritten on each spinner selection.
     */
    public static String currentYers;
    public static String currentMonth;
    /**
     * Index of the current year in the spinner's list, used to preselect it.
     */
    public static int lsTop = 0;
    Toolbar toolbar;

    /**
     * Bytes decoded from getValue2's Base64 string; each month tap compares them, read as UTF-8,
     * with pwd.
     */
    byte[] data;
    private Activity activity;
    private SharedPreference preference;
    String passowre, pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.month_att);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity = this;

        preference = new SharedPreference();

        // Both stored values are read only once here, so changes made after onCreate are not seen
        // by monthHandle.
        passowre = preference.getValue2(activity);

        pwd = preference.getValue(activity);

        data = Base64.decode(passowre, Base64.DEFAULT);

        sp = (Spinner) findViewById(R.id.year);
        tv = (TextView) findViewById(R.id.main);
        yers = (TextView) findViewById(R.id.viewdata);


        toolbar = (Toolbar) findViewById(R.id.tolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences pref = getApplicationContext().getSharedPreferences("AMS", MODE_PRIVATE);
        String Uesr_Name = pref.getString("u_name", null);

        tv.setText("Welcome  " + Uesr_Name);

        // Calendar.MONTH counts from 0, so adding 1 gives 1..12; March, for example, yields 2 + 1
        // = 3.
        int Cmonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int Cyear = Calendar.getInstance().get(Calendar.YEAR);
        currentMonth = String.valueOf(Cmonth);
        currentYers = String.valueOf(Cyear);
        // Eleven fixed years from 2015 to 2025; a current year outside them, such as 2026, is
        // appended at index 11.
        ArrayList<String> listYers = new ArrayList<String>();
        listYers.add("2015");
        listYers.add("2016");
        listYers.add("2017");
        listYers.add("2018");
        listYers.add("2019");
        listYers.add("2020");
        listYers.add("2021");
        listYers.add("2022");
        listYers.add("2023");
        listYers.add("2024");
        listYers.add("2025");
        if (!listYers.contains(currentYers)) listYers.add(currentYers); // the current year, selected below, is always listed

        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(Month_Att.this, listYers);
        sp.setAdapter(customSpinnerAdapter);
        sp.setBackgroundResource(R.drawable.customesp);
        // indexOf finds the year because it was just guaranteed to be listed; with 2015 at index
        // 0, the year 2017 gives lsTop = 2.
        lsTop = listYers.indexOf(currentYers);
        // Preselects the current year before the listener is attached below.
        sp.setSelection(lsTop);
        sp.setOnItemSelectedListener(this);

        btn_jan = (Button) findViewById(R.id.jan);
        btn_feb = (Button) findViewById(R.id.feb);
        btn_mar = (Button) findViewById(R.id.march);
        btn_apr = (Button) findViewById(R.id.april);
        btn_may = (Button) findViewById(R.id.may);
        btn_jun = (Button) findViewById(R.id.jun);
        btn_jul = (Button) findViewById(R.id.july);
        btn_aug = (Button) findViewById(R.id.aug);
        // The September button has the id sap.
        btn_sep = (Button) findViewById(R.id.sap);
        btn_oct = (Button) findViewById(R.id.oct);
        // btn_nav holds the November button. None of these twelve fields gets a listener in this
        // class.
        btn_nav = (Button) findViewById(R.id.nov);
        btn_dec = (Button) findViewById(R.id.dec);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The id check limits the update to the year spinner; the selected label, such as "2019",
        // replaces the static currentYers.
        if (parent.getId() == R.id.year) {
            currentYers = sp.getSelectedItem().toString();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Picks the month from the tapped view's id. Each case first runs the same check, then puts
     * the upper-case month name under "shortMonth", its number 1..12 under "iMonth" and the
     * spinner's shown year under "YR". If the check throws, for example because pwd is null, the
     * stack trace is printed and the case carries on to launch Month_click.
     */
    public void monthHandle(View view) throws UnsupportedEncodingException {

        // Built before the switch, so a view id that matches no case still starts Month_click,
        // with no extras.
        Intent in = new Intent(this, Month_click.class);
        switch (view.getId()) {
            case R.id.jan:

                try {

                    // The string form of new String can throw UnsupportedEncodingException, which
                    // the catch below and the method's throws clause cover.
                    String s = new String(data, "UTF-8");

                    // A mismatch starts Login and finishes this screen; the return skips the final
                    // startActivity, so no report opens.
                    if (!pwd.equals(s)) {
                        Intent intent = new Intent(activity, Login.class);

                        startActivity(intent);
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // January is sent as 1; Month_click reads iMonth with a default of 0.
                String jan = "JANUARY";
                int m = 1;
                in.putExtra("shortMonth", jan);
                in.putExtra("iMonth", m);
                // Reads the spinner at tap time rather than currentYers, so the year sent is
                // whatever the spinner shows.
                in.putExtra("YR", sp.getSelectedItem().toString());

                break;
            case R.id.feb:
                try {

                    String s = new String(data, "UTF-8");

                    if (!pwd.equals(s)) {
                        Intent intent = new Intent(activity, Login.class);

                        startActivity(intent);
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // February is sent as 2.
                String feb = "FEBRUARY";
                int fm = 2;
                in.putExtra("shortMonth", feb);
                in.putExtra("iMonth", fm);
                in.putExtra("YR", sp.getSelectedItem().toString());

                break;
            case R.id.march:
                try {

                    String s = new String(data, "UTF-8");

                    if (!pwd.equals(s)) {
                        Intent intent = new Intent(activity, Login.class);

                        startActivity(intent);
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // March is sent as 3.
                String march = "MARCH";
                int mars = 3;
                in.putExtra("shortMonth", march);
                in.putExtra("iMonth", mars);
                in.putExtra("YR", sp.getSelectedItem().toString());

                break;
            case R.id.april:
                try {

                    String s = new String(data, "UTF-8");

                    if (!pwd.equals(s)) {
                        Intent intent = new Intent(activity, Login.class);

                        startActivity(intent);
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // April is sent as 4.
                String april = "APRIL";
                int ap = 4;
                in.putExtra("shortMonth", april);
                in.putExtra("iMonth", ap);
                in.putExtra("YR", sp.getSelectedItem().toString());
                break;
            case R.id.may:
                try {

                    String s = new String(data, "UTF-8");

                    if (!pwd.equals(s)) {
                        Intent intent = new Intent(activity, Login.class);

                        startActivity(intent);
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // May is sent as 5.
                String may = "MAY";
                int my = 5;
                in.putExtra("shortMonth", may);
                in.putExtra("iMonth", my);
                in.putExtra("YR", sp.getSelectedItem().toString());
                break;
            case R.id.jun:
                try {

                    String s = new String(data, "UTF-8");

                    if (!pwd.equals(s)) {
                        Intent intent = new Intent(activity, Login.class);

                        startActivity(intent);
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // June is sent as 6.
                String jun = "JUNE";
                int jn = 6;
                in.putExtra("shortMonth", jun);
                in.putExtra("iMonth", jn);
                in.putExtra("YR", sp.getSelectedItem().toString());
                break;
            case R.id.july:
                try {

                    String s = new String(data, "UTF-8");

                    if (!pwd.equals(s)) {
                        Intent intent = new Intent(activity, Login.class);

                        startActivity(intent);
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // July is sent as 7.
                String july = "JULY";
                int jy = 7;
                in.putExtra("shortMonth", july);
                in.putExtra("iMonth", jy);
                in.putExtra("YR", sp.getSelectedItem().toString());
                break;
            case R.id.aug:
                try {

                    String s = new String(data, "UTF-8");

                    if (!pwd.equals(s)) {
                        Intent intent = new Intent(activity, Login.class);

                        startActivity(intent);
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // August is sent as 8.
                String aug = "AUGUST";
                int au = 8;
                in.putExtra("shortMonth", aug);
                in.putExtra("iMonth", au);
                in.putExtra("YR", sp.getSelectedItem().toString());
                break;
            case R.id.sap:
                try {

                    String s = new String(data, "UTF-8");

                    if (!pwd.equals(s)) {
                        Intent intent = new Intent(activity, Login.class);

                        startActivity(intent);
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The button with id sap sends September as 9.
                String sap = "SEPTEMBER";
                int se = 9;
                in.putExtra("shortMonth", sap);
                in.putExtra("iMonth", se);
                in.putExtra("YR", sp.getSelectedItem().toString());
                break;
            case R.id.oct:
                try {

                    String s = new String(data, "UTF-8");

                    if (!pwd.equals(s)) {
                        Intent intent = new Intent(activity, Login.class);

                        startActivity(intent);
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // October is sent as 10.
                String oct = "OCTOBER";
                int ot = 10;
                in.putExtra("shortMonth", oct);
                in.putExtra("iMonth", ot);
                in.putExtra("YR", sp.getSelectedItem().toString());
                break;
            case R.id.nov:
                try {

                    String s = new String(data, "UTF-8");

                    if (!pwd.equals(s)) {
                        Intent intent = new Intent(activity, Login.class);

                        startActivity(intent);
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // November is sent as 11.
                String nov = "NOVEMBER";
                int nv = 11;
                in.putExtra("shortMonth", nov);
                in.putExtra("iMonth", nv);
                in.putExtra("YR", sp.getSelectedItem().toString());
                break;
            case R.id.dec:
                try {

                    String s = new String(data, "UTF-8");

                    if (!pwd.equals(s)) {
                        Intent intent = new Intent(activity, Login.class);

                        startActivity(intent);
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // December is sent as 12.
                String dec = "DECEMBER";
                int dc = 12;
                in.putExtra("shortMonth", dec);
                in.putExtra("iMonth", dc);
                in.putExtra("YR", sp.getSelectedItem().toString());
                break;

        }
        // Reached only through a break or when no case matches; every mismatch branch has already
        // returned.
        startActivity(in);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
