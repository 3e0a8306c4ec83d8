/*
 * Shows the user's pending leave records of the "Canceled" kind in a table and lets the user tick
 * rows and send an approve or cancel decision for each ticked one. onCreateView reads the host and
 * user id from Url_Connection and starts LeavePadding. LeavePadding fetches JSON in the
 * background, then builds a header row plus one checkbox row per record in tableLayout. Row
 * checkbox listeners keep worldlist in step with the ticked rows' leave ids. Approve and Cancel
 * set status and run PostApprovedLeave, which sends one request per listed id and reports the last
 * result in a dialog whose OK closes the host activity.
 */
package com.pelrino.ams.leave.Approved_Canceled_Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelrino.ams.R;
import com.pelrino.ams.ServiceHandler;
import com.pelrino.ams.Url_Connection;
import com.pelrino.ams.seturl.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Canceled_Fragmant extends Fragment {
    /**
     * Stays null until LeavePadding.doInBackground parses the response; onPostExecute reads it on
     * the UI thread afterwards.
     */
    JSONArray array;

    /**
     * leaveid is scratch space written by the row listeners and by the post loop; status is the
     * decision word placed in the post URL.
     */
    String leaveid, status;
    Activity activity;
    Context context;
    String SetUrl, usernameLabel;
    TableRow row, row1;
    TableLayout tableLayout;
    Typeface face;
    CheckBox checkBox;
    Button Approve, Cancel;
    /**
     * Leave ids of the ticked rows, in tick order; PostApprovedLeave sends one request per entry,
     * so a duplicate entry would be posted twice.
     */
    ArrayList<String> worldlist;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.canceled_fragment, container, false);
        activity = getActivity();
        context = getContext();

        tableLayout = view.findViewById(R.id.tbl_aprrove);
        Approve = view.findViewById(R.id.Approve);
        Cancel = view.findViewById(R.id.cancell);
        // Header row created once here and filled and attached by LeavePadding.onPostExecute,
        // which makes it child 0 of tableLayout.
        row = new TableRow(activity);
        worldlist = new ArrayList<>();
        face = Typeface.createFromAsset(getActivity().getAssets(), "font/texgyreadventor_regular.otf");

        Url_Connection url_connection = new Url_Connection(context);
        SetUrl = url_connection.Url();
        usernameLabel = url_connection.UesrID();
        // Started only after SetUrl and usernameLabel are set, because doInBackground builds its
        // URL from both.
        new LeavePadding().execute();

        Approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons run the same task and differ only in this word, which goes into the
                // URL path.
                status = "ApprovedCan";
                new PostApprovedLeave().execute();
            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "CanceledCan";
                new PostApprovedLeave().execute();
            }
        });

        return view;
    }

    /**
     * Hides any progress dialog first. Pressing OK finishes the whole host activity, not just this
     * fragment, while cancelable lets back dismiss the dialog without finishing.
     */
    public void Show(String tittle, String msg) {
        BaseActivity.hideProgressDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(tittle);
        builder.setMessage(msg);

        builder.setCancelable(true);

        builder.setPositiveButton(
                android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.finish();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Network call and JSON parsing run in doInBackground; all view building happens in
     * onPostExecute because views may only be touched on the UI thread.
     */
    private class LeavePadding extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            BaseActivity.ShowProgressDialog(activity, getString(R.string.loaddata));
        }

        @Override
        protected String doInBackground(String... args) {
            ServiceHandler sh = new ServiceHandler();
            String url = "http://" + SetUrl + "/LeaveRequest.svc/EmpLeavePendding/" + usernameLabel + "/Canceled";
            String jsonStr = sh.makeServiceCall(url, false);
            Log.d("Response: ", "=> " + jsonStr);

            try {
                // A null response, invalid JSON or a missing key throws here and is caught, so
                // array keeps its previous value and only the header row is shown.
                JSONObject jsonObj = new JSONObject(jsonStr);
                array = jsonObj.getJSONArray("EmpLeavePenddingResult");

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The header's column 0 checkbox acts as select-all for every row below.
            checkBox = new CheckBox(activity);
            checkBox.setPadding(32, 32, 32, 32);
            checkBox.setGravity(Gravity.CENTER);
            checkBox.setId(1);
            row.addView(checkBox);

            TextView colAdd = new TextView(activity);
            colAdd.setPadding(32, 32, 32, 32);
            colAdd.setGravity(Gravity.CENTER);
            colAdd.setText("LeaveId");
            colAdd.setTypeface(face);
            row.addView(colAdd);

            TextView colID = new TextView(activity);
            colID.setPadding(32, 32, 32, 32);
            colID.setGravity(Gravity.CENTER);
            colID.setText("EmpID");
            colID.setTypeface(face);
            row.addView(colID);

            TextView colName = new TextView(activity);
            colName.setPadding(32, 32, 32, 32);
            colName.setGravity(Gravity.CENTER);
            colName.setText("EmpName");
            colName.setTypeface(face);
            row.addView(colName);


            TextView colDate = new TextView(activity);
            colDate.setPadding(32, 32, 32, 32);
            colDate.setGravity(Gravity.CENTER);
            colDate.setText("FromDate");
            colDate.setTypeface(face);
            row.addView(colDate);

            TextView colToDate = new TextView(activity);
            colToDate.setPadding(32, 32, 32, 32);
            colToDate.setGravity(Gravity.CENTER);
            colToDate.setText("ToDate");
            colToDate.setTypeface(face);
            row.addView(colToDate);

            TextView colLeaveCode = new TextView(activity);
            colLeaveCode.setPadding(32, 32, 32, 32);
            colLeaveCode.setGravity(Gravity.CENTER);
            colLeaveCode.setText("LeaveCode");
            colLeaveCode.setTypeface(face);
            row.addView(colLeaveCode);

            TextView colNoOfDay = new TextView(activity);
            colNoOfDay.setPadding(32, 32, 32, 32);
            colNoOfDay.setGravity(Gravity.CENTER);
            colNoOfDay.setText("NoOfDay");
            colNoOfDay.setTypeface(face);
            row.addView(colNoOfDay);

            TextView colReson = new TextView(activity);
            colReson.setPadding(32, 32, 32, 32);
            colReson.setGravity(Gravity.CENTER);
            colReson.setText("Reason");
            colReson.setTypeface(face);
            row.addView(colReson);


            tableLayout.addView(row);

            // Sets column 0 of every row, the header included, to the header's state. Each row
            // that actually changes fires its own listener, which adds or removes its id in
            // worldlist. setChecked with an unchanged state fires nothing, so already-ticked rows
            // are not added again.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    for (int j = 0; j < tableLayout.getChildCount(); j++) {

                        checkBox = (CheckBox) ((TableRow) tableLayout.getChildAt(j)).getChildAt(0);
                        if (isChecked) {
                            checkBox.setChecked(true);
                        } else {
                            checkBox.setChecked(false);
                        }
                    }
                }
            });


            // array stays null when the request failed
            for (int i = 0; array != null && i < array.length(); i++) {
                try {
                    String LeavePId = array.getJSONObject(i).getString("LeavePId");
                    String EmpID = array.getJSONObject(i).getString("EmpID");
                    String EmpName = array.getJSONObject(i).getString("EmpName");
                    String FDate = array.getJSONObject(i).getString("FDate");
                    String EDate = array.getJSONObject(i).getString("EDate");
                    String LeaveCode = array.getJSONObject(i).getString("LeaveCode");
                    String NoOfDay = array.getJSONObject(i).getString("NoOfDay");
                    String Reason = array.getJSONObject(i).getString("Reason");

                    row1 = new TableRow(activity);


                    // One checkbox per record, kept in column 0 so the select-all loop and the
                    // lookup below can find it by position.
                    checkBox = new CheckBox(activity);
                    // Id i + 1 equals the row's child index in tableLayout because the header is
                    // child 0. For example, the second record (i = 1) gets id 2 and is child 2.
                    checkBox.setId(i + 1);
                    checkBox.setGravity(Gravity.CENTER);
                    checkBox.setPadding(32, 32, 32, 32);

                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            for (int j = 0; j < tableLayout.getChildCount(); j++) {
                                // The id-to-index match picks out this checkbox's own row, whose
                                // column 1 holds the LeavePId text.
                                if (buttonView.getId() == j) {
                                    if (isChecked) {
                                        // The buttons are enabled on any tick; nothing here
                                        // disables them again when boxes are unticked.
                                        Approve.setEnabled(true);
                                        Cancel.setEnabled(true);
                                        checkBox = (CheckBox) ((TableRow) tableLayout.getChildAt(j)).getChildAt(0);
                                        TextView textView = (TextView) ((TableRow) tableLayout.getChildAt(j)).getChildAt(1);
                                        leaveid = textView.getText().toString();
                                        worldlist.add(leaveid);
                                    } else {

                                        checkBox = (CheckBox) ((TableRow) tableLayout.getChildAt(j)).getChildAt(0);
                                        TextView textView = (TextView) ((TableRow) tableLayout.getChildAt(j)).getChildAt(1);
                                        leaveid = textView.getText().toString();
                                        // ArrayList.remove(Object) drops only the first equal
                                        // string, which undoes one earlier add.
                                        worldlist.remove(leaveid);
                                    }
                                }
                            }


                        }
                    });
                    row1.addView(checkBox);


                    TextView colLeavePId = new TextView(activity);
                    colLeavePId.setPadding(32, 32, 32, 32);
                    colLeavePId.setGravity(Gravity.CENTER);
                    colLeavePId.setText(LeavePId);
                    colLeavePId.setTypeface(face);
                    row1.addView(colLeavePId);

                    TextView colEmpID = new TextView(activity);
                    colEmpID.setPadding(32, 32, 32, 32);
                    colEmpID.setGravity(Gravity.CENTER);
                    colEmpID.setText(EmpID);
                    colEmpID.setTypeface(face);
                    row1.addView(colEmpID);

                    TextView colEmpName = new TextView(activity);
                    colEmpName.setPadding(32, 32, 32, 32);
                    colEmpName.setGravity(Gravity.CENTER);
                    colEmpName.setText(EmpName);
                    colEmpName.setTypeface(face);
                    row1.addView(colEmpName);


                    TextView colFDate = new TextView(activity);
                    colFDate.setPadding(32, 32, 32, 32);
                    colFDate.setGravity(Gravity.CENTER);
                    colFDate.setText(FDate);
                    colFDate.setTypeface(face);
                    row1.addView(colFDate);


                    TextView colEDate = new TextView(activity);
                    colEDate.setPadding(32, 32, 32, 32);
                    colEDate.setGravity(Gravity.CENTER);
                    colEDate.setText(EDate);
                    colEDate.setTypeface(face);
                    row1.addView(colEDate);


                    TextView colLeaveCode1 = new TextView(activity);
                    colLeaveCode1.setPadding(32, 32, 32, 32);
                    colLeaveCode1.setGravity(Gravity.CENTER);
                    colLeaveCode1.setText(LeaveCode);
                    colLeaveCode1.setTypeface(face);
                    row1.addView(colLeaveCode1);

                    TextView colnofDay = new TextView(activity);
                    colnofDay.setPadding(32, 32, 32, 32);
                    colnofDay.setGravity(Gravity.CENTER);
                    colnofDay.setText(NoOfDay);
                    colnofDay.setTypeface(face);
                    row1.addView(colnofDay);

                    TextView colReason = new TextView(activity);
                    colReason.setPadding(32, 32, 32, 32);
                    colReason.setGravity(Gravity.CENTER);
                    colReason.setText(Reason);
                    colReason.setTypeface(face);
                    row1.addView(colReason);


                    // Rows are appended in response order, which keeps each row's index equal to
                    // its checkbox id.
                    tableLayout.addView(row1);


                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            // Reached even when array is null, so the progress dialog closes over a header-only
            // table.
            BaseActivity.hideProgressDialog();


        }

    }


    /**
     * Posts the chosen status for every id in worldlist from one background thread, then shows the
     * server's status text via Show or the exception in a toast.
     */
    private class PostApprovedLeave extends AsyncTask<String, String, String> {
        /**
         * ApproveData holds the raw text of the latest response; Responce holds the
         * LeaveApprovedResult string of the last one, which onPostExecute parses as JSON again.
         */
        String Responce, ApproveData = null;

        protected void onPreExecute() {
            super.onPreExecute();
            BaseActivity.ShowProgressDialog(activity, "PostData...");
        }

        @Override
        protected String doInBackground(String... params) {
            try {


                ServiceHandler sh = new ServiceHandler();
                // Calls run one after another. An exception on any id skips the remaining ids and
                // leaves Responce unset. An empty worldlist makes no calls, so ApproveData stays
                // null.
                for (int i = 0; i < worldlist.size(); i++) {
                    leaveid = worldlist.get(i);

                    // For example, leave id 7 approved by user E1 gives .../LeaveApprovedService
                    // path LeaveApproved/7/ApprovedCan/E1 on the same host.
                    String url = "http://" + SetUrl + "/LeaveRequest.svc/LeaveApproved/" + leaveid + "/" + status + "/" + usernameLabel;
                    ApproveData = sh.makeServiceCall(url, false);
                    Log.d("Response: ", "=> " + ApproveData);
                    new JSONObject(ApproveData).getString("LeaveApprovedResult"); // a failed answer ends here, not hidden by the last
                }
                // Only the last response's result reaches the user, even when several ids were
                // posted.
                Responce = new JSONObject(ApproveData).getString("LeaveApprovedResult");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            BaseActivity.hideProgressDialog();

            try {
                // LeaveApprovedResult is itself JSON text, and its "status" field becomes the
                // dialog message. A null or unparsable Responce, or a missing field, goes to the
                // catch below.
                JSONObject jsonObject2 = new JSONObject(Responce);
                String status = jsonObject2.getString("status");
                BaseActivity.hideProgressDialog();
                Show("InnovaAms", status);

            } catch (Exception ex) {
                ex.printStackTrace();
                // Failures are shown as the exception's text in a short toast, and the activity
                // stays open.
                Toast.makeText(context, String.valueOf(ex), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
