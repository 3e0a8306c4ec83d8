/*
 * Profile screen, locked to portrait, that fills two labels once in onCreate from what
 * Url_Connection returns through UserName and UesrID.
 */
package com.pelrino.ams.Profile;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrino.ams.R;
import com.pelrino.ams.Url_Connection;

/**
 * Shows the logged-in employee's name and employee id as the app keeps them.
 */
public class ViewProfile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_profile);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Built on the application context, so it does not hold on to this activity.
        Url_Connection url_connection = new Url_Connection(getApplicationContext());
        TextView name = (TextView) findViewById(R.id.name);
        TextView empId = (TextView) findViewById(R.id.EmpID);
        name.setText(url_connection.UserName());
        // The label is the employeeid string, a space, then the id; the tests expect "Employee ID:
        // E101" for user E101.
        empId.setText(getString(R.string.employeeid) + " " + url_connection.UesrID());
    }
}
