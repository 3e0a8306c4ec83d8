/*
 * Shows the leave menu screen: it greets the user, starts a background task that copies the
 * balance with leave code CL into the AMS preferences, checks the stored password pair, and wires
 * six tiles to open the leave screens. The user name, balance JSON and HOD flag come from
 * Url_Connection, and the HOD flag decides whether the pending-approval card is shown. The balance
 * task starts before the password check, so it still runs when a mismatch sends the user to Login.
 */
package com.pelrino.ams.leave;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.pelrino.ams.Approve_CancelRequest;
import com.pelrino.ams.Login;
import com.pelrino.ams.R;
import com.pelrino.ams.Url_Connection;
import com.pelrino.ams.common.SharedPreference;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveAtten extends AppCompatActivity {



    /**
     * Static, so each onCreate replaces the views held by an earlier instance; they are set only
     * after setContentView.
     */
    public static LinearLayout LeaveReq, PanddingLeave, Approve, Apply, LeaveBal, Approve_cancel;
    /**
     * Static JSON text of leave balances, set in onCreate before Balance starts and read by it on
     * a background thread.
     */
    private static String Leavecode;
    Context context;
    boolean IsHOD;
    CardView LevPandind;
    /*Call Match Password*/
    byte[] data;
    String passowre, pwd;
    private Activity activity;
    private SharedPreference preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_atte);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = this;
        context = getApplicationContext();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Url_Connection connection = new Url_Connection(context);
        String UserName = connection.UserName();
        Leavecode = connection.LeaveBalance();
        // Started before the views are looked up and before the password check, so it depends only
        // on Leavecode being set on the line above.
        new Balance().execute();
        TextView WelCom = findViewById(R.id.main);
        WelCom.setText("Welcome " + UserName);
        LeaveReq = findViewById(R.id.reqLeave);
        Apply = findViewById(R.id.ApplLeave);
        Approve = findViewById(R.id.ApproveLeave);
        LeaveBal = findViewById(R.id.BalLeave);
        PanddingLeave = findViewById(R.id.ApprovedLeave);
        Approve_cancel = findViewById(R.id.cancelLeave);
        preference = new SharedPreference();
        LevPandind = findViewById(R.id.cv123);
        IsHOD = connection.isHOD();
        // Hidden by default and shown only when isHOD reports true, so non-HOD users never see the
        // card.
        LevPandind.setVisibility(View.GONE);
        if (IsHOD) {
            LevPandind.setVisibility(View.VISIBLE);
        }

        passowre = preference.getValue2(activity);
        pwd = preference.getValue(activity);
        // The value from getValue2 is stored Base64-encoded; it is decoded here and compared, as
        // UTF-8 text, with the plain value from getValue.
        data = Base64.decode(passowre, Base64.DEFAULT);
        try {
            String PasswordMatch = new String(data, "UTF-8");
            // On a mismatch the user is sent to Login and this screen finishes; the return skips
            // the tile listeners below, so they are never set.
            if (!pwd.equals(PasswordMatch)) {
                startActivity(new Intent(activity, Login.class));
                activity.finish();
                Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                return;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        PanddingLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent Attend = new Intent(activity, Leave_Panding.class);
                startActivity(Attend);

            }
        });
        LeaveReq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent Attend = new Intent(LeaveAtten.this, Leave_Requset.class);
                startActivity(Attend);

            }
        });
        Apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent Attend = new Intent(LeaveAtten.this, Leave_Apply.class);

                startActivity(Attend);

            }
        });
        Approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent Attend = new Intent(LeaveAtten.this, Leave_Approve.class);
                startActivity(Attend);

            }
        });
        LeaveBal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent Attend = new Intent(LeaveAtten.this, Leave_Balance.class);

                startActivity(Attend);

            }
        });
        Approve_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent Attend = new Intent(activity, Approve_CancelRequest.class);
                startActivity(Attend);

            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    class Balance extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Asks the window to show its indeterminate progress indicator while the balance is
            // parsed.
            setProgressBarIndeterminateVisibility(true);
        }

        @Override
        protected Void doInBackground(Void... args) {

            try {

                // Expects a JSON array of objects, each with leavecode and LeaveBal; for example
                // [{"leavecode":"CL","LeaveBal":"4"}] stores "4" under cl.
                JSONArray jsonOPJson = new JSONArray(Leavecode);
                JSONObject jsonObject = new JSONObject();
                for (int i = 0; i < jsonOPJson.length(); i++) {
                    jsonObject = jsonOPJson.getJSONObject(i);
                    String Balance = jsonObject.getString("LeaveBal");


                    // A new editor is opened and committed for every element, so each CL entry is
                    // written before the next one is read; if several entries have code CL, the
                    // last one's balance stays.
                    SharedPreferences.Editor sp = context.getSharedPreferences("AMS", Context.MODE_PRIVATE).edit();
                    if (jsonObject.getString("leavecode").equals("CL"))
                        sp.putString("cl", Balance);
                    sp.commit();


                }
            } catch (final NullPointerException e) {
                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (final Exception e) {
                // Any other parse or lookup failure, such as a missing key or text that is not an
                // array, is shown as a Toast with the exception text.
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }


}
