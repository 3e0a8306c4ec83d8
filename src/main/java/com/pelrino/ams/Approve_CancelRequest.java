/*
 * Lists the current user's leave-cancellation requests in a table and sends a cancel call for each
 * row the user ticks. onCreate reads the server address and user from Url_Connection, prepares an
 * empty header row and starts LeavePadding, which downloads the list off the main thread and then
 * builds one checkbox row per entry. Ticking a box adds that row's leave id to worldlist and opens
 * the reason dialog, and unticking removes it again. Saving a non-empty reason runs
 * PostCancelLeave, which sends one request per id in worldlist and shows the status from the last
 * answer in a dialog whose OK closes the activity.
 */
package com.pelrino.ams;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.pelrino.ams.seturl.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Approve_CancelRequest extends BaseActivity {

    /**
     * jo and array are written by the background tasks and read afterwards on the main thread;
     * array stays null until LeavePadding parses a list.
     */
    JSONObject jo;
    JSONArray array;

    TableLayout tableLayout;
    /**
     * row is the header row created in onCreate and filled in LeavePadding.onPostExecute; row1 and
     * checkBox are overwritten for every data row and again by the checkbox listener, so they only
     * hold the last one touched.
     */
    TableRow row, row1;
    CheckBox checkBox;
    Typeface face;
    Context context;
    Dialog openDialog;
    public Activity activity;
    String usernameLabel,SetUrl;

    /**
     * leaveid is shared state: the checkbox listener writes the ticked id, and PostCancelLeave
     * overwrites it while looping over worldlist.
     */
    String leaveid,status;
    /**
     * Holds the leave ids of the rows currently ticked, in tick order; PostCancelLeave sends one
     * cancel call per entry.
     */
    ArrayList<String> worldlist;
    /**
     * The reason typed in the dialog, set just before PostCancelLeave starts and reused for every
     * id it sends.
     */
    String EtResone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approve_cancel);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity = this;
        context = this.getApplicationContext();

        Toolbar app_toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(app_toolbar);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Url_Connection url_connection = new Url_Connection(getApplicationContext());
        SetUrl = url_connection.Url();
        usernameLabel = url_connection.UesrID();
        String Name = url_connection.UserName();

        TextView MainText = findViewById(R.id.main);
        MainText.setText("Welcome " + Name);

        tableLayout = (TableLayout) findViewById(R.id.can_tbl_pan);
        // The header row is created here but only gets its cells once the download has finished.
        row = new TableRow(this.activity);
        worldlist = new ArrayList<>();
        // Loaded once and applied to every text cell of the table, header and data rows alike.
        face = Typeface.createFromAsset(getAssets(), "font/texgyreadventor_regular.otf");

        // The list is fetched off the main thread; the task's onPostExecute then builds the whole
        // table.
        new LeavePadding().execute();

    }



        /**
         * Shows a message with an OK button after hiding any progress dialog; pressing OK finishes
         * the activity, so the screen closes once a result has been shown.
         */
        public void Show(String title, String message) {

        hideProgressDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


    /**
     * Opens the reason dialog each time a row is ticked; every call builds a new Dialog and stores
     * it in openDialog, so close only dismisses the latest one.
     */
    public void ShowAlertDilog(){

        openDialog = new Dialog(this.activity);
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        openDialog.setContentView(R.layout.alertwindow);

        final EditText Et_remarks = openDialog.findViewById(R.id.et_remarks);

        ImageView close = openDialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog.dismiss();
            }
        });

        Button Btn_savePrice = openDialog.findViewById(R.id.btn_saveprice);
        Btn_savePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason is rejected with a toast and nothing is sent; any non-empty
                // text, even only spaces, is accepted.
                if (! Et_remarks.getText().toString().equals("")){
                    EtResone = Et_remarks.getText().toString();
                    // Starts the cancel requests for every id now in worldlist, not only for the
                    // row that was just ticked.
                    new PostCancelLeave().execute();
                }else {
                    Toast.makeText(activity,"please enter a reason",Toast.LENGTH_SHORT).show();
                }

            }
        });

        openDialog.show();
    }


    /**
     * Sends the cancel calls in the background and reports the status taken from the last answer.
     */
    private class PostCancelLeave extends AsyncTask<String, String, String> {

        String ApproveData = null;
        String Responce;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowProgressDialog(activity, "PostData...");
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                ServiceHandler sh = new ServiceHandler();

                // Each ticked id gets its own request carrying the same reason; with ids 12 and 15
                // ticked, two calls are made whose paths end in /12/ and /15/ followed by the
                // encoded reason.
                for (int i=0; i<worldlist.size(); i++) {
                    leaveid = worldlist.get(i);
                    // Uri.encode percent-encodes the reason so spaces and slashes stay inside one
                    // path segment, e.g. "sick leave" becomes "sick%20leave".
                    ApproveData = sh.makeServiceCall("http://" + SetUrl + "/LeaveRequest.svc/LeaveCancel/" + usernameLabel + "/" + leaveid + "/"+Uri.encode(EtResone), false);
                    Log.d("Response: ", "=> " + ApproveData);
                    new JSONObject(ApproveData).getString("LeaveCancelResult"); // a failed answer ends here, not hidden by the last
                }

                // Only the last answer is kept for display; when any parse in the loop throws,
                // control jumps to the catch below and Responce stays null.
                jo = new JSONObject(ApproveData);
                Responce = jo.getString("LeaveCancelResult");

            } catch (Exception ex) {
                // Failures are only printed here; onPostExecute then finds Responce unset and
                // reports that instead of a status.
                ex.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            hideProgressDialog();

            try {
                // LeaveCancelResult holds a JSON string whose "status" field is shown; a null or
                // unparsable value lands in one of the catches below and is toasted instead.
                JSONObject jar = new JSONObject(Responce);
                String status = jar.getString("status");

                // The status dialog's OK button closes this activity.
                Show("InnovaAms", status);

            } catch (NullPointerException n) {
                Toast.makeText(context, String.valueOf(n), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();

            }
        }

    }


    /**
     * Downloads the cancel-request list for the user and draws it as a table with one selectable
     * row per entry.
     */
    private class LeavePadding extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowProgressDialog(activity, getString(R.string.loaddata));
        }

        @Override
        protected String doInBackground(String... arg0) {

            ServiceHandler serviceClient = new ServiceHandler();

            //Create a new String and make the DO in background stuff and pass to "json"
            String json = serviceClient.makeServiceCall("http://" + SetUrl + "/LeaveRequest.svc/EmpleaveCancelList/"+ usernameLabel, false);
            Log.d("Response: ", "=> " + json);

            // A null or malformed response is caught and its message toasted through
            // runOnUiThread; array then stays null and only the header row is drawn.
            try {

                JSONObject jobj = new JSONObject(json);
                array = jobj.getJSONArray("EmpLeaveCancelListResult");
            } catch (final NullPointerException n) {
                // toasts must be shown on the main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, String.valueOf(n), Toast.LENGTH_SHORT).show();
                    }
                });

            }catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
                    }
                });

            }
            return null;
        }



        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The header repeats the data-row layout so columns line up: a checkbox first (id 1,
            // with no listener), then eight titles in the same order as the data cells.
            checkBox = new CheckBox(activity);
            checkBox.setPadding(32, 32, 32, 32);
            checkBox.setGravity(Gravity.CENTER);
            checkBox.setId(1);
            row.addView(checkBox);


            TextView Leave_Id = new TextView(activity);
            Leave_Id.setPadding(32, 32, 32, 32);
            Leave_Id.setGravity(Gravity.CENTER);
            Leave_Id.setText("LeaveId");
            Leave_Id.setTypeface(face);
            row.addView(Leave_Id);

            TextView empId = new TextView(activity);
            empId.setPadding(32, 32, 32, 32);
            empId.setGravity(Gravity.CENTER);
            empId.setText("EmpID");
            empId.setTypeface(face);
            row.addView(empId);

            TextView EmpMmae = new TextView(activity);
            EmpMmae.setPadding(32, 32, 32, 32);
            EmpMmae.setGravity(Gravity.CENTER);
            EmpMmae.setText("EmpName");
            EmpMmae.setTypeface(face);
            row.addView(EmpMmae);

            TextView Fdate = new TextView(activity);
            Fdate.setPadding(32, 32, 32, 32);
            Fdate.setGravity(Gravity.CENTER);
            Fdate.setText("FromDate");
            Fdate.setTypeface(face);
            row.addView(Fdate);

            TextView Tdate = new TextView(activity);
            Tdate.setPadding(32, 32, 32, 32);
            Tdate.setGravity(Gravity.CENTER);
            Tdate.setText("ToDate");
            Tdate.setTypeface(face);
            row.addView(Tdate);

            TextView LeaveCode = new TextView(activity);
            LeaveCode.setPadding(32, 32, 32, 32);
            LeaveCode.setGravity(Gravity.CENTER);
            LeaveCode.setText("LeaveCode");
            LeaveCode.setTypeface(face);
            row.addView(LeaveCode);

            TextView Noday = new TextView(activity);
            Noday.setPadding(32, 32, 32, 32);
            Noday.setGravity(Gravity.CENTER);
            Noday.setText("NoOfDay");
            Noday.setTypeface(face);
            row.addView(Noday);

            TextView Reason = new TextView(activity);
            Reason.setPadding(32, 32, 32, 32);
            Reason.setGravity(Gravity.CENTER);
            Reason.setText("Reason");
            Reason.setTypeface(face);
            row.addView(Reason);


            // The header becomes table child 0, so data entry i becomes child i + 1.
            tableLayout.addView(row);
            // array stays null when the request failed
            for (int i = 0; array != null && i < array.length(); i++) {

                try {

                    // Each entry must carry all eight keys; getString throws JSONException on a
                    // missing one, and that entry is then skipped with a toast.
                    String LeavePId = array.getJSONObject(i).getString("LeavePId");
                    String EmpID = array.getJSONObject(i).getString("EmpID");
                    String EmpName = array.getJSONObject(i).getString("EmpName");
                    String FDate = array.getJSONObject(i).getString("FDate");
                    String EDate = array.getJSONObject(i).getString("EDate");
                    String LCode = array.getJSONObject(i).getString("LeaveCode");
                    String NoOfDay = array.getJSONObject(i).getString("NoOfDay");
                    String LReason = array.getJSONObject(i).getString("Reason");



                    row1 = new TableRow(activity);
                    checkBox = new CheckBox(activity);
                    // The id i + 1 equals this row's child index in tableLayout, which the
                    // listener below uses to find its own row.
                    checkBox.setId(i + 1);
                    checkBox.setGravity(Gravity.CENTER);
                    checkBox.setPadding(32, 32, 32, 32);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // a checkbox's id equals the index of its row in the table (header is row 0)
                            for (int i = 0; i < tableLayout.getChildCount(); i++) {
                                if (compoundButton.getId() == i) {
                                    if (b) {
                                        checkBox = (CheckBox) ((TableRow) tableLayout.getChildAt(i)).getChildAt(0);
                                        TextView tvSelCode = (TextView) ((TableRow) tableLayout.getChildAt(i)).getChildAt(1);

                                        leaveid = tvSelCode.getText().toString();
                                        // Ticking adds the id and opens the reason dialog;
                                        // unticking removes the first matching id from worldlist.
                                        worldlist.add(leaveid);

                                        ShowAlertDilog();

                                    } else {
                                        checkBox = (CheckBox) ((TableRow) tableLayout.getChildAt(i)).getChildAt(0);
                                        TextView tvSelCode = (TextView) ((TableRow) tableLayout.getChildAt(i)).getChildAt(1);

                                        leaveid = tvSelCode.getText().toString();
                                        worldlist.remove(leaveid);
                                    }
                                }
                            }

                        }

                    });
                    // Cell 0 is the checkbox and cell 1 the leave id; the listener reads these
                    // positions, so reordering the cells changes what gets selected.
                    row1.addView(checkBox);



                    TextView txPId = new TextView(activity);
                    txPId.setPadding(32, 32, 32, 32);
                    txPId.setGravity(Gravity.CENTER);
                    txPId.setText(LeavePId);
                    txPId.setTypeface(face);
                    row1.addView(txPId);

                    TextView txtEmpId = new TextView(activity);
                    txtEmpId.setPadding(32, 32, 32, 32);
                    txtEmpId.setGravity(Gravity.CENTER);
                    txtEmpId.setText(EmpID);
                    txtEmpId.setTypeface(face);
                    row1.addView(txtEmpId);

                    TextView txtEmpName = new TextView(activity);
                    txtEmpName.setPadding(32, 32, 32, 32);
                    txtEmpName.setGravity(Gravity.CENTER);
                    txtEmpName.setText(EmpName);
                    txtEmpName.setTypeface(face);
                    row1.addView(txtEmpName);

                    TextView txtFd = new TextView(activity);
                    txtFd.setPadding(32, 32, 32, 32);
                    txtFd.setGravity(Gravity.CENTER);
                    txtFd.setText(FDate);
                    txtFd.setTypeface(face);
                    row1.addView(txtFd);

                    TextView txtTd = new TextView(activity);
                    txtTd.setPadding(32, 32, 32, 32);
                    txtTd.setGravity(Gravity.CENTER);
                    txtTd.setText(EDate);
                    txtTd.setTypeface(face);
                    row1.addView(txtTd);

                    TextView txtleave = new TextView(activity);
                    txtleave.setPadding(32, 32, 32, 32);
                    txtleave.setGravity(Gravity.CENTER);
                    txtleave.setText(LCode);
                    txtleave.setTypeface(face);
                    row1.addView(txtleave);

                    TextView txtnoofDay = new TextView(activity);
                    txtnoofDay.setPadding(32, 32, 32, 32);
                    txtnoofDay.setGravity(Gravity.CENTER);
                    txtnoofDay.setText(NoOfDay);
                    txtnoofDay.setTypeface(face);
                    row1.addView(txtnoofDay);

                    TextView txtreason = new TextView(activity);
                    txtreason.setPadding(32, 32, 32, 32);
                    txtreason.setGravity(Gravity.CENTER);
                    txtreason.setText(LReason);
                    txtreason.setTypeface(face);
                    row1.addView(txtreason);

                    tableLayout.addView(row1);


                } catch (NullPointerException n) {
                    Toast.makeText(context, String.valueOf(n), Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();

                }
            }

            // The progress dialog from onPreExecute is hidden only after every row has been added.
            hideProgressDialog();
        }
    }
}
