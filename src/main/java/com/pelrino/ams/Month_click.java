/*
 * Shows a monthly report page in a WebView. It takes a host, the user name and an id from
 * Url_Connection. From the launching intent it takes the month number, the year and, when
 * "EmployeeAtt" is true, another employee's name and id, which then replace the greeting and the
 * id in the query. The same stored-value comparison as in Month_Att runs before loading and sends
 * the user to Login on a mismatch. Without a connection, only an alert is shown.
 */
package com.pelrino.ams;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrino.ams.common.SharedPreference;

public class Month_click extends AppCompatActivity {

    Context context;
    String username, usernameLabel, myEmployeeName, myEmpID, MyEmployee;
    TextView tv, tv_id;
    Toolbar toolbar;


    byte[] data;
    private Activity activity;
    private SharedPreference preference;
    String passowre, pwd;
    WebView v;

    Boolean myEmployeedata, isInternetPresent;
    String url;
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.click_month);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // A chained assignment sets both flags to false before any intent or connection value is
        // read.
        myEmployeedata = isInternetPresent = false;
        activity = this;
        context = getApplicationContext();

        preference = new SharedPreference();

        passowre = preference.getValue2(activity);

        pwd = preference.getValue(activity);

        data = Base64.decode(passowre, Base64.DEFAULT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cd = new ConnectionDetector(getApplicationContext());

        //Check if Internet present
        isInternetPresent = cd.isConnectingToInternet();

        tv = (TextView) findViewById(R.id.main);
        tv_id = (TextView) findViewById(R.id.id);

        if (isInternetPresent) {

            Url_Connection url_connection = new Url_Connection(context);
            url = url_connection.Url();
            username = url_connection.UserName(); // get user name
            // This id goes into the query as empid unless another employee's id arrives in the
            // intent.
            usernameLabel = url_connection.UesrID(); // get employee id

            MyEmployee = url_connection.MyEmployee();
            tv.setText("Welcome  " + username);

            Intent in = getIntent();
            myEmployeedata = in.getBooleanExtra("EmployeeAtt", false);
            myEmployeeName = in.getStringExtra("myEmployeeName");
            myEmpID = in.getStringExtra("myEmpID");

            String currentYears = in.getStringExtra("YR");
            // A missing iMonth gives 0, so a launch without extras asks for month=0; a missing YR
            // is concatenated as the text "null".
            int currentMonth = in.getIntExtra("iMonth", 0);

            try {

                String s = new String(data, "UTF-8");

                // On a mismatch, the method returns before the WebView is looked up, so no page is
                // loaded.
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

            tv_id.setText(usernameLabel);
            // The id is written and then hidden with GONE, so it takes no space on screen.
            tv_id.setVisibility( View.GONE );

            v = (WebView) findViewById(R.id.web);

            // For another employee's report, the greeting is replaced by that employee's name and
            // their id goes into the query.
            if (myEmployeedata) {

                tv.setText(myEmployeeName);
                // For example, month 3, year "2019" and myEmpID "E7" give
                // /Report.aspx?month=3&empid=E7&year=2019 on the host returned by Url().
                v.loadUrl("http://" + url + "/Report.aspx?month=" + currentMonth + "&empid=" + myEmpID + "&year=" + currentYears);
            } else {
                v.loadUrl("http://" + url + "/Report.aspx?month=" + currentMonth + "&empid=" + usernameLabel + "&year=" + currentYears);
            }
        } else {
            showAlertDialog(this, "Internet Connection", "You don't have internet connection.", false);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Same dialog as in MapActivity: the back key can close it, a tap outside cannot.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setIcon((status) ? R.drawable.favicon : R.drawable.favicon);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
