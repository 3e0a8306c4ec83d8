/*
 * Lets the user pick a year and a month, then opens RegularizationListActivity for that period.
 * onCreate fills the year spinner with a fixed range plus the current year, and preselects the
 * current year. It also loads two stored values from SharedPreference and Base64-decodes one of
 * them. monthHandle runs for each month view: it first compares the decoded value with the other
 * stored value, sends the user to Login on a mismatch, and otherwise packs the month name, the
 * month number 1–12 and the spinner's year into the intent it starts. onItemSelected keeps the
 * static currentYers in step with the spinner.
 */
package com.pelrino.ams;

import android.app.Activity;
import android.content.Context;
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

public class Regularization_Month extends AppCompatActivity implements Spinner.OnItemSelectedListener{

    /**
     * Index of the current year in the spinner list, set once in onCreate; it is static, so every
     * instance shares it.
     */
    public static int lsTop;
    private Activity activity;
    private SharedPreference preference;
    /**
     * pwd holds preference.getValue and passowre holds preference.getValue2; data is the Base64
     * decode of passowre that monthHandle compares against pwd.
     */
    String pwd,passowre;byte[] data;

    Toolbar toolbar;

    Spinner sp;
    TextView tv;
    TextView yers;

    /**
     * Both are static and overwritten on each onCreate; currentYers also changes whenever a
     * spinner item is selected, while currentMonth is only set here.
     */
    public static String currentYers;
    public static  String currentMonth;

    private String[] state = {
            "Select Year", "2015","2016", "2017","2018", "2019","2020", "2021 ",
            "2022", "2023","2024", "2025",
    };

