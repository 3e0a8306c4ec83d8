/*
 * Menu screen of report buttons, each of which opens one report activity. Two flags, read through
 * Url_Connection once in onCreate, decide which buttons show: isHOD keeps the team member report
 * and team today, and isRegularization keeps regularization. The month report always shows. Every
 * click goes to this activity's onClick, which maps the button id to the activity it starts.
 */
package com.pelrino.ams;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrino.ams.MyTeamAttendance.MyEmployeeAttendance;
import com.pelrino.ams.MyTeamAttendance.MyTeamAttendanceData;

/**
 * Drawer "Reports": opens my month report, and for a head of department the team member report and team today,
 * and the regularization months when regularization is on.
 */
public class Reports extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This needs the toolbar set as the action bar on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Url_Connection connection = new Url_Connection(getApplicationContext());

        Button monthReport = (Button) findViewById(R.id.btnMonthReport);
        Button employeeReport = (Button) findViewById(R.id.btnEmployeeReport);
        Button teamToday = (Button) findViewById(R.id.btnTeamToday);
        Button regularization = (Button) findViewById(R.id.btnRegularization);
        monthReport.setOnClickListener(this);
        employeeReport.setOnClickListener(this);
        teamToday.setOnClickListener(this);
        regularization.setOnClickListener(this);
        // Listeners are attached to all four buttons first; a hidden button takes no space and
        // cannot be tapped, so onClick never sees it.
        if (!connection.isHOD()) {
            employeeReport.setVisibility(View.GONE);
            teamToday.setVisibility(View.GONE);
        }
        if (!connection.isRegularization()) {
            regularization.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // An id without a case does nothing; each started screen stacks on this one, so Back
        // returns here.
        switch (v.getId()) {
            case R.id.btnMonthReport:
                startActivity(new Intent(this, Month_Att.class));
                break;
            case R.id.btnEmployeeReport:
                startActivity(new Intent(this, MyEmployeeAttendance.class));
                break;
            case R.id.btnTeamToday:
                startActivity(new Intent(this, MyTeamAttendanceData.class));
                break;
            case R.id.btnRegularization:
                startActivity(new Intent(this, Regularization_Month.class));
                break;
        }
    }
}
