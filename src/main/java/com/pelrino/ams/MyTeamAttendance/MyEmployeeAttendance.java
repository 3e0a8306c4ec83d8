/*
 * Lets a user pick one of their team members and a year, then opens Month_click for a chosen month
 * with that employee's ID, name, month number and year. onCreate fills the employee spinner from
 * the team JSON that Url_Connection returns. It also fills the year spinner from a fixed list plus
 * the current year, and loads two stored values from SharedPreference. onItemSelected tracks the
 * selected year and maps the chosen name back to its EmpID, and monthHandle later reads that
 * state. Each month click first compares the Base64-decoded stored value with the other stored
 * value and sends the user to Login on a mismatch; it opens the month screen only once an employee
 * ID is set.
 */
package com.pelrino.ams.MyTeamAttendance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.pelrino.ams.Login;
import com.pelrino.ams.Month_click;
import com.pelrino.ams.R;
import com.pelrino.ams.Url_Connection;
import com.pelrino.ams.common.CustomSpinnerAdapter;
import com.pelrino.ams.common.SharedPreference;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public class MyEmployeeAttendance extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    Spinner sp,spSearchEmployee;
    TextView tv,yers;
    Button btn_jan,btn_feb,btn_mar,btn_apr,btn_may,btn_jun,btn_jul,btn_aug,btn_sep,btn_oct,btn_nav,btn_dec;
    /**
     * Index of the current year in the year list, set once in onCreate and used as the year
     * spinner's first selection.
     */
    public static int lsTop;
    /**
     * Static, so any class can read them. currentMonth is the 1-based month from onCreate;
     * currentYers starts as the current year and then follows the year spinner.
     */
    public static String currentMonth,currentYers;
    Toolbar toolbar;
    String MyEmployee;
    /**
     * Static label of the last employee chosen in the employee spinner, including the "-- SELECT
     * --" placeholder when that is chosen.
     */
    public static String selectedEmployee;
    Context context;
    private SharedPreference preference;
    private Activity activity;
    /**
     * Base64 text from SharedPreference.getValue2, decoded into data and compared against pwd on
     * every month click.
     */
    String passowre;
    byte[] data;
    /**
     * myEmpID and myEmployeeName are set by the employee spinner and copied into the Month_click
     * intent; myEmpID stays null until a real employee is chosen.
     */
    String pwd,myEmpID,myEmployeeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_employee_attendance);
        // The application context is used for toasts that are not tied to this activity; activity
        // is used for navigation.
        context = getApplicationContext();
        activity=this;
        preference=new SharedPreference();
        passowre = preference.getValue2(activity);
        pwd = preference.getValue(activity);
        // Decoded once here, so a later change to the stored value is not seen until the activity
        // is recreated.
        data = Base64.decode(passowre, Base64.DEFAULT);
        sp = (Spinner)findViewById(R.id.year);
        spSearchEmployee = (Spinner)findViewById(R.id.searchEmployee);
        tv = (TextView) findViewById(R.id.main);
        yers = (TextView) findViewById(R.id.viewdata);
        toolbar = (Toolbar) findViewById(R.id.tolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Url_Connection connection=new Url_Connection(context);
         String userName=connection.UserName();
         MyEmployee=connection.MyEmployee();
        tv.setText("Welcome  " + userName);
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the +1 gives 1 to 12. For example, March gives 2 + 1 =
        // 3.
        int month = cal.get(Calendar.MONTH) + 1;

        currentMonth = String.valueOf(month);
        int cyers = cal.get(Calendar.YEAR);
        currentYers=String.valueOf(cyers);

        // If the team JSON fails to parse as an array, this empty list stays and the spinner shows
        // no employees. If a later entry fails, the names read before it are kept.
        ArrayList<String> employeemName = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(MyEmployee);
            employeemName = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Only EmpName goes into the spinner; onItemSelected looks the EmpID up again by
                // matching this name.
                employeemName.add(array.getJSONObject(i).getString("EmpName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter gets the list in the same order as the JSON array.
        CustomSpinnerAdapter SemployeeNamesp=new CustomSpinnerAdapter(this,employeemName);
        spSearchEmployee.setAdapter(SemployeeNamesp);
        spSearchEmployee.setBackgroundResource(R.drawable.customesp);
        spSearchEmployee.setOnItemSelectedListener(this);


        ArrayList<String> yerslist = new ArrayList<String>();
        yerslist.add("2015");
        yerslist.add("2016");
        yerslist.add("2017");
        yerslist.add("2018");
        yerslist.add("2019");
        yerslist.add("2020");
        yerslist.add("2021");
        yerslist.add("2022");
        yerslist.add("2023");
        yerslist.add("2024");
        yerslist.add("2025");
        if (!yerslist.contains(currentYers)) yerslist.add(currentYers); // the current year, selected below, is always listed
        CustomSpinnerAdapter yeersAdapter=new CustomSpinnerAdapter(this,yerslist);
        sp.setAdapter(yeersAdapter);
        sp.setBackgroundResource(R.drawable.customesp);
        // Because of the append at 106, indexOf never returns -1 here. For example, in 2026 the
        // list grows to 12 entries and lsTop is 11.
        lsTop = yerslist.indexOf(currentYers);
        sp.setSelection(lsTop);
        sp.setOnItemSelectedListener(this);
        btn_jan = (Button)findViewById(R.id.jan);
        btn_feb = (Button)findViewById(R.id.feb);
        btn_mar = (Button)findViewById(R.id.march);
        btn_apr = (Button)findViewById(R.id.april);
        btn_may = (Button)findViewById(R.id.may);
        btn_jun = (Button)findViewById(R.id.jun);
        btn_jul = (Button)findViewById(R.id.july);
        btn_aug = (Button)findViewById(R.id.aug);
        btn_sep = (Button)findViewById(R.id.sap);
        btn_oct = (Button)findViewById(R.id.oct);
        btn_nav = (Button)findViewById(R.id.nov);
        btn_dec = (Button)findViewById(R.id.dec);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both spinners, so the spinner is told apart by its view ID.
        if (parent.getId() == R.id.year) {
            currentYers = sp.getSelectedItem().toString();
        }else if (parent.getId() == R.id.searchEmployee){
            selectedEmployee=spSearchEmployee.getSelectedItem().toString();
            // The placeholder label clears the employee ID so that monthHandle refuses to open the
            // month screen.
            if(!selectedEmployee.equals("-- SELECT --")){
                try {
                    JSONArray array = new JSONArray(MyEmployee);
                    // A linear scan by name. If two entries share a name, the last one wins. If
                    // nothing matches, myEmpID and myEmployeeName keep their previous values.
                    for (int i = 0; i < array.length(); i++) {
                        if (array.getJSONObject(i).getString("EmpName").equals(selectedEmployee)) {
                            myEmpID = array.getJSONObject(i).getString("EmpID");
                            myEmployeeName = array.getJSONObject(i).getString("EmpName");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else {
                // myEmployeeName is not cleared here, but monthHandle checks only myEmpID.
                myEmpID = null;
                Toast.makeText(context,"Please select employee",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Receives the clicked month button and fills the Month_click intent. EmployeeAtt is always
     * true, iMonth is 1 to 12 by button, and YR is read straight from the year spinner. The intent
     * starts only after the stored-value check passes and an employee ID is set.
     */
    public void monthHandle(View v) throws UnsupportedEncodingException {
        Intent i = new Intent(this,Month_click.class);
        i.putExtra("EmployeeAtt", true);
        switch (v.getId())
        {
            case R.id.jan:
                try {
                    // Decodes the stored bytes as UTF-8 text so they can be compared with the
                    // plain value from getValue.
                    String decrypt = new String(data, "UTF-8");
                    if (pwd.equals(decrypt)) {
                    } else {
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i.putExtra("myEmployeeName", myEmployeeName);
                i.putExtra("myEmpID",myEmpID);
                i.putExtra("iMonth",1);
                // The year comes from the spinner's current item rather than from currentYers,
                // although the two normally hold the same value.
                i.putExtra("YR",sp.getSelectedItem().toString());
                break;
            // Each remaining month repeats the January steps; only the iMonth value changes, from
            // 2 for February through 12 for December.
            case R.id.feb:
                try {
                    String decrypt = new String(data, "UTF-8");
                    if (pwd.equals(decrypt)) {
                    } else {
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i.putExtra("myEmployeeName", myEmployeeName);
                i.putExtra("myEmpID",myEmpID);
                i.putExtra("iMonth",2);
                i.putExtra("YR",sp.getSelectedItem().toString());
                break;
            case R.id.march:
                try {
                    String decrypt = new String(data, "UTF-8");
                    if (pwd.equals(decrypt)) {
                    } else {
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i.putExtra("myEmployeeName", myEmployeeName);
                i.putExtra("myEmpID",myEmpID);
                i.putExtra("iMonth",3);
                i.putExtra("YR",sp.getSelectedItem().toString());
                break;
            case R.id.april:
                try {
                    String decrypt = new String(data, "UTF-8");
                    if (pwd.equals(decrypt)) {
                    } else {
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i.putExtra("myEmployeeName", myEmployeeName);
                i.putExtra("myEmpID",myEmpID);
                i.putExtra("iMonth",4);
                i.putExtra("YR",sp.getSelectedItem().toString());
                break;
            case R.id.may:
                try {
                    String decrypt = new String(data, "UTF-8");
                    if (pwd.equals(decrypt)) {
                    } else {
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i.putExtra("myEmployeeName", myEmployeeName);
                i.putExtra("myEmpID",myEmpID);
                i.putExtra("iMonth",5);
                i.putExtra("YR",sp.getSelectedItem().toString());
                break;
            case R.id.jun:
                try {
                    String decrypt = new String(data, "UTF-8");
                    if (pwd.equals(decrypt)) {
                    } else {
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i.putExtra("myEmployeeName", myEmployeeName);
                i.putExtra("myEmpID",myEmpID);
                i.putExtra("iMonth",6);
                i.putExtra("YR",sp.getSelectedItem().toString());
                break;
            case  R.id.july:
                try {
                    String decrypt = new String(data, "UTF-8");
                    if (pwd.equals(decrypt)) {
                    } else {
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i.putExtra("myEmployeeName", myEmployeeName);
                i.putExtra("myEmpID",myEmpID);
                i.putExtra("iMonth",7);
                i.putExtra("YR",sp.getSelectedItem().toString());
                break;
            case R.id.aug:
                try {
                    String decrypt = new String(data, "UTF-8");
                    if (pwd.equals(decrypt)) {
                    } else {
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i.putExtra("myEmployeeName", myEmployeeName);
                i.putExtra("myEmpID",myEmpID);
                i.putExtra("iMonth",8);
                i.putExtra("YR",sp.getSelectedItem().toString());
                break;
            // R.id.sap is the ninth month button and sends iMonth 9.
            case R.id.sap:
                try {
                    String decrypt = new String(data, "UTF-8");
                    if (pwd.equals(decrypt)) {
                    } else {
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i.putExtra("myEmployeeName", myEmployeeName);
                i.putExtra("myEmpID",myEmpID);
                i.putExtra("iMonth",9);
                i.putExtra("YR",sp.getSelectedItem().toString());
                break;
            case R.id.oct:
                try {
                    String decrypt = new String(data, "UTF-8");
                    if (pwd.equals(decrypt)) {
                    } else {
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i.putExtra("myEmployeeName", myEmployeeName);
                i.putExtra("myEmpID",myEmpID);
                i.putExtra("iMonth",10);
                i.putExtra("YR",sp.getSelectedItem().toString());
                break;
            case R.id.nov:
                try {
                    String decrypt = new String(data, "UTF-8");
                    if (pwd.equals(decrypt)) {
                    } else {
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i.putExtra("myEmployeeName", myEmployeeName);
                i.putExtra("myEmpID",myEmpID);
                i.putExtra("iMonth",11);
                i.putExtra("YR",sp.getSelectedItem().toString());
                break;
            case R.id.dec:
                try {
                    String decrypt = new String(data, "UTF-8");
                    if (pwd.equals(decrypt)) {
                    } else {
                        startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i.putExtra("myEmployeeName", myEmployeeName);
                i.putExtra("myEmpID",myEmpID);
                i.putExtra("iMonth",12);
                i.putExtra("YR",sp.getSelectedItem().toString());
                break;
        }
        // This check runs after the switch, so the Login redirect at 166 takes priority over the
        // missing-employee message.
        if (myEmpID == null) {
            Toast.makeText(context,"Please select employee",Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when the password check passed or threw, and an employee ID is set.
        startActivity(i);
    }
}