    Button btn_jan,btn_feb,btn_mar,btn_apr,btn_may,btn_jun,btn_jul,btn_aug,btn_sep,btn_oct,btn_nav,btn_dec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.month_att);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = Regularization_Month.this;
        preference = new SharedPreference();
        passowre = preference.getValue2(activity);
        pwd = preference.getValue(activity);

        // Base64.decode throws IllegalArgumentException on malformed input and a null value fails
        // here too, so both stored values must already be present before this screen opens.
        data = Base64.decode(passowre, Base64.DEFAULT);

        sp = (Spinner) findViewById(R.id.year);
        tv = (TextView) findViewById(R.id.main);
        yers = (TextView) findViewById(R.id.viewdata);
        toolbar = (Toolbar) findViewById(R.id.tolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Context context = getApplicationContext();

        // The name comes from the "AMS" preferences file; if "u_name" is absent the greeting reads
        // "Welcome  null".
        SharedPreferences settings = context.getSharedPreferences("AMS", Context.MODE_PRIVATE);
        String  UserName=settings.getString("u_name", null);

        tv.setText("Welcome  " + UserName );

        Calendar currentCal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January gives 0 + 1 = "1" and December gives "12".
        int month = currentCal.get(Calendar.MONTH) + 1;
        currentMonth = String.valueOf(month);
        int currentyear = Calendar.getInstance().get(Calendar.YEAR);
        currentYers = String.valueOf(currentyear);

        // Spinner Drop down elements
        ArrayList<String> Yers = new ArrayList<String>();
           Yers.add("2015");
        Yers.add("2016");
        Yers.add("2017");
        Yers.add("2018");
        Yers.add("2019");
        Yers.add("2020");
        Yers.add("2021");
        Yers.add("2022");
        Yers.add("2023");
        Yers.add("2024");
        Yers.add("2025");
        if (!Yers.contains(currentYers)) Yers.add(currentYers); // the current year, selected below, is always listed


        // CustomSpinnerAdapter renders the year strings, and the spinner's selected item is read
        // back as that string in monthHandle.
        CustomSpinnerAdapter adp= new CustomSpinnerAdapter(this, Yers);
        sp.setAdapter(adp);
        sp.setBackgroundResource(R.drawable.customesp);

        // indexOf cannot return -1 here because of the check above. A year past 2025 is appended
        // at index 11 and selected.
        lsTop = Yers.indexOf(currentYers);
        sp.setSelection(lsTop);
        sp.setOnItemSelectedListener(this);

        btn_jan=(Button)findViewById(R.id.jan);
        btn_feb=(Button)findViewById(R.id.feb);
        btn_mar=(Button)findViewById(R.id.march);
        btn_apr=(Button)findViewById(R.id.april);
        btn_may=(Button)findViewById(R.id.may);
        btn_jun=(Button)findViewById(R.id.jun);
        btn_jul=(Button)findViewById(R.id.july);
        btn_aug=(Button)findViewById(R.id.aug);
        btn_sep=(Button)findViewById(R.id.sap);
        btn_oct=(Button)findViewById(R.id.oct);
        btn_nav=(Button)findViewById(R.id.nov);
        btn_dec=(Button)findViewById(R.id.dec);

    }

    /**
     * Left empty; pointer capture has no effect on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the year spinner updates currentYers; selections from any other AdapterView that
        // reaches this listener are ignored.
        if (parent.getId() == R.id.year) {
            currentYers = sp.getSelectedItem().toString();
        }
    }

    /**
     * Left empty, so currentYers keeps its last value when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Handles a tap on any of the twelve month views. The intent is built before the switch, so
     * every case only adds extras, and a case that returns early never starts it.
     */
    public void monthHandle(View view) throws UnsupportedEncodingException {
        Intent i = new Intent(this, RegularizationListActivity.class);
        // Cases are matched by view ID, and the month number put into "iMonth" follows calendar
        // order from 1 to 12.
        switch(view.getId()){
            case R.id.jan:
                try {
                    // Each case repeats this step: data is decoded as UTF-8 and compared with pwd.
                    // On a mismatch it opens Login, finishes this screen, shows a toast and
                    // returns. If the comparison throws, for example because pwd is null, the
                    // trace is printed and the case carries on to add its extras.
                    String enpsw = new String(data, "UTF-8");
                    if(!pwd.equals(enpsw)){
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The year is read from the spinner at tap time rather than from currentYers, so
                // the two match only while the listener has kept up.
                i.putExtra("shortMonth", "JANUARY");
                i.putExtra("iMonth", 1);
                i.putExtra("YR", sp.getSelectedItem().toString());

                break;

            // Same check as January; on success February is sent as month 2.
            case R.id.feb:
                try {
                    String enpsw = new String(data, "UTF-8");
                    if(!pwd.equals(enpsw)){
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                i.putExtra("shortMonth", "FEBRUARY");
                i.putExtra("iMonth", 2);
                i.putExtra("YR", sp.getSelectedItem().toString());
                break;

            // Same check; March is sent as month 3.
            case R.id.march:
                try {
                    String enpsw = new String(data, "UTF-8");
                    if(!pwd.equals(enpsw)){
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                i.putExtra("shortMonth", "MARCH");
                i.putExtra("iMonth", 3);
                i.putExtra("YR", sp.getSelectedItem().toString());
                break;

            // Same check; April is sent as month 4.
            case R.id.april:
                try {
                    String enpsw = new String(data, "UTF-8");
                    if(!pwd.equals(enpsw)){
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                i.putExtra("shortMonth", "APRIL");
                i.putExtra("iMonth", 4);
                i.putExtra("YR", sp.getSelectedItem().toString());
                break;

            // Same check; May is sent as month 5.
            case R.id.may:
                try {
                    String enpsw = new String(data, "UTF-8");
                    if(!pwd.equals(enpsw)){
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                i.putExtra("shortMonth", "MAY");
                i.putExtra("iMonth", 5);
                i.putExtra("YR", sp.getSelectedItem().toString());
                break;

            // Same check; June is sent as month 6.
            case R.id.jun:
                try {
                    String enpsw = new String(data, "UTF-8");
                    if(!pwd.equals(enpsw)){
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                i.putExtra("shortMonth", "JUNE");
                i.putExtra("iMonth", 6);
                i.putExtra("YR", sp.getSelectedItem().toString());
                break;

            // Same check; July is sent as month 7.
            case R.id.july:
                try {
                    String enpsw = new String(data, "UTF-8");
                    if(!pwd.equals(enpsw)){
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                i.putExtra("shortMonth", "JULY");
                i.putExtra("iMonth", 7);
                i.putExtra("YR", sp.getSelectedItem().toString());
                break;

            // Same check; August is sent as month 8.
            case R.id.aug:
                try {
                    String enpsw = new String(data, "UTF-8");
                    if(!pwd.equals(enpsw)){
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                i.putExtra("shortMonth", "AUGUST");
                i.putExtra("iMonth", 8);
                i.putExtra("YR", sp.getSelectedItem().toString());
                break;

            // This ID belongs to the September view, which is sent as month 9 after the same
            // check.
            case R.id.sap:
                try {
                    String enpsw = new String(data, "UTF-8");
                    if(!pwd.equals(enpsw)){
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                i.putExtra("shortMonth", "SEPTEMBER");
                i.putExtra("iMonth", 9);
                i.putExtra("YR", sp.getSelectedItem().toString());
                break;

            // Same check; October is sent as month 10.
            case R.id.oct:
                try {
                    String enpsw = new String(data, "UTF-8");
                    if(!pwd.equals(enpsw)){
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                i.putExtra("shortMonth", "OCTOBER");
                i.putExtra("iMonth", 10);
                i.putExtra("YR", sp.getSelectedItem().toString());
                break;

            // The nov ID is stored in btn_nav; after the same check November is sent as month 11.
            case R.id.nov:
                try {
                    String enpsw = new String(data, "UTF-8");
                    if(!pwd.equals(enpsw)){
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                i.putExtra("shortMonth", "NOVEMBER");
                i.putExtra("iMonth", 11);
                i.putExtra("YR", sp.getSelectedItem().toString());
                break;

            // Same check; December is sent as month 12, the last case.
            case R.id.dec:
                try {
                    String enpsw = new String(data, "UTF-8");
                    if(!pwd.equals(enpsw)){
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                i.putExtra("shortMonth", "DECEMBER");
                i.putExtra("iMonth", 12);
                i.putExtra("YR", sp.getSelectedItem().toString());
                break;
        }
        // Reached after any case that passes its check, and also for a view whose ID matches no
        // case. In that case the intent has no extras, and the list screen then uses month 0 and a
        // null year.
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // Default back handling finishes this screen and leaves the stored statics as they are.
        super.onBackPressed();

    }

}
