/*
 * Shows the work anniversary list fetched from the web service. onCreate reads the host and user
 * name from Url_Connection, greets the user and starts the WorkBirthday task. The task shows a
 * progress dialog, fetches NotificationList on a background thread and keeps its "WorkAnni" array
 * in a field. onPostExecute hides the dialog, converts each element into a WorkAnniData and either
 * shows the no-data message or binds the list to the RecyclerView through WorkAdapter.
 */
package com.pelrino.ams;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrino.ams.BirthdayAndWorkAnni.WorkAdapter;
import com.pelrino.ams.GetSetData.WorkAnniData;
import com.pelrino.ams.seturl.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkActivity extends AppCompatActivity {
    Context context;
    Activity activity;
    // host used to build the request url
    String SetUrl;

    TextView Error;

    RecyclerView recyclerView;
    /**
     * Filled only in onPostExecute; its size after the loop picks the list or the no-data message.
     */
    private ArrayList<WorkAnniData> workAnniDataList;
    TableLayout  EmpbirthdayWork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        activity=this;
        context=getApplicationContext();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Url_Connection u=new Url_Connection(context);
        SetUrl=u.Url();
        String user=u.UserName();
        TextView Username=(TextView)findViewById(R.id.username);
        EmpbirthdayWork=(TableLayout)findViewById(R.id.empWorkBirthdayData);
        recyclerView=(RecyclerView)findViewById(R.id.rcvWorklist);
        Error=(TextView)findViewById(R.id.WorklistErrorMessage);
        Username.setText("Welcome "+user);
        workAnniDataList = new ArrayList<>();
        // Each onCreate, including one after the activity is recreated, starts a new fetch.
        new WorkBirthday().execute();
    }

    JSONArray array=null;
    //parsing work anniversary data
    private class WorkBirthday extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog stays up until onPostExecute calls hideProgressDialog.
            BaseActivity.ShowProgressDialog(activity,getString(R.string.loaddata));
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            // Making a request to url and getting response
            String urlpass = "http://" + SetUrl + "/service1.svc/NotificationList";
            // Same endpoint as the announcement screen; only the array read from the reply
            // differs.
            String jsonStr = sh.makeServiceCall(urlpass,false);
            Log.d("Response: ", "=> " + jsonStr);
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONObject obj = jsonObj.getJSONObject("NotificationListResult");

                // A reply without NotificationListResult or WorkAnni throws JSONException and is
                // shown as a toast. The toast is posted back to the main thread from the catch
                // blocks below.
                array = obj.getJSONArray("WorkAnni");
            }catch (final NullPointerException es){
                // toasts must be shown on the main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,String.valueOf(es),Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (final Exception ex) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,String.valueOf(ex),Toast.LENGTH_SHORT).show();
                    }
                });
                ex.printStackTrace();
            }
            // The return value is unused; onPostExecute reads the array field written here.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            BaseActivity.hideProgressDialog();

            try {

                for (int i = 0; i < array.length(); i++) {
                    // Each getString throws JSONException on a missing key, and the catch at the
                    // end then leaves the screen with neither list nor message.
                    String EmpName = array.getJSONObject(i).getString("EmpName");
                    String EWorkdate = array.getJSONObject(i).getString("EWorkdate");
                    String EWorkYear = array.getJSONObject(i).getString("EWorkYear");
                    String EDepartment = array.getJSONObject(i).getString("EDepartment");
                    String Ebranchname = array.getJSONObject(i).getString("Ebranchname");

                    // Keeps only the text before the first space, dropping what follows it. A
                    // value with no space gives m = -1, so substring throws and the catch below
                    // ends the loop.
                    int m = EWorkdate.indexOf(" ");
                    String EWorkDATE = EWorkdate.substring(0, m);

                    WorkAnniData workAnniData = new WorkAnniData();
                    //set params
                    workAnniData.setEmpName(EmpName);
                    workAnniData.setEWorkdate(EWorkDATE);
                    workAnniData.setEWorkYear(EWorkYear);
                    workAnniData.setEDepartment(EDepartment);
                    workAnniData.setEbranchname(Ebranchname);

                    workAnniDataList.add(workAnniData);

                }

                // An empty array from the server leads here and shows the no-data text instead of
                // the list.
                if (workAnniDataList.size()==0){
                    Error.setVisibility(View.VISIBLE);
                    Error.setText(R.string.nodata);
                }else{
                    WorkAdapter workAdapter = new WorkAdapter(context, workAnniDataList);

                    // The override gives each item full list width and its own content height when
                    // the item has no layout params of its own.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity) {
                        @Override
                        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                            return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                        }
                    };
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(workAdapter);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
