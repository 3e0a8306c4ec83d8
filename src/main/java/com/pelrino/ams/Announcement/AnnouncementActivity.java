/*
 * Shows the announcement list fetched from the web service. onCreate reads the host and user name
 * from Url_Connection, greets the user and starts the Announcement task once. The task shows a
 * progress dialog, fetches NotificationList on a background thread and keeps the "Announce" array
 * in a field. onPostExecute then hides the dialog and turns each element into an Announce. It
 * either shows the no-data message or binds the list to the RecyclerView through
 * AnnouncementAdapter.
 */
package com.pelrino.ams.Announcement;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrino.ams.GetSetData.Announce;
import com.pelrino.ams.R;
import com.pelrino.ams.ServiceHandler;
import com.pelrino.ams.Url_Connection;
import com.pelrino.ams.seturl.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnouncementActivity extends AppCompatActivity {
    private Context context;
    private Activity activity;

    private String SetUrl;  // host used to build the request url
    private TextView Error;

    private RecyclerView recyclerView;
    /**
     * Filled only in onPostExecute; its size after the parsing loop decides between the list and
     * the no-data message.
     */
    private ArrayList<Announce> announcements;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        activity=this;
        context=getApplicationContext();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Url_Connection u=new Url_Connection(context);
        SetUrl=u.Url();
        String user=u.UserName();
        TextView Username=(TextView)findViewById(R.id.username);
        recyclerView=(RecyclerView)findViewById(R.id.rcvAnnouncementList);
        Error=(TextView)findViewById(R.id.AnnouncementlistErrorMessage);
        Username.setText("Welcome "+user);
        announcements = new ArrayList<>();
        // A new activity instance starts a new task, so each onCreate fetches the list again from
        // the server.
        new Announcement().execute();
    }
    //get announcement data
    JSONArray array=null;
    private class Announcement extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog stays up until onPostExecute calls hideProgressDialog, whatever the
            // request's outcome.
            BaseActivity.ShowProgressDialog(activity,getString(R.string.loaddata));
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            // Making a request to url and getting response
            String urlpass = "http://" + SetUrl + "/service1.svc/NotificationList";
            // The host in SetUrl comes from Url_Connection in onCreate, so the fetch needs
            // onCreate to have run first.
            String jsonStr = sh.makeServiceCall(urlpass,false);
            Log.d("Response: ", "=> " + jsonStr);
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONObject obj = jsonObj.getJSONObject("NotificationListResult");

                // A response without NotificationListResult or Announce throws JSONException and
                // goes to the generic catch below. array then stays null.
                array = obj.getJSONArray("Announce");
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
            // The return value is not used; the parsed data reaches onPostExecute through the
            // array field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            BaseActivity.hideProgressDialog();

            try {
                // The null check covers every failed fetch: the loop body is skipped, the list
                // stays empty and the no-data message is shown.
                for (int i = 0; array != null && i < array.length(); i++){
                    Announce announce=new Announce();
                    // A row missing ATitle or ADetails throws JSONException and jumps to the catch
                    // at the end. Neither the list nor the no-data message is then shown.
                    String TitleName = array.getJSONObject(i).getString("ATitle");
                    String TitleDetails = array.getJSONObject(i).getString("ADetails");

                    //set params
                    announce.setATitle(TitleName);
                    announce.setADetails(TitleDetails);
                    announcements.add(announce);
                }
                if (announcements.size()==0){
                    Error.setVisibility(View.VISIBLE);
                    Error.setText(R.string.nodata);
                }else{
                    AnnouncementAdapter announcementAdapter = new AnnouncementAdapter(activity, announcements);

                    // The override gives each item view full list width and its own content height
                    // when the item has no layout params of its own.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity) {
                        @Override
                        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                            return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                        }
                    };
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(announcementAdapter);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
