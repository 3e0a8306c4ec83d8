/*
 * Lets a user file a leave request. onCreate reads the user name, leave-code JSON, CL balance and
 * server host from the "AMS" shared preferences, fills the leave-type spinner through the Leave
 * task, and wires up two date pickers, a day-duration spinner and a submit button. The pickers
 * store the chosen dates in the static fro and tod. passValidation turns those dates into a day
 * count and checks it. LeavSubmit then sends every value as path segments of one service URL and
 * shows the server's reply in a dialog. Values pass between these steps through public static
 * fields, so they outlive a single instance until they are overwritten.
 */
package com.pelrino.ams.leave;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pelrino.ams.R;
import com.pelrino.ams.ServiceHandler;
import com.pelrino.ams.WorldPopulation;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The listeners, passValidation and both background tasks read and write the form state through
 * the static fields below. LeaveCode, LeaveId and LeaveBal are filled only after the leave spinner
 * reports a selection.
 */
public class Leave_Requset1 extends AppCompatActivity {
    /**
     * Set from the WorldPopulation at the selected leave-spinner position. LeaveCode also decides
     * whether the CL balance check in passValidation runs.
     */
    public static String LeaveCode, LeaveId, LeaveBal, levId;
    /**
     * Holds the raw JSON array text from the "leavecode" preference, which Leave parses into the
     * spinner entries.
     */
    public static String leavSize;
    public static String levCode;
    /**
     * T and errror carry the server's "Error" text for failed and successful replies, so the
     * runnables posted to the UI thread can read it.
     */
    public static String T, errror;
    TextView dayview;
    /**
     * fro and tod are dd/MM/yyyy strings written only by the date pickers. passValidation parses
     * them, and LeavSubmit sends them with slashes replaced by dashes.
     */
    public static String fro;
    public static String tod;
    public static String resone;
    public static String usernameLabel;
    /**
     * Set to "1", "0.5" or "1.5" by the duration spinner listener and sent as text in the request
     * URL.
     */
    public static String DayDuration;
    public static String Lecode;
    /**
     * Inclusive count of calendar days from From to To, computed in passValidation and sent with
     * the request.
     */
    public static int NumberofDay;
    /**
     * Parsed from the "cl" preference, which defaults to "0". Float.valueOf throws
     * NumberFormatException if the stored text is not numeric.
     */
    public static Float clBalance;
    public static Toolbar toolbar;
    public static Button Submit;
    public static TextView Name;

    String url;

    public static EditText Frome_Date, To_Date, Reason;

    public static Spinner Number, Day;
    private GoogleApiClient client;
    private String formattedDate;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private SimpleDateFormat dateFormatter;

