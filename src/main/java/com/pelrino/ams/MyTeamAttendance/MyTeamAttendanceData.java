/*
 * Shows the signed-in user's team attendance for the day: the total, present, absent and leave
 * counts, plus a table of employees with their ID, name, in-punch time and department. onCreate
 * reads the server host and user ID from Url_Connection and starts the MyTeamAttendance task. The
 * task fetches the GetMyteamAtt result in the background and parses it on the UI thread, putting
 * the counts straight into the counters and storing the EmpAttend list in the shared field array.
 * onPostExecute then builds the table from that field and hides the progress dialog.
 */
package com.pelrino.ams.MyTeamAttendance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrino.ams.R;
import com.pelrino.ams.ServiceHandler;
import com.pelrino.ams.Url_Connection;
import com.pelrino.ams.seturl.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTeamAttendanceData extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Host part of the service URL, taken from Url_Connection.Url().
     */
    String SetUrl;
    /**
     * The user ID placed at the end of the GetMyteamAtt request path.
     */
    String usernameLabel;
    Context context;
    private TextView UserName, TotalCounter, PresentCounter, AbsentCounter, LeaveCounter;
    TableLayout EmpData;
    TableRow TitleRow, DataRow;
    /**
     * Written by the UI-thread runnable in doInBackground and read in onPostExecute. It stays null
     * when the response fails to parse.
     */
    JSONArray array;
    public Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team_attendance_data);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = getApplicationContext();
        activity = this;
        Url_Connection connection = new Url_Connection(context);
        SetUrl = connection.Url();
        usernameLabel = connection.UesrID();
        String connectionEmployeeName = connection.UserName();
        UserName = (TextView) findViewById(R.id.username);
        TotalCounter = (TextView) findViewById(R.id.T);
        PresentCounter = (TextView) findViewById(R.id.P);
        AbsentCounter = (TextView) findViewById(R.id.A);
        LeaveCounter = (TextView) findViewById(R.id.L);
        EmpData = (TableLayout) findViewById(R.id.empAttendanceData);
        UserName.setText("Welcome " + connectionEmployeeName);
        // Starts the fetch as soon as the views are bound, since the task writes into those
        // counters and into EmpData.
        new MyTeamAttendance().execute();
    }

    private class MyTeamAttendance extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until the finally block in onPostExecute hides it.
            BaseActivity.ShowProgressDialog(activity, getString(R.string.loaddata));
        }

        @Override
        protected String doInBackground(String... arg0) {
            ServiceHandler sh = new ServiceHandler();
            final String PandingDAta = sh.makeServiceCall("http://" + SetUrl + "/Service1.svc/GetMyteamAtt/" + usernameLabel, false);
            // Parsing runs on the UI thread because it updates TextViews. The runnable is queued
            // before doInBackground returns, so it runs before onPostExecute, which depends on
            // array being set.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject JSON1 = new JSONObject(PandingDAta);
                        // The counts and the employee list sit under the GetMyteamAttResult
                        // object, not at the top level.
                        JSONObject JSON2 = JSON1.getJSONObject("GetMyteamAttResult");
                        String TotalCount = JSON2.getString("Total");
                        final String P = JSON2.getString("Present");
                        final String A = JSON2.getString("Absent");
                        final String L = JSON2.getString("Leave");
                        TotalCounter.setText(TotalCount);
                        PresentCounter.setText(P);
                        AbsentCounter.setText(A);
                        LeaveCounter.setText(L);
                        array = JSON2.getJSONArray("EmpAttend");

                    } catch (NullPointerException e) {
                        Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            });
            Log.d("Response: ", "=> " + PandingDAta);
            // The result is not used; onPostExecute works from the array field instead.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The header row is added first, so it still shows when the data loop below fails.
                TitleRow = new TableRow(context);
                TextView textEmpMainID = new TextView(context);
                // setPadding takes pixels, and setTextSize(18) is in scaled pixels.
                textEmpMainID.setPadding(32, 32, 32, 32);
                textEmpMainID.setGravity(Gravity.CENTER);
                textEmpMainID.setText("EmpID");
                textEmpMainID.setTextSize(18);
                textEmpMainID.setTypeface(null, Typeface.BOLD);
                TitleRow.addView(textEmpMainID);
                TextView textEmpName = new TextView(context);
                textEmpName.setPadding(32, 32, 32, 32);
                textEmpName.setGravity(Gravity.CENTER);
                textEmpName.setText("EmpName");
                textEmpName.setTextSize(18);
                textEmpName.setTypeface(null, Typeface.BOLD);
                TitleRow.addView(textEmpName);
                TextView textInPunch = new TextView(context);
                textInPunch.setPadding(32, 32, 32, 32);
                textInPunch.setGravity(Gravity.CENTER);
                textInPunch.setText("In Punch");
                textInPunch.setTextSize(18);
                textInPunch.setTypeface(null, Typeface.BOLD);
                TitleRow.addView(textInPunch);
                TextView textDepartment = new TextView(context);
                textDepartment.setPadding(32, 32, 32, 32);
                textDepartment.setGravity(Gravity.CENTER);
                textDepartment.setText("Department");
                textDepartment.setTextSize(18);
                textDepartment.setTypeface(null, Typeface.BOLD);
                TitleRow.addView(textDepartment);
                EmpData.addView(TitleRow);
                // When array is null, this throws a NullPointerException, which the catch at 552
                // reports as a toast.
                for (int i = 0; i < array.length(); i++) {

                    String textEmpId = array.getJSONObject(i).getString("EmpId");
                    String eName = array.getJSONObject(i).getString("EmpName");
                    String eDepartment = array.getJSONObject(i).getString("EDeptName");
                    String inPunch = array.getJSONObject(i).getString("TimeIN");
                    // The value is discarded, but getString still throws when EStatus is missing.
                    // That stops the loop, keeping the rows already added.
                    array.getJSONObject(i).getString("EStatus");
                    DataRow = new TableRow(context);
                    TextView txtId = new TextView(context);
                    txtId.setPadding(32, 32, 32, 32);
                    txtId.setGravity(Gravity.CENTER);
                    txtId.setText(textEmpId);
                    DataRow.addView(txtId);
                    TextView empName = new TextView(context);
                    empName.setPadding(32, 32, 32, 32);
                    empName.setGravity(Gravity.CENTER);
                    empName.setText(eName);
                    DataRow.addView(empName);
                    TextView empInPunch = new TextView(context);
                    empInPunch.setPadding(32, 32, 32, 32);
                    empInPunch.setGravity(Gravity.CENTER);
                    empInPunch.setText(inPunch);
                    DataRow.addView(empInPunch);
                    TextView empDepartment= new TextView(context);
                    empDepartment.setPadding(32, 32, 32, 32);
                    empDepartment.setGravity(Gravity.CENTER);
                    empDepartment.setText(eDepartment);
                    DataRow.addView(empDepartment);
                    // Columns are added in the same order as the header: EmpID, EmpName, In Punch,
                    // Department.
                    EmpData.addView(DataRow);
                }
            } catch (NullPointerException e) {
                Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                // Runs on success or failure, so the dialog opened in onPreExecute is always
                // closed.
                BaseActivity.hideProgressDialog();
            }


        }
    }
}
