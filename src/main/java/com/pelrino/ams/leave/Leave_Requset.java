/*
 * Runs the leave request screen. On creation it reads stored credentials, server settings and COff
 * entries, and starts Leave to load leave codes into a spinner. Choosing a code runs LeavSubmit,
 * which fetches that code's rules: whether a report is needed, the sick-day threshold, whether
 * negative balance is allowed, the min/max day bounds and whether an adjust date is needed.
 * Picking from and to dates builds per-day DateAndDay entries in pnList according to the
 * Full/Half/Full+Half spinner, skipping Sundays, and recomputes NumberofDay. Submit validates the
 * form and posts datadon as JSON through SendDataTask, which may then upload a camera photo
 * through UploadImage. Much of this state sits in static fields that the listeners and tasks read
 * and write in this order.
 */
package com.pelrino.ams.leave;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.textfield.TextInputLayout;
import com.pelrino.ams.GetSetData.Cleavecode;
import com.pelrino.ams.Login;
import com.pelrino.ams.R;
import com.pelrino.ams.ServiceHandler;
import com.pelrino.ams.Url_Connection;
import com.pelrino.ams.WorldPopulation;
import com.pelrino.ams.common.CustomSpinnerAdapter;
import com.pelrino.ams.common.SharedPreference;
import com.pelrino.ams.common.Utils;
import com.pelrino.ams.leave.CreateJsonDataPost.jsonUtil;
import com.pelrino.ams.leave.CreateJsonDataPost.parsonData;
import com.pelrino.ams.seturl.BaseActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener, but its own onDateSet is empty; the from, to and adjust-date
 * dialogs each get a dedicated listener instead.
 */
public class Leave_Requset extends BaseActivity implements DatePickerDialog.OnDateSetListener {
  public static EditText Reason;
  String url, messageOnly, pwd, passowre;
  public static String Lecode;
  /**
   * result holds the server's "isattach" text for the chosen code; errror holds the message shown
   * after a post or upload; DayDuration is "1" or "0.5" from the Day spinner; LeaveCode and
   * LeaveId come from the leave-code spinner.
   */
  public static String errror, result, resone, T, DayDuration,usernameLabel,LeaveCode,LeaveId;
  public static String leavSize;
  private static double Daycall;
  /**
   * Day count from LeaveDetails1 at or above which a sick leave needs a photo attached; it is
   * updated only when isattach is "true".
   */
  public static double SickDays;
  /**
   * Balance of the selected leave code; getAdulteDAte overwrites it with the balance of a matching
   * COff entry, and ValidationForLeave compares it with NumberofDay.
   */
  public static Double LeaveBal;
  /**
   * getFormatt (dd-MM-yyyy) labels the table rows and dates full/half entries; halfDateFormat
   * (dd-MMM-yyyy) dates entries made in pure half-day mode.
   */
  DateFormat getFormatt,halfDateFormat;

  /**
   * Passed to the camera intent in AttechMentDay.
   */
  private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
  private static final String IMAGE_DIRECTORY_NAME = "Attechmentreport";
  private Uri fileUri;
  byte[] imagBtyte;

  /**
   * Inclusive bounds from LeaveDetails1 on NumberofDay, checked by validateData when the code
   * needs an adjust date.
   */
  private static double Maxlev,Minlev;
  public static TextView Name;
  private static int RESULT_LOAD_IMAGE = 1;
  private Activity activity;
  public static Float f;
  public static String fro;
  String selState, selctHaf;
  /**
   * Day chooses the duration mode; Number is the leave-code spinner, looked up and filled in
   * Leave.onPostExecute.
   */
  public static Spinner Day, Number;
  /**
   * Format of the date text fields; FindDay and the select methods parse text in this same
   * dd/MM/yyyy pattern, so the formats must stay in step.
   */
  SimpleDateFormat  mformat;
  private SimpleDateFormat dateFormatter;
  Date F_date, T_date;

  /**
   * Spinner item lists. The listeners compare these exact strings ("Full Day", "Select Half" and
   * so on), so changing the text here breaks those checks.
   */
  private ArrayList<String> state1;
  private ArrayList<String> Half;
  private ArrayList<String> Full_Half;

  AppCompatButton ClickImage;
  private GoogleApiClient client;
  private SharedPreference preference;
  boolean rep = false;
  Context context;

  /**
   * Base64-decoded bytes of passowre, read as UTF-8 and compared with pwd before each submit.
   */
  byte[] data;
  private String State;
  private boolean Status;
  /**
   * COff entries (balance and date) parsed from stored JSON; an adjust date is accepted only if it
   * equals one entry's coffdate.
   */
  ArrayList<Cleavecode> CleavecodeList = new ArrayList<>();
  TextInputLayout FromDAte, ToDate,ResoneLayout,AdulteDAte;

  TextView noofday;
  public static TextView dayview;
  public static Toolbar toolbar;
  public static EditText Frome_Date, To_Date;
  public static Button Submit;
  DatePickerDialog datePickerDialog;
  private DatePickerDialog AdultDAteDilalog;
  Calendar calendar;

  private int month;
  private int year;
  private int day;
  public static String tod;
  String Cleavecode_SharePreference;
  private String AduDate;
  /**
   * Requested day count. FindDay sets it to the inclusive calendar span, and the half-day and
   * full+half modes then recompute it from their rows.
   */
  public static double NumberofDay;
  LinearLayout linearLayout;
  private TableLayout tbl;
  EditText AdultrDate;
  /**
   * When true, the balance check in ValidationForLeave is skipped.
   */
  private boolean Isneative;
  /**
   * When true, the code needs an adjust date: LeavSubmit shows the AdultrDate field and the
   * to-date listener runs validateData instead of the balance check.
   */
  private boolean Isvalidate;
  /**
   * HTTP status written by SendDataTask.doInBackground and read in its onPostExecute.
   */
  int statusCode;

