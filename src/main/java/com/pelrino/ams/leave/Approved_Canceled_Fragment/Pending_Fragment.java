/*
 * Shows the current user's pending leave requests as a table and lets the user approve or cancel
 * the checked ones through the leave web service. onCreateView reads the server address and user
 * id, wires the two buttons and starts LeavePadding. LeavePadding fetches the pending list in the
 * background, then on the UI thread builds a header row plus one row per request. Row checkboxes
 * add or remove their leave id in worldlist, and the header checkbox sets every row at once. A
 * button press stores its status text in the shared status field and runs PostApprovedLeave, which
 * sends one request per selected id and reports the last answer in a dialog whose OK closes the
 * activity.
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

public class Pending_Fragment extends Fragment {
    TableLayout tableLayout;
    TableRow row, row1;
    Typeface face;
    /**
     * Reassigned to the header box, then to each row box as it is built, and again inside the
     * check listeners, so after loading it points at whichever box was touched last rather than a
     * fixed one.
     */
    CheckBox checkBox;
    /**
     * leaveid is overwritten by every row listener and by the posting loop; status is written by a
     * button click just before PostApprovedLeave starts and read on its background thread.
     */
    String leaveid, status;
    String usernameLabel, SetUrl;
    Activity activity;
    /**
     * Filled by LeavePadding's background step; stays null if the request or parse failed, which
     * the row loop checks before reading it.
     */
    JSONArray array;
    Context context;
    Button Approve, Cancel;
    /**
     * Leave ids of the checked rows in the order they were checked; PostApprovedLeave sends one
     * request for each entry.
     */
    ArrayList<String> worldlist;

    public Pending_Fragment() {
    }

    public static Pending_Fragment newInstance() {
        Pending_Fragment fragment = new Pending_Fragment();
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.pending_fragment, container, false);

        activity = getActivity();
        context = getContext();
        tableLayout = (TableLayout) rootView.findViewById(R.id.tbl_pan);
        Approve = (Button) rootView.findViewById(R.id.App);
        Cancel = (Button) rootView.findViewById(R.id.can);

        // Header row; it becomes child 0 of the table once the data arrives, so data rows start at
        // index 1.
        row = new TableRow(activity);
        worldlist = new ArrayList<>();

        face = Typeface.createFromAsset(activity.getAssets(), "font/texgyreadventor_regular.otf");

        // The server address and user id become parts of every request URL, so they must be set
        // before either background task runs.
        Url_Connection Url_Con = new Url_Connection(context);
        SetUrl = Url_Con.Url();
        usernameLabel = Url_Con.UesrID();

        // Started only after SetUrl and usernameLabel are assigned, because its background step
        // reads them.
        new LeavePadding().execute();

        Approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before execute so the background thread sees it; the text becomes a path
                // segment of each request URL.
                status = "Approved";
                new PostApprovedLeave().execute();

            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status = "Cancelled";
                new PostApprovedLeave().execute();
            }
        });


        return rootView;
    }

    private class LeavePadding extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hidden at the end of onPostExecute, after all rows are built, whether or not the
            // fetch succeeded.
            BaseActivity.ShowProgressDialog(activity, getString(R.string.loaddata));

        }

        @Override
        protected String doInBackground(String... strings) {
            ServiceHandler sh = new ServiceHandler();
            String url = "http://" + SetUrl + "/LeaveRequest.svc/EmpLeavePendding/" + usernameLabel + "/Pending";
            String jsonStr = sh.makeServiceCall(url, false);
            Log.d("Response: ", "=> " + jsonStr);

            try {
                // Expects an object whose EmpLeavePenddingResult key holds the array; any failure
                // leaves array null, shows only a toast, and onPostExecute still runs.
                JSONObject jsnobj = new JSONObject(jsonStr);
                array = jsnobj.getJSONArray("EmpLeavePenddingResult");
            } catch (final NullPointerException e) {
                // toasts must be shown on the main thread
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (final Exception e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
                    }
                });

            }
            // The result is unused; onPostExecute reads the array field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            checkBox = new CheckBox(activity);
            checkBox.setPadding(32, 32, 32, 32);
            checkBox.setGravity(Gravity.CENTER);
            // The first data row's box also gets id 1; the header listener never reads ids, and
            // row listeners compare only their own box's id, so the two do not interfere.
            checkBox.setId(1);
            row.addView(checkBox);

            TextView tv_LeaveID = new TextView(activity);
            tv_LeaveID.setPadding(32, 32, 32, 32);
            tv_LeaveID.setGravity(Gravity.CENTER);
            tv_LeaveID.setText("LeaveId");
            tv_LeaveID.setTypeface(face);
            row.addView(tv_LeaveID);

            TextView tv_empid = new TextView(activity);
            tv_empid.setPadding(32, 32, 32, 32);
            tv_empid.setGravity(Gravity.CENTER);
            tv_empid.setText("EmpID");
            tv_empid.setTypeface(face);
            row.addView(tv_empid);

            final TextView tv_empname = new TextView(activity);
            tv_empname.setPadding(32, 32, 32, 32);
            tv_empname.setGravity(Gravity.CENTER);
            tv_empname.setText("EmpName");
            tv_empname.setTypeface(face);
            row.addView(tv_empname);

            TextView tv_FDate = new TextView(activity);
            tv_FDate.setPadding(32, 32, 32, 32);
            tv_FDate.setGravity(Gravity.CENTER);
            tv_FDate.setText("FromDate");
            tv_FDate.setTypeface(face);
            row.addView(tv_FDate);

            TextView tv_EDate = new TextView(activity);
            tv_EDate.setPadding(32, 32, 32, 32);
            tv_EDate.setGravity(Gravity.CENTER);
            tv_EDate.setText("ToDate");
            tv_EDate.setTypeface(face);
            row.addView(tv_EDate);

            TextView tv_LCode = new TextView(activity);
            tv_LCode.setPadding(32, 32, 32, 32);
            tv_LCode.setGravity(Gravity.CENTER);
            tv_LCode.setText("LeaveCode");
            tv_LCode.setTypeface(face);
            row.addView(tv_LCode);

            TextView tv_ODay = new TextView(activity);
            tv_ODay.setPadding(32, 32, 32, 32);
            tv_ODay.setGravity(Gravity.CENTER);
            tv_ODay.setText("NoOfDay");
            tv_ODay.setTypeface(face);
            row.addView(tv_ODay);

            TextView reason = new TextView(activity);
            reason.setPadding(32, 32, 32, 32);
            reason.setGravity(Gravity.CENTER);
            reason.setText("Reason");
            reason.setTypeface(face);
            row.addView(reason);


            // Added first, so the header sits at table index 0.
            tableLayout.addView(row);

            // Checking or unchecking the header sets every row's box to the same state, which
            // fires each row listener whose state changes and so adds or removes its id in
            // worldlist. Index 0 is the header itself; setting it to its current state fires
            // nothing.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton checkBox1, boolean b) {
                    for (int i = 0; i < tableLayout.getChildCount(); i++) {
                        checkBox = (CheckBox) (((TableRow) tableLayout.getChildAt(i)).getChildAt(0));
                        if (b) {

                            checkBox.setChecked(true);
                        } else {
                            checkBox.setChecked(false);
                        }
                    }
                }
            });


            // array stays null when the request failed
            for (int iCount = 0; array != null && iCount < array.length(); iCount++) {
                try {
                    // Each field is read as a string; a missing key throws JSONException, the
                    // record is skipped after a toast, and the loop moves on to the next one.
                    String LeaveID = array.getJSONObject(iCount).getString("LeavePId");
                    String empid = array.getJSONObject(iCount).getString("EmpID");
                    String empname = array.getJSONObject(iCount).getString("EmpName");
                    String FormDate = array.getJSONObject(iCount).getString("FDate");
                    String ToDate = array.getJSONObject(iCount).getString("EDate");
                    String Lcode = array.getJSONObject(iCount).getString("LeaveCode");
                    String OfDay = array.getJSONObject(iCount).getString("NoOfDay");
                    String Reason = array.getJSONObject(iCount).getString("Reason");

                    row1 = new TableRow(activity);

                    //add checkbox
                    checkBox = new CheckBox(activity);
                    // The id equals the row's table index (record 0 sits at index 1 after the
                    // header), which the listener below uses to find its own row.
                    checkBox.setId(iCount + 1);
                    checkBox.setGravity(Gravity.CENTER);
                    checkBox.setPadding(32, 32, 32, 32);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton cb, boolean b) {
                            // Scans table indexes for the one equal to this box's id; e.g. the box
                            // with id 3 reads row 3, whose column 1 holds its LeaveId.
                            for (int i = 0; i < tableLayout.getChildCount(); i++) {
                                if (cb.getId() == i) {
                                    if (b) {
                                        // Any check enables both buttons; unchecking never
                                        // disables them again.
                                        Approve.setEnabled(true);
                                        Cancel.setEnabled(true);
                                        checkBox = (CheckBox) (((TableRow) tableLayout.getChildAt(i)).getChildAt(0));
                                        TextView tvSelCode = (TextView) (((TableRow) tableLayout.getChildAt(i)).getChildAt(1));
                                        leaveid = tvSelCode.getText().toString();
                                        worldlist.add(leaveid);
                                    } else {
                                        checkBox = (CheckBox) (((TableRow) tableLayout.getChildAt(i)).getChildAt(0));
                                        TextView tvSelCode = (TextView) (((TableRow) tableLayout.getChildAt(i)).getChildAt(1));
                                        leaveid = tvSelCode.getText().toString();
                                        // remove drops the first equal string, so an id leaves the
                                        // list as soon as its box is unchecked.
                                        worldlist.remove(leaveid);
                                    }
                                }
                            }
                        }
                    });
                    row1.addView(checkBox);

                    //add LeaveId
                    TextView tv_LeaveID_0 = new TextView(activity);
                    tv_LeaveID_0.setPadding(32, 32, 32, 32);
                    tv_LeaveID_0.setGravity(Gravity.CENTER);
                    tv_LeaveID_0.setText(LeaveID);
                    tv_LeaveID_0.setTypeface(face);
                    row1.addView(tv_LeaveID_0);

                    //add EmpId
                    TextView tv_Empid_1 = new TextView(activity);
                    tv_Empid_1.setPadding(32, 32, 32, 32);
                    tv_Empid_1.setGravity(Gravity.CENTER);
                    tv_Empid_1.setText(empid);
                    tv_Empid_1.setTypeface(face);
                    row1.addView(tv_Empid_1);

                    //add EmpName
                    TextView tv_EmpName_3 = new TextView(activity);
                    tv_EmpName_3.setPadding(32, 32, 32, 32);
                    tv_EmpName_3.setGravity(Gravity.CENTER);
                    tv_EmpName_3.setText(empname);
                    tv_EmpName_3.setTypeface(face);
                    row1.addView(tv_EmpName_3);

                    //add FromDate
                    TextView tv_LeaveDate_1 = new TextView(activity);
                    tv_LeaveDate_1.setPadding(32, 32, 32, 32);
                    tv_LeaveDate_1.setGravity(Gravity.CENTER);
                    tv_LeaveDate_1.setText(FormDate);
                    tv_LeaveDate_1.setTypeface(face);
                    row1.addView(tv_LeaveDate_1);

                    //add To
                    TextView tv_LeaveTo_1 = new TextView(activity);
                    tv_LeaveTo_1.setPadding(32, 32, 32, 32);
                    tv_LeaveTo_1.setGravity(Gravity.CENTER);
                    tv_LeaveTo_1.setText(ToDate);
                    tv_LeaveTo_1.setTypeface(face);
                    row1.addView(tv_LeaveTo_1);

                    //add LeaveType
                    TextView tv_LeaveCode_6 = new TextView(activity);
                    tv_LeaveCode_6.setPadding(32, 32, 32, 32);
                    tv_LeaveCode_6.setGravity(Gravity.CENTER);
                    tv_LeaveCode_6.setText(Lcode);
                    tv_LeaveCode_6.setTypeface(face);
                    row1.addView(tv_LeaveCode_6);

                    //add No of Day
                    TextView tv_NoOfDay_4 = new TextView(activity);
                    tv_NoOfDay_4.setPadding(32, 32, 32, 32);
                    tv_NoOfDay_4.setGravity(Gravity.CENTER);
                    tv_NoOfDay_4.setText(OfDay);
                    tv_NoOfDay_4.setTypeface(face);
                    row1.addView(tv_NoOfDay_4);

                    //add Reason
                    TextView tv_Reason = new TextView(activity);
                    tv_Reason.setPadding(32, 32, 32, 32);
                    tv_Reason.setGravity(Gravity.CENTER);
                    tv_Reason.setText(Reason);
                    tv_Reason.setTypeface(face);
                    row1.addView(tv_Reason);

                    // Appended after earlier rows, so table order follows the order of the JSON
                    // array.
                    tableLayout.addView(row1);

                } catch (NullPointerException e) {
                    // onPostExecute already runs on the UI thread, so the toast is shown directly
                    // here.
                    Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
                }
            }

            // Closes the dialog opened in onPreExecute, also when array was null and no rows were
            // added.
            BaseActivity.hideProgressDialog();

        }
    }

    private class PostApprovedLeave extends AsyncTask<String, String, String> {
        /**
         * ApproveData holds the raw body of the most recent response; Responce holds the
         * LeaveApprovedResult string taken from the last one.
         */
        String ApproveData = null, Responce;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BaseActivity.ShowProgressDialog(activity, "PostData...");
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                ServiceHandler sh = new ServiceHandler();
                // Requests run one after another in list order; with an empty list nothing is
                // sent, ApproveData stays null, and the parse after the loop throws and is caught
                // below.
                for (int j = 0; j < worldlist.size(); j++) {
                    leaveid = worldlist.get(j);
                    String url = "http://" + SetUrl + "/LeaveRequest.svc/LeaveApproved/" + leaveid + "/" + status + "/" + usernameLabel;
                    ApproveData = sh.makeServiceCall(url, false);
                    Log.d("Response: ", "=> " + ApproveData);
                    new JSONObject(ApproveData).getString("LeaveApprovedResult"); // a failed answer ends here, not hidden by the last
                }
                // Only the last response is kept for the dialog, so earlier successes are not
                // reported one by one.
                JSONObject jsonObject = new JSONObject(ApproveData);
                Responce = jsonObject.getString("LeaveApprovedResult");
            } catch (final NullPointerException e) {
                // toasts must be shown on the main thread
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (final Exception e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
                    }
                });

            }
            // The return value is unused; onPostExecute reads Responce.
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            BaseActivity.hideProgressDialog();

            try {
                // The LeaveApprovedResult text is itself parsed as JSON and its status string
                // becomes the dialog message; if Responce is null after any failure above, parsing
                // throws, a toast appears, and no dialog opens.
                JSONObject jsonObject = new JSONObject(Responce);
                String status = jsonObject.getString("status");
                BaseActivity.hideProgressDialog();
                Show("InnovaAms", status);
            } catch (NullPointerException e) {
                Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
            }



        }
    }

    /**
     * Hides any progress dialog, then shows a cancelable message dialog; only its OK button
     * finishes the hosting activity, while cancelling it with back leaves the activity open.
     */
    public void Show(String title, String message) {
        BaseActivity.hideProgressDialog();

        //create a dialogbox
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        //When OK Button is pressed
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the whole hosting activity, not just this fragment, so the user leaves
                // the pending list after each post.
                activity.finish();
            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }
}
