/*
 * Lists a user's pending leave requests for a chosen month and year. onCreate fills a month
 * spinner with 1 to 12 and a year spinner with 2015 to 2025, both preselected to today, and
 * onItemSelected copies later choices into currentMonth and thisYear. The button checks the stored
 * password pair, then Pandding calls the LPandding service with those values and keeps the raw
 * reply in the static Pan. genreDate parses Pan into the shared palette list, which is then set on
 * the RecyclerView.
 */
package com.pelrino.ams.leave;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrino.ams.LeaveApply_Adpt.Apply_Adptar;
import com.pelrino.ams.LeaveApply_Adpt.Apply_Items;
import com.pelrino.ams.Login;
import com.pelrino.ams.R;
import com.pelrino.ams.ServiceHandler;
import com.pelrino.ams.Url_Connection;
import com.pelrino.ams.common.CustomSpinnerAdapter;
import com.pelrino.ams.common.SharedPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Leave_Apply extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Static state shared by the background task, the static genreDate and the adapter; Pan holds
     * the raw service reply.
     */
    public static JSONArray LeaveData;
    public static String Pan, Yer, Mon;
    public static Leave_Apply apply;
    public static RecyclerView view;
    public static int lsPos;
    public static int lsTos;
    public static String thisYear;
    /**
     * Reused across requests: genreDate clears and refills this one list rather than making a new
     * one.
     */
    public static ArrayList<Apply_Items> palette = new ArrayList<>();
    /**
     * Static because the static genreDate needs a Context for its Toasts; it holds the application
     * context, not the activity.
     */
    static Context context;
    String currentMonth;
    ArrayList<String> list, yersList;
    ArrayAdapter<String> adapter;
    String pand = "Pending";
    String Canc = "Cancelled";
    String url, userId, username;
    private static Spinner Month, Years;
    private static String SelectMonth;
    private static String SelectYers;


    byte[] data;
    String passowre, pwd;
    private List<Apply_Items> apply_itemses;
    private Activity activity;
    private SharedPreference preference;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_apply);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = this;
        context = getApplicationContext();
        preference = new SharedPreference();

        /*Call Match Password*/
        passowre = preference.getValue2(activity);
        pwd = preference.getValue(activity);
        // Decoded once here, so the button's check compares the values that were stored when the
        // screen opened.
        data = Base64.decode(passowre, Base64.DEFAULT);
        /*end*/

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        apply = this;
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Years = findViewById(R.id.yersApply);
        Month = findViewById(R.id.monthApply);
        Button btn_pand = findViewById(R.id.btn_pading);
        view = findViewById(R.id.dataView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        view.setLayoutManager(layoutManager);

        Url_Connection connection = new Url_Connection(context);
        url = connection.Url();
        username = connection.UserName();
        userId = connection.UesrID();


        TextView WelCom=findViewById(R.id.main);

        WelCom.setText("Welcome "+username);



        Calendar now = Calendar.getInstance();
         // Calendar.MONTH counts from 0, so March gives 2 + 1 = "3", matching the month list's
         // strings.
         currentMonth = String.valueOf(now.get(Calendar.MONTH) + 1);
         thisYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        list = new ArrayList<String>();
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");
        list.add("5");
        list.add("6");
        list.add("7");
        list.add("8");
        list.add("9");
        list.add("10");
        list.add("11");
        list.add("12");
        CustomSpinnerAdapter adapter=new CustomSpinnerAdapter(this,list);
        Month.setAdapter(adapter);
        Month.setBackgroundResource(R.drawable.customesp);
        // Since currentMonth is always one of "1" to "12", its index is the month minus one; for
        // example "3" gives 2.
        lsPos = list.indexOf(currentMonth);
        Month.setSelection(lsPos);

        Month.setOnItemSelectedListener(this);
        yersList = new ArrayList<String>();
        yersList.add("2015");
        yersList.add("2016");
        yersList.add("2017");
        yersList.add("2018");
        yersList.add("2019");
        yersList.add("2020");
        yersList.add("2021");
        yersList.add("2022");
        yersList.add("2023");
        yersList.add("2024");
        yersList.add("2025");
        if (!yersList.contains(thisYear)) yersList.add(thisYear); // the current year, selected below, is always listed
        CustomSpinnerAdapter adapter1=new CustomSpinnerAdapter(this,yersList);
        Years.setAdapter(adapter1);
        Years.setBackgroundResource(R.drawable.customesp);
        // A year after 2025 is appended at index 11 and selected there.
        lsTos = yersList.indexOf(thisYear);
        Years.setSelection(lsTos);

        Years.setOnItemSelectedListener(this);

        btn_pand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String PasswordMatch = new String(data, "UTF-8");
                    // On a mismatch the user goes to Login and this screen finishes, and the
                    // return keeps the request from being sent. An exception here is only logged,
                    // and the request still goes out.
                    if (!pwd.equals(PasswordMatch)) {
                        Intent intent = new Intent(activity, Login.class);
                        startActivity(intent);
                        activity.finish();
                        Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
                        return;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Pandding().execute();

            }
        });


    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Spinner spinner = (Spinner) adapterView;
        // The activity listens to both spinners, so the view id tells which value to update; each
        // value is read as the spinner's selected item, a string such as "3" or "2024".
        if (spinner.getId() == R.id.yersApply) {
           thisYear =  Years.getSelectedItem().toString();

        } else if (spinner.getId() == R.id.monthApply) {
            currentMonth =    Month.getSelectedItem().toString();

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    class Pandding extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Leave_Apply.this);
            dialog.setMessage("Loading...");
            // The user cannot dismiss the dialog, so the screen is blocked until onPostExecute
            // closes it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... args) {

            ServiceHandler httpServiceCall = new ServiceHandler();
            // Month and year are the spinner strings, so user id 42 in March 2024 gives the path
            // /LeaveRequest.svc/LPandding/42/3/2024/Pending.
            String Url = "http://" + url + "/LeaveRequest.svc" + "/LPandding/" + userId.trim() + "/" + currentMonth.trim() + "/" + thisYear.trim() + "/" + pand;
            // The reply is kept in the static Pan rather than returned, so onPostExecute can hand
            // it to genreDate.
            Pan = httpServiceCall.makeServiceCall(Url, false);
            Log.d("Responc =", "->" + Pan);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // Runs on the UI thread, which lets genreDate show Toasts directly; a new adapter is
            // set for each request.
            view.setAdapter(new Apply_Adptar(genreDate()));
        }

    }


    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            SelectYers = parent.getItemAtPosition(pos).toString();


        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

    /**
     * Expects Pan to be an object whose LPanddingResult array holds FDate, EDate, LeavePId,
     * LeaveCode, NoOfDay and Reason, each read as a string.
     */
    public static ArrayList<Apply_Items> genreDate() {
        palette.clear();

        // Any parse failure or missing key is shown as a Toast, and the rows added before the
        // failure are still returned.
        try {
            LeaveData = new JSONObject(Pan).getJSONArray("LPanddingResult");
            for (int i = 0; i < LeaveData.length(); i++) {

                JSONObject jsonObject = LeaveData.getJSONObject(i);
                String Fdate = jsonObject.getString("FDate");
                String Edat = jsonObject.getString("EDate");
                String LevPendId = jsonObject.getString("LeavePId");
                String LevCode = jsonObject.getString("LeaveCode");
                String Nofoddays = jsonObject.getString("NoOfDay");
                String Reson = jsonObject.getString("Reason");

                palette.add(new Apply_Items(Fdate, Edat, LevPendId, LevCode, Nofoddays, Reson));

            }
        } catch (NullPointerException e) {
            Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
        }

        return palette;

    }
}