  /**
   * Request payload that jsonUtil.json serializes. pn is the entry being built and, as an
   * inner-class instance, is always created through datadon.new.
   */
  parsonData datadon;
  parsonData.DateAndDay pn;

  ArrayList<String> arrayList;


  /**
   * Per-day entries; this list is attached to datadon when Submit passes validation.
   */
  List<parsonData.DateAndDay> pnList;
  JSONObject jsonObject;
  TableRow tableRow;

  /**
   * Wires the screen. The steps after setContentView depend on the views being inflated, and the
   * leave-code task starts before any listener can need LeaveCode.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.request_leave);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    activity = this;
    context = getApplicationContext();
    preference = new SharedPreference();
    passowre = preference.getValue2(activity);
    pwd = preference.getValue(activity);
    // Decodes the stored value that the submit handler compares with pwd.
    data = Base64.decode(passowre, Base64.DEFAULT);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    linearLayout=(LinearLayout)findViewById(R.id.lin) ;
    setSupportActionBar(toolbar);
    noofday = findViewById(R.id.numbertotalDay);
    getFormatt = new SimpleDateFormat("dd-MM-yyyy");
    halfDateFormat=new SimpleDateFormat("dd-MMM-yyyy");

    getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    Url_Connection u = new Url_Connection(context);
    url = u.Url();
    usernameLabel = u.UesrID();
    String Name12 = u.UserName();
     leavSize = u.LeaveBalance();
    Cleavecode_SharePreference = u.CoffBalance();
    // Parses the stored COff JSON. A null string or malformed JSON shows the exception text as a
    // toast and leaves the list empty or partly filled, and setDateTimeField then treats an empty
    // list as no COff balance.
    try {
      JSONArray jsonArray = new JSONArray(Cleavecode_SharePreference);

      CleavecodeList = new ArrayList<>();
      for (int i = 0; i < jsonArray.length(); i++) {
        Cleavecode cleavecode= new Cleavecode();
        cleavecode.setLeaveBal(jsonArray.getJSONObject(i).getDouble("LeaveBal"));
        cleavecode.setCoffdate(jsonArray.getJSONObject(i).getString("coffdate"));
        CleavecodeList.add(cleavecode);
      }
    } catch (NullPointerException e) {
      String errorstring = String.valueOf(e);
      Toast.makeText(context, errorstring, Toast.LENGTH_SHORT).show();
    }
    catch (JSONException e) {
      String errorstring = String.valueOf(e);
      Toast.makeText(context, errorstring, Toast.LENGTH_SHORT).show();
    }

     datadon = new parsonData();
      datadon.setUserId(usernameLabel);
     // Initial entry; every selection path replaces or fills pn before adding it to pnList.
     pn = datadon.new DateAndDay();
    pnList=new ArrayList<>() ;
    tbl = (TableLayout) findViewById(R.id.daysSelector);

    mformat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    Day = (Spinner) findViewById(R.id.hf);
    FromDAte = (TextInputLayout) findViewById(R.id.username_text_input_layout);
    Frome_Date = findViewById(R.id.date);
    ToDate = (TextInputLayout) findViewById(R.id.todate_text_input_layout);
    To_Date = findViewById(R.id.todate);
    dayview = findViewById(R.id.day);
    Reason = findViewById(R.id.leave_reson);
    Submit = findViewById(R.id.button);
    ResoneLayout = (TextInputLayout) findViewById(R.id.leave_reson_text_input_layout);
      // The adjust-date field is created in code rather than taken from the layout; LeavSubmit
      // adds it to the table when the chosen code needs it.
      AdultrDate=new EditText(this);
    // Fetches leave codes in the background; LeaveCode stays unset until the spinner it fills
    // reports a selection.
    new Leave().execute();

    Name = (TextView) findViewById(R.id.main);
    Name.setText("Welcome "+Name12);
    Frome_Date.setOnClickListener(onClickListener);
    To_Date.setOnClickListener(onClickListener);
    Submit.setOnClickListener(onClickListener);

    Reason.setVisibility(View.VISIBLE);
    Submit.setVisibility(View.VISIBLE);

    Half = new ArrayList<>();
    Half.add("Select Half");
    Half.add("First Half");
    Half.add("Second Half");

    state1 = new ArrayList<>();
    state1.add("Full Day");
    state1.add("Half Day");
    state1.add("Full+Half Day");
    Full_Half = new ArrayList<>();
    Full_Half.add("Select Day");
    Full_Half.add("Full Day");
    Full_Half.add("Half Day");

    CustomSpinnerAdapter dataAdapter = new CustomSpinnerAdapter(Leave_Requset.this, state1);
    Day.setAdapter(dataAdapter);
    // Each duration change calls Reset, which clears the dates, reason, table and pnList, so dates
    // must be picked after the mode. Full+Half sends "1" as its duration, like Full Day.
    Day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long id) {

        Day.setSelection(position);
        String item = (String) Day.getSelectedItem();
        selState = item;
        dayview.setText("" + item);

        if (Objects.equals(item, "Full Day")) {

          Reset();
          DayDuration = "1";

        } else if (Objects.equals(item, "Half Day")) {

          Reset();
          DayDuration = "0.5";

        } else if (Objects.equals(item, "Full+Half Day")) {

          Reset();
          DayDuration = "1";

        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {
      }
    });

    // App-indexing client that onStart connects and onStop disconnects.
    client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
  }

  /**
   * Prepares the adjust-date dialog, which the AdultrDate click listener shows. With no COff
   * entries it shows an alert through Utils.showAlertWithFinish instead.
   */
  private void setDateTimeField() {
    calendar = Calendar.getInstance();
    // Runs after SelectDay in the to-date listener, so in adjust-date mode it discards the per-day
    // entries just built and leaves pnList to the entries this dialog adds.
    pnList.clear();


    if (CleavecodeList.size() == 0) {

      Utils.showAlertWithFinish(
              activity,
              "Leave Request",
              "COff balance is not available , Please check your COff balance.",
              true);

    } else {
      AdultDAteDilalog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
          // Formats the pick as dd/MM/yyyy, checks the dashed form against the COff dates, then
          // appends an entry for that date with the current duration mode.
          Calendar newDate = Calendar.getInstance();
          newDate.set(year, monthOfYear, dayOfMonth);
          AdultrDate.setText(mformat.format(newDate.getTime()));
          AduDate = AdultrDate.getText().toString();
         String  Date=AduDate.replace("/","-");
          getAdulteDAte(Date);

          pn = datadon.new DateAndDay();
          pn.setL_Date(AduDate.replace("/","-"));
          pn.setL_Half(selState);
          pnList.add(pn);
        }


      }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

    }
  }

  /**
   * Required by the interface; no dialog uses the activity itself as its listener.
   */
  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
  }

  /**
   * One handler serves Submit, the from field and the to field, branching on the view id.
   */
  public View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {

      if(view.getId()==R.id.button)
      {
        try {
          // Compares the stored password with the decoded value. On mismatch it opens Login,
          // finishes and stops. A decoding exception is printed and submission continues.
          String Password = new String(data, "UTF-8");
          if (pwd.equals(Password)) { }else {
            Intent i = new Intent(activity, Login.class);
            startActivity(i);
            activity.finish();
            Toast.makeText(activity, "Password does not match", Toast.LENGTH_SHORT).show();
            return;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }


        // LWP and OD skip the balance check. ValidationForLeave's return value is ignored here,
        // but on insufficient balance it clears To_Date, so EmptyValidation then fails on the
        // empty to-date and nothing is posted.
        if (LeaveCode.equals("LWP")||LeaveCode.equals("OD")) {
        }
           else {
          ValidationForLeave();
        }

        if (EmptyValidation()) {

          resone = Reason.getText().toString();
          datadon.setResone(resone);
       datadon.setDateAndDays(pnList);
          // Sick leave that needs a report and reaches the threshold must have a captured photo.
          // For example, SickDays 2 and NumberofDay 3 with isattach "true" blocks the post until
          // imagBtyte is set; every other case posts directly.
          if (LeaveCode.equals("SL")) {
            if (SickDays <= NumberofDay) {
              if ("true".equals(result)) {
                if (imagBtyte != null) {

                  new SendDataTask().execute(datadon);

                } else {
                  Toast.makeText(activity, "please attach the report ", Toast.LENGTH_SHORT).show();
                }
              } else {
                new SendDataTask().execute(datadon);
              }


            } else {
              new SendDataTask().execute(datadon);
            }
          } else {
            new SendDataTask().execute(datadon);
          }
        }
      }

      if(view.getId()==R.id.date)
      {
        // The dialog opens on today's date. For sick leave the picker's maximum is today, so only
        // past or current dates can be chosen.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(Leave_Requset.this, myFromeDateList, year, month, day);
        // "-- SELECT --" is the placeholder entry of the leave-code list; no dialog opens until a
        // real code is chosen.
        if (!LeaveCode.equals("-- SELECT --")) {
          if (LeaveCode.equals("SL")) {
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();

          } else {
            datePickerDialog.show();
          }
        } else {
          Toast.makeText(getApplicationContext(), "Select Leave Type", Toast.LENGTH_SHORT).show();
        }
      }
       if(view.getId()==R.id.todate)
      {
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(Leave_Requset.this, myTodateList, year, month, day);
        if (!LeaveCode.equals("-- SELECT --")) {
          if (LeaveCode.equals("SL")) {
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();
          } else {
            datePickerDialog.show();
          }
        } else {
          Toast.makeText(getApplicationContext(), "Select Leave Type", Toast.LENGTH_SHORT).show();
        }
      }

    }
  };

  /**
   * Handles the to-date pick. It needs a from date, stores the to date in slash form in tod and in
   * dash form in the payload, rebuilds pnList through FindDay and SelectDay, and then applies the
   * attachment, adjust-date or balance rules for the chosen code.
   */
  private DatePickerDialog.OnDateSetListener myTodateList = new DatePickerDialog.OnDateSetListener() {

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
      if (Frome_Date.getText().toString().equals("")) {
        Toast.makeText(getApplicationContext(), "Frome date required", Toast.LENGTH_LONG).show();
        return;
      }
      calendar.set(year, monthOfYear, dayOfMonth);
      String currentTime = mformat.format(calendar.getTime());
      To_Date.setText(currentTime);
      tod = To_Date.getText().toString();
      datadon.setTo_Date(tod.replace("/","-"));
      datadon.setLeave_duration(DayDuration);
      pnList.clear();
     FindDay(fro, tod);
      SelectDay(selState);

      // Adds the report button when the code needs attachments and the span reaches SickDays.
      if ("true".equals(result)) {
        AttechMentDay(SickDays, NumberofDay);
      }
       if(Isvalidate)
       {
        // validateData's result is not checked here; on failure it resets the form itself. The
        // adjust-date click listener is reinstalled on each to-date pick.
        validateData();
        setDateTimeField();
           AdultrDate.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
               if(v==AdultrDate)
               {
                 AdultDAteDilalog.show();
               }

             }
           });
        }
       else {
         if (LeaveCode.equals("LWP")||LeaveCode.equals("OD")) {
         } else {
           ValidationForLeave();
         }
       }

    }
  };

  /**
   * Keeps fro in dd/MM/yyyy form because FindDay and the select methods parse that pattern; the
   * payload gets the dashed form.
   */
  private DatePickerDialog.OnDateSetListener myFromeDateList = new DatePickerDialog.OnDateSetListener() {

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
      calendar.set(year, monthOfYear, dayOfMonth);
      String currentTime = mformat.format(calendar.getTime());
      Frome_Date.setText(currentTime);
      datadon.setFrom_Date(Frome_Date.getText().toString().replace("/","-"));
      fro = Frome_Date.getText().toString();

    }
  };

  /**
   * Counts days inclusively from the millisecond difference. For example, from the 1st to the 5th
   * of a month gives 4 whole days, so 5 days. Sundays are counted here; selectFullDay keeps this
   * count, while the half and full+half modes overwrite it. A reversed range disables Submit and
   * clears the form. A parse failure is printed and leaves NumberofDay unchanged.
   */
  public void FindDay(String fromete, String todate) {
    try {
      F_date = mformat.parse(fromete);
      T_date = mformat.parse(todate);
      if (F_date.compareTo(T_date) <= 0) {
        long diffMillis = T_date.getTime() - F_date.getTime();
        NumberofDay = ((int) (diffMillis / (24 * 60 * 60 * 1000))) + 1;
        noofday.setText(String.valueOf(NumberofDay));
        Submit.setEnabled(true);
      } else {
        Utils.showAlert(activity, "Leave Request", "Wrong date");
        Submit.setEnabled(false);
        Reset();
      }
    } catch (ParseException e) {

      e.printStackTrace();
    }
  }

  /**
   * Dispatches on the duration mode text; a mode not in the list builds nothing.
   */
  private void SelectDay(String day) {

    try {
      if (day.equals("Full Day")) {
        selectFullDay();
      } else if (day.equals("Half Day")) {
        selectHalfDay();
      } else if (day.equals("Full+Half Day")) {
        selectFull_HalfDay();
      }

    } catch (ParseException e) {
      e.printStackTrace();
    }


  }

  /**
   * Clears the form inputs, the dynamic table and the per-day entries. NumberofDay is not reset.
   */
  public void Reset() {
    Frome_Date.setText(null);
    To_Date.setText(null);
    Reason.setText(null);
    noofday.setText(null);
    tbl.removeAllViews();
    pnList.clear();
  }

  /**
   * Builds the view action that onStart and onStop pass to the app-indexing API.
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

  boolean Response = true;

  /**
   * Checks the fields in order and stops at the first missing one, giving one toast and one field
   * error. Response is shared with the other validators, so it is set to true first.
   */
  private boolean EmptyValidation() {
    Response = true;

    String datef = Frome_Date.getText().toString();
    String datet = To_Date.getText().toString();

    if (Objects.equals(LeaveCode, "-- SELECT --")) {
      Toast.makeText(getApplicationContext(), "Leave Code Required", Toast.LENGTH_LONG).show();
      Response = false;
    } else if (datef.equals("")) {
      Frome_Date.setError(getString(R.string.invalidNumber));
      Toast.makeText(getApplicationContext(), "Frome date required", Toast.LENGTH_LONG).show();
      Response = false;
    } else if (datet.equals("")) {
      To_Date.setError(getString(R.string.invalidNumberZero));
      Toast.makeText(getApplicationContext(), "To date required", Toast.LENGTH_LONG).show();
      Response = false;
    } else if (Reason.getText().toString().equals("")) {
      Reason.setError(getString(R.string.resoneError));
      Toast.makeText(getApplicationContext(), "Reason required", Toast.LENGTH_LONG).show();
      Response = false;
    }


    return Response;
  }
 /**
  * For example, with Minlev 1 and Maxlev 3, a count of 4 shows the limits toast and resets the
  * form, while 2 enables the adjust-date field that LeavSubmit disabled.
  */
 private boolean validateData() {
     if (NumberofDay >= Minlev && NumberofDay <= Maxlev) {
         AdultrDate.setEnabled(true);
         Response = true;
       } else {
       Toast.makeText(activity, "You can apply leave Minimum " + Minlev+"and Maximum " + Maxlev, Toast.LENGTH_LONG).show();
       tbl.removeAllViews();
       To_Date.setText(null);
       Response = false;
       Reset();
     }
     return Response;
 }
  /**
   * Blocks when negative balance is not allowed and the balance is below the count. For example, a
   * balance of 2.0 with NumberofDay 2.5 shows the alert and clears To_Date. On success it returns
   * Response as the last check left it.
   */
  public boolean ValidationForLeave() {
    if (Isneative) {
    }else {
      if (LeaveBal < NumberofDay) {
        To_Date.setError(getString(R.string.balance));

        Utils.showAlertWithFinish(
                activity,
                "Leave Request",
                "Sufficient balance is not available , Please check your leave balance.",
                true);

        To_Date.setText(null);
        tbl.removeAllViews();
        Response = false;
      }
    }
    return Response;
  }
  @Override
  protected void onResume() {
    super.onResume();
  }
  /**
   * Compares the dashed date text exactly with each COff date. When several match, the last one's
   * balance wins. With no match, Submit is disabled and the field is cleared.
   */
  public boolean getAdulteDAte(String Date) {
    rep = false;
    for (Cleavecode Cleavecode: CleavecodeList) {
      if (Cleavecode.getCoffdate().equals(Date)) {
        LeaveBal=Cleavecode.getLeaveBal();
        Submit.setEnabled(true);
        rep = true;
      }
    }
    if (!rep) {
      Submit.setEnabled(false);
      Toast.makeText(this, "Please enter the valid adjust date.", Toast.LENGTH_SHORT).show();
      AdultrDate.setText(null);
    }
    return rep;
  }

