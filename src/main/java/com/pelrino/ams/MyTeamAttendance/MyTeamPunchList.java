/*
 * Loads the signed-in user's team attendance and lists it with MyTeamPunchAdapter. onCreate reads
 * the server host and user ID from Url_Connection and starts MyTeamAttendance. That task fetches
 * GetMyteamAtt for the user, turns each EmpAttend JSON object into an EmpAttend and adds it to the
 * shared list. onPostExecute then shows an error message for an empty list, or otherwise attaches
 * the adapter.
 */
package com.pelrino.ams.MyTeamAttendance;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrino.ams.GetSetData.EmpAttend;
import com.pelrino.ams.R;
import com.pelrino.ams.ServiceHandler;
import com.pelrino.ams.Url_Connection;
import com.pelrino.ams.seturl.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTeamPunchList extends AppCompatActivity {
    private Context context;
    private Activity activity;
    private RecyclerView rcvMyteamList;
    private List<EmpAttend> list;
    private TextView ErrorMessage;
    private String BaseUrl,UserID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team_punch_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.context = getApplicationContext();
        this.activity = this;
        list = new ArrayList<>();

        Url_Connection base = new Url_Connection(context);
        BaseUrl = base.Url();

        UserID = base.UesrID();

        TextView textemp= (TextView)findViewById(R.id.username);
        textemp.setText("Welcome "+base.UserName());

        rcvMyteamList=(RecyclerView)findViewById(R.id.rcvMyteamList);
        ErrorMessage=(TextView) findViewById(R.id.PunchErrorMessage);
        // get data
        new MyTeamAttendance().execute();
    }
    private   class MyTeamAttendance extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            BaseActivity.ShowProgressDialog(activity, getString(R.string.loaddata));

        }
        @Override
        protected String doInBackground(String... arg0) {

            ServiceHandler sh = new ServiceHandler();
            String url="http://"+BaseUrl+"/Service1.svc/GetMyteamAtt/"+UserID;
            final String PandingDAta = sh.makeServiceCall(url, false);
            // Parsing is posted to the main thread before doInBackground returns, so it is queued
            // ahead of onPostExecute. The list is therefore filled on the main thread before
            // onPostExecute reads it there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonvalue = new JSONObject(PandingDAta);
                        JSONObject jsonobject1 = jsonvalue.getJSONObject("GetMyteamAttResult");
                        JSONArray jsonarray = jsonobject1.getJSONArray("EmpAttend");
                        // A missing field or a bad response throws, stops the loop and shows the
                        // exception text in a toast. Items already added stay in the list.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            EmpAttend attend = new EmpAttend();
                            attend. setEmpId(jsonarray.getJSONObject(i).getString("EmpId"));
                            attend.setEmpName(jsonarray.getJSONObject(i).getString("EmpName"));
                            attend.setEDeptName(jsonarray.getJSONObject(i).getString("EDeptName"));
                            attend.setTimeIN(jsonarray.getJSONObject(i).getString("TimeIN"));
                            attend.setEStatus(jsonarray.getJSONObject(i).getString("EStatus"));
                            // The photo path joins EPath, "//Person Photo//" and the file name.
                            // For example, "p" and "a.jpg" give "p//Person Photo//a.jpg".
                            attend.setEmpPhoto(jsonarray.getJSONObject(i).getString("EPath")+"//Person Photo//"+jsonarray.getJSONObject(i).getString("EmpPhoto"));
                            list.add(attend);
                        }

                    } catch (NullPointerException e) {
                        Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }
            });

            Log.d("Response: ", "=> " + PandingDAta);

            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            BaseActivity.hideProgressDialog();
            // An empty list, including one left empty by a failed parse, only shows
            // PunchErrorMessage.
            if (list.size() == 0) {
                ErrorMessage.setVisibility(View.VISIBLE);
            }else
            {
                MyTeamPunchAdapter adapter =new MyTeamPunchAdapter(MyTeamPunchList.this,list);
                // Rows are inflated without a parent, so these defaults give each row the full
                // list width and a height that fits its content.
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity) {
                    @Override
                    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                        return new RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                };
                rcvMyteamList.setLayoutManager(layoutManager);
                rcvMyteamList.setAdapter(adapter);

            }
        }
    }

}