    String selState;
    /**
     * The duration listener and the To-date picker match these exact literals, so changing an
     * entry means changing those checks too.
     */
    private String[] state = {"Full Day", "Half Day", "Full+Half Day"};
    /**
     * Options offered in each per-day spinner of the half-day table.
     */
    private String[] Half = {"First Half  ", "Second Half   "};
    /**
     * Parsed From and To dates, filled by passValidation.
     */
    Date d1 = null;
    Date d2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.request_leave);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("AMS", Context.MODE_PRIVATE);

        usernameLabel = sharedpreferences.getString("username", null);
        String name = sharedpreferences.getString("u_name", null);
        String levcode = sharedpreferences.getString("leavecode", null);
        String cl = sharedpreferences.getString("cl", "0"); // no CL code, no CL balance
        url = sharedpreferences.getString("aurl", null);
        leavSize = levcode;
        clBalance = Float.valueOf(cl);
        // The same pattern formats the picked dates and today's date and parses them back in
        // passValidation, so each string round-trips to midnight of its day.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);


        Day = (Spinner) findViewById(R.id.hf);
        Frome_Date = (EditText) findViewById(R.id.date);
        To_Date = (EditText) findViewById(R.id.todate);
        dayview = (TextView) findViewById(R.id.day);
        Reason = (EditText) findViewById(R.id.leave_reson);
        Submit = (Button) findViewById(R.id.button);


        // Runs in the background, so the leave spinner and LeaveCode stay unset until its
        // onPostExecute runs.
        new Leave().execute();
        // Must run before either date field is clicked, because the click listeners show the
        // dialogs created here.
        setDateTimeField();
        Frome_Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == Frome_Date) {
                    fromDatePickerDialog.show();

                }
            }
        });


        Name = (TextView) findViewById(R.id.tops);
        Name.setText("Welcome " + name);

        To_Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == To_Date) {
                    toDatePickerDialog.show();
                }
            }
        });
        
        Reason.setVisibility(View.VISIBLE);
        Submit.setVisibility(View.VISIBLE);

        Submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Captured before validation so LeavSubmit sends the reason exactly as it was
                    // when the button was pressed.
                    resone = Reason.getText().toString();
                    if (passValidation()) {
                        new LeavSubmit().execute();
                    }
                }
            }
        );


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, state);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Day.setAdapter(adapter);
        Day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0,
                                       View arg1, int arg2, long arg3) {
                Day.setSelection(arg2);
                selState = (String) Day.getSelectedItem();
                dayview.setText("" + selState);
                // Full Day clears the To field, so passValidation fails until a new To date is
                // picked. tod keeps the old pick until then.
                if (selState == "Full Day") {
                    To_Date.setText(null);
                    DayDuration = "1";

                } else if (selState == "Half Day") {
                    DayDuration = "0.5";

                } else if (selState == "Full+Half Day") {
                    DayDuration = "1.5";

                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // App Indexing client; onStart connects it and onStop disconnects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Both pickers open on today's date. formattedDate keeps today as dd/MM/yyyy so passValidation
     * can compare midnights: reparsing today yields today at 00:00.
     */
    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        formattedDate = dateFormatter.format(newCalendar.getTime());
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // set keeps the current time of day, but only the formatted date string is stored,
                // so the time drops out once it is reparsed.
                newDate.set(year, monthOfYear, dayOfMonth);
                Frome_Date.setText(dateFormatter.format(newDate.getTime()));
                fro = Frome_Date.getText().toString();

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                To_Date.setText(dateFormatter.format(newDate.getTime()));
                tod = To_Date.getText().toString();
                 // The table is built only for Half Day with a From date present. Setting selState
                 // to null means later To picks do not rebuild it unless the duration listener
                 // sets selState again.
                 if (selState == "Half Day" && Frome_Date.getText().length() != 0) {
                    try {
                        selState = null;
                        selectHalfDay();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }


            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Builds one table row per calendar day from fro to the To field inclusive, each with a date
     * label and a first/second-half spinner. For example, the 1st to the 3rd of a month gives
     * three rows. If From is after To, the loop adds nothing and the table shows empty.
     */
    private void selectHalfDay() throws ParseException {
        String fromDate = fro;
        String toDate = To_Date.getText().toString();
        //get days in range of two dates
        List<Date> daysList = new ArrayList<Date>();
        DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Date startDate = format.parse(fromDate);
        long endLong = format.parse(toDate).getTime();
        long curLong = startDate.getTime();
        while (curLong <= endLong) {
            daysList.add(new Date(curLong));
            // Advances by a fixed 86,400,000 ms per step.
            curLong += (24*60*60*1000);
        }
        TableLayout TL = (TableLayout) findViewById(R.id.daysSelector);
        // Clears earlier rows so that picking again replaces the table instead of appending to it.
        TL.removeAllViews();
        TL.setVisibility(View.VISIBLE);
        for(int i=0;i<daysList.size();i++){
            String a=format.format(daysList.get(i));
            TableRow TR = new TableRow(this);
            TL.setGravity(Gravity.CENTER_HORIZONTAL);
            TR.setPadding(20, 20, 10, 10);
            TextView tv = new TextView(this);
            tv.setText(a);
            tv.setTextSize(18);
            tv.setPadding(0, 0, 60, 0);
            TR.addView(tv);
            Spinner sp = new Spinner(this);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Half);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp.setAdapter(adapter);
            sp.setBackgroundResource(R.drawable.custom_spinner_background);
            sp.setPadding(10,10,40,10);
            sp.setGravity(Gravity.CENTER);
            TR.addView(sp);
            TL.addView(TR);
        }
    }






    /**
     * Describes this screen as a completed VIEW action. onStart and onStop both build it so that
     * start and end refer to the same action.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Leave_Requset Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * Checks, in order, that the three fields are non-empty, then parses the dates and sets
     * NumberofDay. It rejects a From date before today, a To date before From, and a CL request
     * longer than clBalance. It marks the first failing field or shows a toast, and returns true
     * only when every check passes.
     */
    public boolean passValidation() {
        if (Frome_Date.getText().toString().length() == 0) {
            Frome_Date.setError("Enter Frome Date");
            return false;
        }
        if (To_Date.getText().toString().length() == 0) {
            To_Date.setError("Enter To Date");
            return false;
        }
        if (Reason.getText().toString().length() == 0) {
            Reason.setError("Enter Reason");
            return false;
        }

        Date.parse(Frome_Date.getText().toString());
        Date.parse(To_Date.getText().toString());
        Date today = null;
        try {
            today = dateFormatter.parse(formattedDate);
            d1 = dateFormatter.parse(fro);
            d2 = dateFormatter.parse(tod);
            long diffMillis = d2.getTime() - d1.getTime();
            // Integer division of the millisecond difference, plus one for an inclusive count: the
            // 5th to the 7th differ by 2 days, which gives 3.
            NumberofDay = (int) (diffMillis / (24 * 60 * 60 * 1000) + 1);

        } catch (ParseException e) {
            e.printStackTrace();
        }


        long todayMillis = today.getTime();
        long fromMillis = d1.getTime();
        long toMillis = d2.getTime();

        // Both values are midnights, so a From date equal to today passes and only earlier days
        // are rejected.
        if (todayMillis > fromMillis) {
            Frome_Date.setError("Not Valid date");
            return false;
        }
        if (fromMillis > toMillis) {
            To_Date.setError("Not Valid date");
            return false;
        }
        // Only the "CL" code is limited; "CL".equals also copes with a null LeaveCode. With
        // clBalance 2.0, a 3-day request is refused and the toast reads "CL2.0".
        if ("CL".equals(LeaveCode) && NumberofDay > clBalance) {
            Toast.makeText(getApplicationContext(),LeaveCode+clBalance,
                    Toast.LENGTH_LONG).show();
            return false;
        }
        return true;

    }

    /**
     * Parses leavSize into WorldPopulation objects and a parallel list of codes in the same order,
     * so a spinner position indexes both lists.
     */
    class Leave extends AsyncTask<Void, Void, Void> {
        ArrayList<WorldPopulation> world;
        ArrayList<String> worldlist;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            world = new ArrayList<WorldPopulation>();

            worldlist = new ArrayList<String>();

            try {
                // Any parse failure is swallowed by the empty catch below, keeping the entries
                // added before it. An empty list gives an empty spinner.
                JSONArray jsonArray = new JSONArray(leavSize);
                JSONObject jsonObject = new JSONObject();

                for (int i = 0; i < jsonArray.length(); i++) {

                    jsonObject = jsonArray.getJSONObject(i);
                    WorldPopulation wp = new WorldPopulation();
                    // optString and optInt fall back to "" and 0 when a key is absent, so an
                    // incomplete entry still appears in the list.
                    wp.setStorename(jsonObject.optString("leavecode"));
                    wp.setId(jsonObject.optInt("id"));
                    wp.setLeaveBal(jsonObject.optInt("LeaveBal"));
                    world.add(wp);

                    worldlist.add(jsonObject.optString("leavecode"));


                }

            } catch (Exception e) {

            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // onPostExecute runs on the UI thread, so the spinner can be bound here.
            Number = (Spinner) findViewById(R.id.leavecodeitem);  //spinner listing the leave codes
            ArrayAdapter adapter = new ArrayAdapter(Leave_Requset1.this, android.R.layout.simple_spinner_dropdown_item,
                    worldlist);
            Number.setAdapter(adapter);

            Number.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                   int arg2, long arg3) {

                            // arg2 is valid for world because worldlist, which backs the adapter,
                            // was filled in the same loop order.
                            LeaveId = String.valueOf(world.get(arg2).getId());
                            LeaveCode = world.get(arg2).getStorename();
                            LeaveBal = String.valueOf(world.get(arg2).getLeaveBal());

                        }

                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });


        }

    }
    /**
     * Shows a non-cancelable progress dialog, sends the request in doInBackground, posts the reply
     * dialogs through runOnUiThread, and dismisses the progress dialog in onPostExecute.
     */
    class LeavSubmit extends AsyncTask<Void, Void, Void> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Leave_Requset1.this);
            dialog.setMessage("Lodding...");
            dialog.setCancelable(false);
            dialog.show();

        }


        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            // Making a request to url and getting response;

            String jsonStr2 = sh.makeServiceCall("http://" + url + "/LeaveRequest.svc/Leave/" + Uri.encode(usernameLabel) + "/" + Uri.encode(LeaveCode) + "/" + fro.replace("/", "-") + "/" + tod.replace("/", "-") + "/" + DayDuration + "/" + LeaveId+ "/" + NumberofDay + "/" + Uri.encode(resone), false);
            Log.d("Response: ", "=> " + jsonStr2);
            // A null reply or the literal "Error" is reported as an unreachable server instead of
            // being parsed.
            if (jsonStr2 == null || jsonStr2.equals("Error")) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(Leave_Requset1.this);
                        alert.setTitle("Server not found");
                        alert.setMessage("Server name you entered is not correct. Please check again or contact administrator. ");
                        alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        alert.show();
                    }
                });
            } else {
                try {
                    JSONObject reader = new JSONObject(jsonStr2);
                    JSONObject newObj = reader.getJSONObject("LeaveResult");
                    // When Status is true, the message is shown and OK closes the screen. When it
                    // is false, OK only dismisses the dialog so the user can edit and resubmit.
                    if (newObj.getBoolean("Status")) {
                        // Stored in a static field before posting, because the runnable reads it
                        // later on the UI thread.
                        errror = newObj.getString("Error");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                AlertDialog.Builder alert = new AlertDialog.Builder(Leave_Requset1.this);
                                alert.setTitle("Leave Request");
                                alert.setMessage(errror);
                                alert.setCancelable(false)

                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                                finish();
                                            }
                                        });

                                AlertDialog validate = alert.create();
                                validate.show();

                            }
                        });

                    } else {
                        T = newObj.getString("Error");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                AlertDialog.Builder alert = new AlertDialog.Builder(Leave_Requset1.this);
                                alert.setTitle("Leave Request");
                                alert.setMessage(T);
                                alert.setCancelable(false)

                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        });

                                AlertDialog validate = alert.create();
                                validate.show();

                            }
                        });
                    }
                } catch (Exception e) {
                    // A reply missing LeaveResult, Status or Error is only logged. No result
                    // dialog appears, and the progress dialog is still dismissed in onPostExecute.
                    e.printStackTrace();
                }


            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground returns, whichever branch that took.
            super.onPostExecute(result);

            // Dismiss the progress dialog
            dialog.dismiss();
        }

    }

}