//***************Start Upload Image*****************//
private class UploadImage extends AsyncTask<Void, Void, String> {
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    ShowProgressDialog(activity, "Submit Report");
  }

  @Override
  protected String doInBackground(Void... params) {
    DefaultHttpClient httpClient = new DefaultHttpClient();
    // Posts the raw JPEG bytes with the user id in the query string. The reply's reason phrase
    // becomes errror, which onPostExecute shows; on IOException errror keeps its earlier value.
    String url1 = "http://" + url + "/PostImage.svc/PostImage2?fn=" + usernameLabel;
    try {
      HttpPost httppost1 = new HttpPost(url1);
      httppost1.setHeader("Content-Type", "image/jpg");
      httppost1.setEntity(new ByteArrayEntity(imagBtyte));


      HttpResponse Postresponse = httpClient.execute(httppost1);
      Log.d("Response: ", "=> " + Postresponse);

      BufferedReader reader = new BufferedReader(
              new InputStreamReader(Postresponse.getEntity().getContent(), "UTF-8"));
      String sResponse = reader.readLine();
      StatusLine status = Postresponse.getStatusLine();
      errror = status.getReasonPhrase();



    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;

  }
  @Override
  protected void onPostExecute(String result)
  {

    super.onPostExecute(result);
    hideProgressDialog();
    Utils.showAlert(
            activity,
            "Leave Request",
            errror);

  }

}

  //***************End Upload Image*****************//
