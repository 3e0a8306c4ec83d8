/*
 * Shows one user's attendance records for a chosen month and year as a scrolling list. onCreate
 * reads the server host, user ID and user name from Url_Connection, and reads the month ("iMonth")
 * and year ("YR") from the launching intent. It then starts AttendanceData once. AttendanceData
 * fetches and parses the JSON off the main thread into attenDatalist, then on the main thread
 * either shows a "no data" message or binds the list to a RegularizationAdapter.
 */
package com.pelrino.ams;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrino.ams.BirthdayAndWorkAnni.RegularizationAdapter;
import com.pelrino.ams.GetSetData.AttenData;
import com.pelrino.ams.common.Utils;
import com.pelrino.ams.seturl.BaseActivity;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegularizationListActivity extends AppCompatActivity {

    /**
     * activity is used for the progress dialog, alerts and the adapter; context is the application
     * context, used only to build Url_Connection.
     */
    private Activity activity;
    private Context context;

    private RegularizationAdapter regularizationAdapter;
    private TextView Error;
    private RecyclerView recyclerView;
    /**
     * Filled by AttendanceData.doInBackground and read in onPostExecute; it starts empty on each
     * onCreate, so a fresh screen never shows earlier rows.
     */
    private ArrayList<AttenData> attenDatalist;


    //Global Variables
    private String getUrl,userID,years;
    private int iMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regularization_list);
        activity = this;
        context = getApplicationContext();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Url_Connection url_connection = new Url_Connection(context);
        getUrl = url_connection.Url();
        userID = url_connection.UesrID();
        String username = url_connection.UserName();
        TextView userN = (TextView) findViewById(R.id.username);
        recyclerView = (RecyclerView) findViewById(R.id.rcvRegularizationList);
        Error = (TextView) findViewById(R.id.RegularizationlistErrorMessage);
        userN.setText("Welcome " + username);
        attenDatalist = new ArrayList<>();
        Intent intent = getIntent();
        // If the extras are missing, iMonth falls back to 0 and years stays null, which string
        // concatenation writes into the request path as "null".
        years = intent.getStringExtra("YR");
        iMonth = intent.getIntExtra("iMonth",0);
        new AttendanceData().execute();

    }


    private class AttendanceData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BaseActivity.ShowProgressDialog(activity, getString(R.string.loaddata));
        }

        @Override
        protected String doInBackground(String... params) {

            // For userID "7", iMonth 3 and years "2024", the path ends in
            // "/getAttendanceData/7/3/2024"; the month is sent unpadded.
            String url = "http://" + getUrl + "/RegularService.svc/getAttendanceData/"
                    + userID+"/"+iMonth+"/"+years;

            ServiceHandler jsonParser = new ServiceHandler();
            // A null response makes the JSONObject constructor below throw NullPointerException,
            // which is why that exception shares the first catch with JSONException.
            String jsonStr = jsonParser.makeServiceCall(url, false);
            Log.d("Response: ", "=> " + jsonStr);

           try {
                JSONObject jobj = new JSONObject(jsonStr);
                JSONArray jsonArray2 = jobj.getJSONArray("GetAttendanceDataResult");

                for (int i = 0; i < jsonArray2.length(); i++) {
                 String date = jsonArray2.getJSONObject(i).getString("EAdate");

                 // Each EAdate is turned into a Date by Utils.getDate and split into display
                 // parts; a Date for 20 June 2019 gives "20", "Jun", "2019" and "06".
                 Date    date1 = Utils.getDate(date);

                String  date_day = (String) DateFormat.format("dd", date1); // 20
                String   date_monthS = (String) DateFormat.format("MMM", date1); // Jun
                String   date_yr = (String) DateFormat.format("yyyy", date1);
                String   date_monthInt = (String) DateFormat.format("MM", date1);



                    AttenData as=new AttenData();
                    as.setDay(date_day);
                    as.setMonth(date_monthS);
                    as.setMonthNumber(date_monthInt);
                    as.setYear(date_yr);
                    as.setIn(jsonArray2.getJSONObject(i).getString("EAInTime"));
                    as.setOut(jsonArray2.getJSONObject(i).getString("EAOutTime"));
                    as.setStatus(jsonArray2.getJSONObject(i).getString("EAStatus"));
                    // Records are appended in the order the server returned them, and the adapter
                    // shows them in that order.
                    attenDatalist.add(as);
                }

           } catch (JSONException | NullPointerException e1) {

                // Both catch branches show the same alert with its last argument set to true. Rows
                // parsed before the failure stay in attenDatalist.
                Utils.showAlertWithFinish(activity, "Server not found", "Kindly try after sometime Or Contact your administrator", true);

            } catch (Exception e) {
                // This branch hides the progress dialog itself and runs on the UI thread;
                // onPostExecute also hides the dialog afterwards.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseActivity.hideProgressDialog();
                        Utils.showAlertWithFinish(activity, "Server not found", "Kindly try after sometime Or Contact your administrator", true);
                    }
                });
            }


            // The result is always null; onPostExecute decides what to show from attenDatalist
            // alone.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            BaseActivity.hideProgressDialog();
            try {
                // An empty list covers both a server reply with no records and a parse failure on
                // the first record.
                if (attenDatalist.size() == 0) {
                    Error.setVisibility(View.VISIBLE);
                    Error.setText(R.string.nodata);
                } else {

                    regularizationAdapter = new RegularizationAdapter(activity, attenDatalist);

                    // Default item params are full width with wrapped height, so each row spans
                    // the list and keeps its own height.
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity) {
                        @Override
                        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                            return new RecyclerView.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                    };

                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setAdapter(regularizationAdapter);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