//***************************SelectDay*****************************************//
  private void selectFullDay() throws ParseException {

    // Walks from fro to tod in 24-hour steps and adds one entry per non-Sunday day with the
    // current mode. For example, a range of seven consecutive days holds one Sunday and gives 6
    // entries. The day name is produced with Locale.ENGLISH so the "Sunday" test does not depend
    // on the device language.
    List<Date> dates = new ArrayList<>();
    String str_date = Leave_Requset.fro;
    String end_date = Leave_Requset.tod;

    DateFormat formatter;
    formatter = new SimpleDateFormat("dd/MM/yyyy");
    java.util.Date startDate = formatter.parse(str_date);
    java.util.Date endDate = formatter.parse(end_date);
    long interval = 24 * 1000 * 60 * 60; // 1 day in millis
    long endTime = endDate.getTime();
    long curTime = startDate.getTime();
    while (curTime <= endTime) {
      SimpleDateFormat days = new SimpleDateFormat("EEEE", Locale.ENGLISH);
      String dayOfWeek = days.format(curTime);
      if(!dayOfWeek.equals("Sunday")) {
        dates.add(new Date(curTime));

      }
      curTime += interval;

    }

    for (int p = 0; p < dates.size(); p++) {
      pn = datadon.new DateAndDay();
      String Date = formatter.format(dates.get(p));
      pn.setL_Date(Date.replace("/","-"));
      pn.setL_Half(selState);
      pnList.add(pn);
    }
  }

  /**
   * Enumerates non-Sunday days as selectFullDay does, then builds one row per day with a
   * First/Second Half spinner and sets NumberofDay to 0.5 per row. For example, three working days
   * give 1.5.
   */
  private void selectHalfDay() throws ParseException {
    List<Date> dates = new ArrayList<>();
    String str_date = Leave_Requset.fro;
    String end_date = Leave_Requset.tod;
    DateFormat formatter;
    formatter = new SimpleDateFormat("dd/MM/yyyy");
    java.util.Date startDate = formatter.parse(str_date);
    java.util.Date endDate = formatter.parse(end_date);
    long interval = 24 * 1000 * 60 * 60; // 1 day in millis
    long endTime = endDate.getTime();
    long curTime = startDate.getTime();
    while (curTime <= endTime) {

      SimpleDateFormat days = new SimpleDateFormat("EEEE", Locale.ENGLISH);
      String dayOfWeek = days.format(curTime);
      if (!dayOfWeek.equals("Sunday")) {
        dates.add(new Date(curTime));
      }
      curTime += interval;

    }
    if (tbl.getChildCount() != 0) {
      tbl.removeAllViews();
    }
    tbl.setVisibility(View.VISIBLE);

    NumberofDay = 0;
    for (int p = 0; p < dates.size(); p++) {
      final Date lDate = dates.get(p);
      String Date = getFormatt.format(dates.get(p));

      TableRow tableRow = new TableRow(this);
      tbl.setGravity(Gravity.CENTER_HORIZONTAL);
      tableRow.setPadding(20, 20, 10, 10);
      TextView dateView = new TextView(this);
      dateView.setText(Date);
      dateView.setTextSize(18);
      dateView.setPadding(0, 0, 60, 0);
      tableRow.addView(dateView);

      final Spinner spinner1 = new Spinner(this);

      CustomSpinnerAdapter adp1 = new CustomSpinnerAdapter(Leave_Requset.this, Half);
      spinner1.setAdapter(adp1);
      spinner1.setPrompt("Select Day");
      spinner1.setBackgroundResource(R.drawable.customesp);
      spinner1.setPadding(0, 0, 0, 0);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        spinner1.setElevation(5);
      }
      // After the rows are built, pn is a fresh empty entry, so the first half chosen fills it in
      // place and later choices go through the replace loop below.
      pn = datadon.new DateAndDay();

      spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parentView, View arg1, int position, long arg3) {

          spinner1.setSelection(position);
          String Half = (String) spinner1.getSelectedItem();

          // The placeholder item is reported when the spinner is first laid out, so it adds no
          // entry. A real choice removes entries whose date contains this row's date and appends a
          // new one, so choosing again replaces the earlier half.
          if (!Half.equals("Select Half")) {
            String Date = halfDateFormat.format(lDate);

            if (pn.getL_Date() != null) {
              for (int o = 0; o < pnList.size(); o++) {
                if (pnList.get(o).getL_Date().contains(Date)) {
                  pnList.remove(o);
                  pn = datadon.new DateAndDay();
                  pn.setL_Half(Half);
                  pn.setL_Date(Date);

                } else {

                  pn = datadon.new DateAndDay();
                  pn.setL_Half(Half);
                  pn.setL_Date(Date);
                }
              }

              pnList.add(pn);

            } else {
              pn.setL_Half(Half);
              pn.setL_Date(Date);
              pnList.add(pn);
            }
          }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
      });

      tableRow.addView(spinner1);
      tbl.addView(tableRow);
      NumberofDay += 0.5;
    }

  }

  /**
   * Builds one row per non-Sunday day with a Full/Half spinner. NumberofDay starts at 0 and grows
   * only as rows are chosen, so the checks that run right after SelectDay in the to-date listener
   * see 0 for this mode, while the submit-time balance check sees the accumulated total.
   */
  private void selectFull_HalfDay() throws ParseException {
    List<Date> dates = new ArrayList<>();
    tbl.removeAllViews();

    String str_date = Leave_Requset.fro;
    String end_date = To_Date.getText().toString();

    DateFormat formatter;
    formatter = new SimpleDateFormat("dd/MM/yyyy");

    jsonObject = new JSONObject();
    java.util.Date startDate = formatter.parse(str_date);

    java.util.Date endDate =  formatter.parse(end_date);
    long interval = 24 * 1000 * 60 * 60; // 1 day in millis
    long endTime = endDate.getTime();
    long curTime = startDate.getTime();
    while (curTime <= endTime) {
      SimpleDateFormat days = new SimpleDateFormat("EEEE", Locale.ENGLISH);
      String dayOfWeek = days.format(curTime);

      if (!dayOfWeek.equals("Sunday")) {
        dates.add(new Date(curTime));

      }
      curTime += interval;
    }

    tbl.setVisibility(View.VISIBLE);
    NumberofDay = 0;
    for (int p = 0; p < dates.size(); p++) {
      final Date lDate = dates.get(p);
      String Date = formatter.format(dates.get(p));
      TableRow tableRow = new TableRow(this);
      tbl.setGravity(Gravity.CENTER_HORIZONTAL);
      tableRow.setPadding(0, 20, 10, 10);
      TextView dateTV = new TextView(this);
      dateTV.setText(Date);
      dateTV.setTextSize(18);
      dateTV.setPadding(0, 0, 10, 0);
      tableRow.addView(dateTV);

      final Spinner spinner = new Spinner(this);
      final Spinner spinner1 = new Spinner(this);

      CustomSpinnerAdapter adp1 = new CustomSpinnerAdapter(Leave_Requset.this, Full_Half);
      spinner.setAdapter(adp1);
      spinner.setPrompt("Select Day");
      spinner.setBackgroundResource(R.drawable.customesp);
      spinner.setPadding(0, 0, 0, 0);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        spinner.setElevation(5);
      }
      pn = datadon.new DateAndDay();
      // Holds the amount this row currently contributes, so changing a row adjusts the total by
      // the difference. For example, Full adds 1 (total 1), and switching to Half and picking a
      // half adds 0.5 - 1, leaving 0.5.
      final double[] rowDays = {0}; // what this row adds to NumberofDay

      spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long arg3) {
          spinner.setSelection(position);
          State = (String) spinner.getSelectedItem();
          dayview.setText("" + selState);

          switch (State) {
            case "Full Day":
              selctHaf = (String) spinner.getSelectedItem();
              // Full Day removes the half spinner from the row; its entry is dated with getFormatt
              // and labelled "Full Day".
              tableRow.removeView(spinner1);
              String Date = getFormatt.format(lDate);
              if (pn.getL_Date() != null) {
                for (int o = 0; o < pnList.size(); o++) {
                  if (pnList.get(o).getL_Date().contains(Date)) {
                    pnList.remove(o);
                    pn = datadon.new DateAndDay();
                    pn.setL_Half(selctHaf);
                    pn.setL_Date(Date);
                  } else {
                     pn = datadon.new DateAndDay();
                    pn.setL_Half(selctHaf);
                    pn.setL_Date(Date);
                  }
                }
                pnList.add(pn);

              } else {
                pn.setL_Half(selctHaf);
                pn.setL_Date(Date);
                  pnList.add(pn);
              }
              NumberofDay += 1 - rowDays[0];
              rowDays[0] = 1;
              break;
            case "Half Day":
              CustomSpinnerAdapter adp1 = new CustomSpinnerAdapter(Leave_Requset.this, Half);
              spinner1.setAdapter(adp1);
              spinner1.setPrompt("Select Day");
              spinner1.setBackgroundResource(R.drawable.customesp);
              spinner1.setPadding(0, 0, 0, 0);
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                spinner1.setElevation(5);
              }

              // Shows the half spinner beside the mode spinner. Its listener replaces the row's
              // entry and counts 0.5 once a real half is chosen.
              tableRow.addView(spinner1);
              spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long arg3) {
                  spinner1.setSelection(position);
                  selctHaf = (String) spinner1.getSelectedItem();
                  if (!selctHaf.equals("Select Half")) {
                    String Date = getFormatt.format(lDate);
                    if (pn.getL_Date() != null) {
                      for (int o = 0; o < pnList.size(); o++) {
                        if (pnList.get(o).getL_Date().contains(Date)) {
                          pnList.remove(o);
                          pn = datadon.new DateAndDay();
                          pn.setL_Half(selctHaf);
                          pn.setL_Date(Date);
                        } else {

                          pn = datadon.new DateAndDay();
                          pn.setL_Half(selctHaf);
                          pn.setL_Date(Date);
                        }
                      }

                      pnList.add(pn);

                    } else {
                      pn.setL_Half(selctHaf);
                      pn.setL_Date(Date);
                      pnList.add(pn);
                    }
                    NumberofDay += 0.5 - rowDays[0];
                    rowDays[0] = 0.5;
                  }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
              });
              break;

            default:
              break;
          }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
      });

      tableRow.addView(spinner);
      tbl.addView(tableRow);
    }
  }


//***************************SelectDay*****************************************//
//***************************Attech Report*****************************************//
public void AttechMentDay(double SickDay, double daycall) {

  // Adds an "Attache Report" button row when the requested days reach the threshold. For example,
  // SickDays 3 with a 3-day span shows it, and a 2-day span does not.
  if (SickDay <= daycall) {
    tableRow = new TableRow(this);
    tbl.setVisibility(View.VISIBLE);
    tableRow.setPadding(20, 20, 10, 10);

    ClickImage = new AppCompatButton(this);
    ClickImage.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    ClickImage.setText("Attache Report");
    ClickImage.setTextColor(Color.WHITE);
    ClickImage.setGravity(Gravity.CENTER);
    ClickImage.setEnabled(true);

    ClickImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
                 // Creates a MediaStore image entry titled with the current millis and passes its
                 // uri as EXTRA_OUTPUT, so the camera writes there and onActivityResult can read
                 // it back through fileUri.
                 String fileName = System.currentTimeMillis() + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            in.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(in, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
      }
    });
    tableRow.addView(ClickImage);
    tbl.addView(tableRow);
  }

}

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // On RESULT_OK it resolves fileUri to a file path, decodes and recompresses the image into
    // imagBtyte, and replaces the whole table (day rows and button included) with a row showing
    // the file name.
    super.onActivityResult(requestCode, resultCode, data);
if (resultCode == RESULT_OK) {
    try {

          String[] Path = {MediaStore.Images.Media.DATA};
          Cursor cursor = getContentResolver().query(fileUri, Path, null, null, null);
          if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(Path[0]);
            String imagePath = cursor.getString(columnIndex);
            cursor.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at one eighth of each dimension; for example, a 4000x3000 photo becomes
            // 500x375 before the JPEG compression at quality 70.
            options.inSampleSize = 8;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);


            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            imagBtyte = stream.toByteArray();


            TableRow tableRow = new TableRow(this);
            if (tbl.getChildCount() != 0) {
              tbl.removeAllViews();
            }
            tbl.setVisibility(View.VISIBLE);
            tableRow.setPadding(20, 20, 10, 10);
            TextView fileNameView = new TextView(this);
            fileNameView.setText(imagePath.substring(imagePath.lastIndexOf("/") + 1));//get image name from path
            fileNameView.setTextSize(18);
            fileNameView.setPadding(0, 0, 60, 0);
            tableRow.addView(fileNameView);
            tbl.addView(tableRow);

          }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  }
//***************************Attech Report*****************************************//


  private class SendDataTask extends AsyncTask<parsonData,Void,String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      ShowProgressDialog(activity, "Post Data...");
    }

    @Override
    protected String doInBackground(parsonData... args) {

      // Serializes the payload with jsonUtil.json and posts it on the worker thread. The status
      // code goes to the field because onPostExecute runs on the UI thread.
      HttpClient client = new HttpClient();


      statusCode = client.postJsonData(jsonUtil.json(args[0]));
        return null;
    }
    @Override
    protected void onPostExecute(String aVoid) {

          super.onPostExecute(aVoid);
          hideProgressDialog();
       // The form is cleared before the result is examined; NumberofDay is not cleared, so the
       // sick-day comparison below still sees the requested count.
       Reset();
      try {
        // On 200 with a code that needs reports: sick leave at or above the threshold shows the
        // server message and starts the photo upload, other sick leave shows it through
        // showAlertWithFinish, and other such codes show nothing. Codes without reports show the
        // message through showAlertWithFinish. Any other status shows errror.
        if (statusCode == 200) {

          if ("true".equals(result)) {
            if (LeaveCode.equals("SL")) {
              if (SickDays <= NumberofDay) {
                Utils.showAlert(activity, "Leave Request", errror);
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {

                    new UploadImage().execute();
                  }
                });

              } else {
                Utils.showAlertWithFinish(activity, "Leave Request", errror, true);
              }
            }
          } else {
            Utils.showAlertWithFinish(activity, "Leave Request", errror, true);
          }
        } else {
          Utils.showAlert(activity, "Leave Request", errror);
        }
      } catch (NullPointerException e) {
        String errorstring = String.valueOf(e);
        Toast.makeText(context, errorstring, Toast.LENGTH_SHORT).show();
      } catch (Exception e) {
        String errorstring = String.valueOf(e);
        Toast.makeText(context, errorstring, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Named like Apache's client, so the method below refers to the library class by its full name.
   */
  public  class  HttpClient
  {
    int St_Codel;

    /**
     * Posts the JSON, records the reason phrase, status code and the reply's "Error" and "Status"
     * fields. Any Throwable is printed; if it happens before the status is read, this new instance
     * returns 0 and the caller takes its non-200 branch.
     */
    public  int postJsonData(String json) {


      try
      {
        // 1. create HttpClient
        org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();

        // 2. make POST request to the given URL
        HttpPost httpPost = new HttpPost("http://" + url +"/ILeavejson.svc/LeaveRequest2");
        StringEntity se = new StringEntity(json);


        httpPost.setEntity(se);

        // 6. set httpPost Headers
        httpPost.setHeader("Accept", "application/json");
        httpPost.setHeader("Content-type", "application/json");

        // 7. Execute the post
        HttpResponse httpResponse = httpclient.execute(httpPost);


        InputStream inputStream = httpResponse.getEntity().getContent();

        StatusLine status=httpResponse.getStatusLine();
        messageOnly=status.getReasonPhrase();
        St_Codel=status.getStatusCode();

        BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream));

        String line = "";
        StringBuilder responseString = new StringBuilder();
        while ((line = reader.readLine()) != null) {
          responseString.append(line);
          responseString.append("\n");
        }
        JSONObject meta = new JSONObject(responseString.toString());
        errror = meta.getString("Error");
        Status = meta.getBoolean("Status");

        inputStream.close();
      } catch (Throwable t) {
        t.printStackTrace();
      }

      return  St_Codel;
    }
  }


  //********************Leavecode******************************//
  class Leave extends AsyncTask<Void, Void, Void> {
    /**
     * Filled in parallel, so spinner position i maps to worldpopulationlist entry i in the
     * selection listener.
     */
    ArrayList<WorldPopulation> worldpopulationlist;
    ArrayList<String> spinnerlist;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      ShowProgressDialog(activity, "Loding...");
    }

    @Override
    protected Void doInBackground(Void... arg0) {
      ServiceHandler sh = new ServiceHandler();
      // The leave codes come as a JSON string inside the "leavecodePay" field, hence the second
      // parse. Missing per-code fields take the opt* defaults. A null reply raises
      // NullPointerException, which is shown as a toast through runOnUiThread because this runs on
      // a worker thread.
      String jsonStr = sh.makeServiceCall("http://" + url + "/Service1.svc/GetCurrentData/" + usernameLabel, false);

      spinnerlist = new ArrayList<String>();
      worldpopulationlist = new ArrayList<WorldPopulation>();
      try {

        JSONObject object = new JSONObject(jsonStr);
        JSONObject Jobject = object.getJSONObject("GetCurrentDataResult");
        JSONArray courses = new JSONArray(Jobject.getString("leavecodePay"));
        JSONObject c = new JSONObject();
        for (int i = 0; i < courses.length(); i++) {
          c = courses.getJSONObject(i);
          WorldPopulation worldpopulation = new WorldPopulation();

          worldpopulation.setStorename(c.optString("leavecode"));
          worldpopulation.setId(c.optInt("id"));
          worldpopulation.setLeaveBal(c.optDouble("LeaveBal"));
          worldpopulationlist.add(worldpopulation);
          spinnerlist.add(c.optString("leavecode"));
        }

      } catch (NullPointerException e) {
        final String errorstring = String.valueOf(e);
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(context, errorstring, Toast.LENGTH_SHORT).show();
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }

      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);

      Number = (Spinner) findViewById(R.id.leavecodeitem);

      CustomSpinnerAdapter dataAdapter = new CustomSpinnerAdapter(Leave_Requset.this, spinnerlist);

      Number.setAdapter(dataAdapter);
      Number.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

          // Records the chosen code's id, name and balance, then clears the form and loads that
          // code's rules unless the placeholder is chosen.
          LeaveId = String.valueOf(worldpopulationlist.get(position).getId());
          LeaveCode = worldpopulationlist.get(position).getStorename();
          LeaveBal= worldpopulationlist.get(position).getLeaveBal();


          if(!LeaveCode.equals("-- SELECT --"))
          {
            Reset();
            tbl.removeAllViews();

            new LeavSubmit().execute();

          }
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
      });

      hideProgressDialog();
    }
  }

  //********************Leave******************************//


  //******************** New Leave******************************//
  private class LeavSubmit extends AsyncTask<Void, Void, Void>

  {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      ShowProgressDialog(activity, "Loading...");
    }

    @Override
    protected Void doInBackground(Void... arg0) {

      ServiceHandler sh = new ServiceHandler();
      // Fetches the rules for the chosen leave code and user.
      String url1 = "http://" + url + "/LeaveRequest.svc/LeaveDetails1/" + LeaveCode+"/"+usernameLabel;
      String jsonStr1 = sh.makeServiceCall(url1, false);
      Log.d("Response: ", "=> " + jsonStr1);

      if (jsonStr1 != "Error" && jsonStr1 != null) {

        try {

          JSONObject object = new JSONObject(jsonStr1);

          JSONObject Jobject = object.getJSONObject("LeaveDetails1Result");

          result = Jobject.getString("isattach");
          if ("true".equals(result)) {
            String days = Jobject.getString("SickDays");
            // SickDays is parsed as an integer; a non-integer value throws, and the catch below
            // then skips the remaining fields, which keep their values from the previous code.
            SickDays = Integer.valueOf(days);
          }
          Isneative = Boolean.parseBoolean(Jobject.getString("isneative"));
          Maxlev = Double.parseDouble(Jobject.getString("Maxlev"));
          Minlev = Double.parseDouble(Jobject.getString("Minlev"));
          Isvalidate = Boolean.parseBoolean(Jobject.getString("isvalidate"));

          // View changes are posted to the UI thread because this runs in doInBackground. The
          // adjust-date field is not focusable, so a tap opens the picker rather than the
          // keyboard, and it stays disabled until validateData accepts the day count.
          runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                            if (Isvalidate) {
                              if(tbl.getChildCount() !=0)
                              {
                                tbl.removeAllViews();
                              }
                              tbl.setVisibility(View.VISIBLE);
                              TableRow tableRow = new TableRow(Leave_Requset.this);
                              AdultrDate.setClickable(true);
                              AdultrDate.setInputType(InputType.TYPE_CLASS_DATETIME);
                              AdultrDate.setFocusable(false);
                              AdultrDate.setHint("Adjust Date");

                              AdultrDate.setEnabled(false);

                              tableRow.addView(AdultrDate);
                              tbl.addView(tableRow);
                            }
                          }
                        }
          );
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        Utils.showAlert(
                activity,
                "Server not found",
                "Server name you entered is Incorrect. Please check again or contact administrator.");
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      // Copies the code and its id into the payload once the rules have loaded; the leave code
      // goes into the payload's user-code field.
      datadon.setUserCode(LeaveCode);
      datadon.setLeave_id(LeaveId);
      hideProgressDialog();


    }
  }
  //******************** New Leave******************************//

}
