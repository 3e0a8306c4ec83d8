/*
 * Acts as the home screen after login: builds a navigation drawer from the session values read
 * through Url_Connection, keeps a local broadcast receiver for Firebase registration while in the
 * foreground, and compares the installed version with the one reported by VersionChecker. On every
 * start it checks four runtime permissions, then, if a connection is present, binds the dashboard
 * views and runs GetEmpData. GetEmpData fetches the employee's counters, leave codes, stored
 * password and access flags, then writes them to the views and the "AMS" preferences. Order
 * matters: onCreate must set SetUrl and usernameLabel, and FindViewIdClass must bind the counter
 * views, before GetEmpData runs.
 */
package com.pelrino.ams;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelrino.ams.Announcement.AnnouncementActivity;
import com.pelrino.ams.MyTeamAttendance.MyTeamPunchList;
import com.pelrino.ams.Notification.NotificationUtils;
import com.pelrino.ams.Profile.ViewProfile;
import com.pelrino.ams.common.SharedPreference;
import com.pelrino.ams.common.Utils;
import com.pelrino.ams.leave.LeaveAtten;
import com.pelrino.ams.seturl.BaseActivity;
import com.pelrino.ams.seturl.VersionChecker;

import java.io.UnsupportedEncodingException;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Drawer selections arrive in onNavigationItemSelected through the listener interface implemented
 * here.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, so both must
     * use this same value.
     */
    public static final int RequestPermissionCode = 1;
    private static final String TAG = MainActivity.class.getSimpleName();
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Set by the first back press and cleared 2000 ms later; only a second press inside that
     * window leaves the screen.
     */
    private boolean doubleBackToExitPressedOnce = false;
    Boolean isInternetPresent = false;
    /**
     * activity is used where a window is needed (dialogs, finish), while context is the
     * application context used for toasts and SharedPreference calls.
     */
    private Activity activity;
    /**
     * The six counter views stay null until FindViewIdClass binds them; GetEmpData writes into
     * them afterwards.
     */
    private TextView Absen;
    private TextView Leva;
    private TextView Pres;
    private TextView Total;
    private TextView HolyDay;
    private TextView WeekOf;
    ImageButton about;
    ImageButton attendance;
    ImageButton cha_pass;
    ImageButton leave;
    ImageButton Request;
    ImageButton logout;
    String SetUrl;
    String username;
    /**
     * Employee id shown in the drawer header and appended as the last path segment of the
     * GetCurrentData request.
     */
    String usernameLabel;
    private Context context;
    ConnectionDetector cd;
    /**
     * Filled from the stored Firebase registration id whenever displayFirebaseRegId finds a
     * non-empty value.
     */
    String DeviceID;

    /**
     * Opened on the "AMS" file; the editor is shared so that puts made in GetEmpData's UI runnable
     * are saved by the single apply() in onPostExecute.
     */
    SharedPreferences prf;
    SharedPreferences.Editor editor;
    /**
     * Base64 text of the password returned by the server; saved through save12 and decoded for the
     * comparison in GetEmpData.
     */
    String passowre;
    SharedPreference sharedPreference;
    String latestVersion;
    String currentVersion;
    /**
     * Read once in onCreate to decide whether the punch attendance entry is added; the drawer is
     * not rebuilt later in this class.
     */
    private boolean IsHOD;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Locks the screen to portrait so the dashboard layout is not recreated on rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        activity = MainActivity.this;
        context = getApplicationContext();
        sharedPreference = new SharedPreference();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle wires the toolbar's drawer icon to the DrawerLayout; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View nav_header_view = navigationView.getHeaderView(0);
        // Used as the title of the last drawer entry; it has no matching branch in
        // onNavigationItemSelected, so tapping it only closes the drawer.
        String versionName = "v" + getCurrentVersion();

        TextView nav_header_textView_user_name = (TextView) nav_header_view.findViewById(R.id.profile_name);
        TextView nav_header_textView_EmpId = (TextView) nav_header_view.findViewById(R.id.EmpID);
        // Same "AMS" file that the clear-data, logout and access-denied paths remove session keys
        // from.
        prf = getApplicationContext().getSharedPreferences("AMS", Context.MODE_PRIVATE);
        editor = prf.edit();

        // These session values must be loaded here because onStart, which runs after onCreate, can
        // start GetEmpData that reads SetUrl and usernameLabel.
        Url_Connection url_connection = new Url_Connection(context);
        SetUrl = url_connection.Url();
        username = url_connection.UserName();
        usernameLabel = url_connection.UesrID();
        IsHOD = url_connection.isHOD();
        nav_header_textView_user_name.setText(getString(R.string.welcome) + " " + username);
        nav_header_textView_user_name.setTextSize(15);
        nav_header_textView_EmpId.setText(getString(R.string.employeeid) + " " + usernameLabel);

        navigationView.setNavigationItemSelectedListener(this);
        Menu menu = navigationView.getMenu();
        // onNavigationItemSelected routes by item title, not by the group and item ids given
        // below, so changing a string resource changes which screen an entry opens.
        SubMenu subMenu = menu.addSubMenu(getString(R.string.app_name));

        /*DASHBOARD*/
        subMenu.add(0, 1, 0, getString(R.string.home)).setIcon(R.drawable.ic_action_home);
        /* Birthday*/
        subMenu.add(1, 3, 1, getString(R.string.Birthday)).setIcon(R.drawable.ic_action_birthday);
        /*work anniversary*/
        subMenu.add(2, 4, 1, getString(R.string.WorkAnniversary)).setIcon(R.drawable.ic_action_birthday);
        /* Profile Menu */
        subMenu.add(3, 5, 1, getString(R.string.profile)).setIcon(R.drawable.ic_action_profile);
        /* Report Menu */
        subMenu.add(4, 6, 1, getString(R.string.reports)).setIcon(R.drawable.ic_reports);
        /* Announcement Menu */
        subMenu.add(5, 7, 1, getString(R.string.announcement)).setIcon(R.drawable.ic_announcement);

        // Example: with IsHOD false the drawer holds eight entries; with it true a ninth, punch
        // attendance, is inserted before Clear Data.
        if (IsHOD) {
            /* Punch attendance */
            subMenu.add(5, 6, 1, getString(R.string.punchAttendance)).setIcon(R.drawable.attendance);
        }

        /* Clear Data Menu */
        subMenu.add(6, 8, 1, getString(R.string.clearData)).setIcon(R.drawable.ic_setting);
        /* HELP Manu */
        subMenu.add(7, 9, 1, getString(R.string.help)).setIcon(R.drawable.ic_help);
        /*version*/
        subMenu.add(8, 10, 1, versionName);


        // On "registrationComplete" it subscribes to the "global" topic and refreshes DeviceID; on
        // "pushNotification" it only reads the message extra. It receives only between onResume
        // and onPause.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    // Re-reads the registration id because it may have been stored just before
                    // this broadcast was sent.
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");
                }
            }
        };

        // Started once per creation; the result arrives later through VersionChecker's
        // onPostExecute.
        CheckApplictionUpdate();
    }

    /**
     * Reads the stored Firebase registration id
     * and keeps it as the device id
     */
    private void displayFirebaseRegId() {
        // Reads "regId" from the "ah_firebase" file; a missing or empty value leaves DeviceID as
        // it was, so an earlier id is never overwritten with nothing.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);
        Log.e(TAG, "Firebase reg id: " + regId);
        if (!TextUtils.isEmpty(regId)) {
            DeviceID = regId;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so a background activity
        // gets no broadcasts and a receiver is not added twice on the next resume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Titles were set from Strings in onCreate, so this cast holds for every drawer entry
        // added there.
        String title = (String) item.getTitle();

        // Home is the current screen, so this branch only falls through to closing the drawer.
        if (Objects.equals(title, getString(R.string.home))) {
        } else if (Objects.equals(title, getString(R.string.Birthday))) {
            Intent intent = new Intent(MainActivity.this, BirthdayActivity.class);
            startActivity(intent);
        } else if (Objects.equals(title, getString(R.string.workanniversary))) {
            Intent intent = new Intent(MainActivity.this, WorkActivity.class);
            startActivity(intent);
        } else if (Objects.equals(title, getString(R.string.profile))) {
            Intent intentInner = new Intent(MainActivity.this, ViewProfile.class);
            startActivity(intentInner);
        } else if (Objects.equals(title, getString(R.string.reports))) {
            Intent intent = new Intent(MainActivity.this, Reports.class);
            startActivity(intent);
        } else if (Objects.equals(title, getString(R.string.announcement))) {
            Intent intent = new Intent(MainActivity.this, AnnouncementActivity.class);
            startActivity(intent);
        } else if (Objects.equals(title, getString(R.string.punchAttendance))) {
            Intent intent = new Intent(MainActivity.this, MyTeamPunchList.class);
            startActivity(intent);

        } else if (Objects.equals(title, getString(R.string.regularization))) {
            Intent intent = new Intent(MainActivity.this, RegularizationListActivity.class);
            startActivity(intent);
        } else if (Objects.equals(title, getString(R.string.help))) {
            Intent intent = new Intent(MainActivity.this, HelpActivity.class);
            startActivity(intent);
        } else if (Objects.equals(title, getString(R.string.clearData))) {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("AMS", Context.MODE_PRIVATE);
            prefs.edit().remove("username").apply();
            prefs.edit().remove("aurl").apply();
            prefs.edit().remove("isHoD").apply();
            sharedPreference.removeValue(context);
            Intent intent = new Intent(MainActivity.this, Login.class);
            startActivity(intent);
            finish();
        }
        // Runs for every selection, including those that finish the activity; returning true marks
        // the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshed on each start so a registration id stored while the screen was stopped is
        // picked up.
        displayFirebaseRegId();

        // With all four permissions granted the dashboard loads at once; otherwise the dashboard
        // is loaded from onRequestPermissionsResult after the user answers.
        if (checkPermission()) {
            ApplicationData();
        } else {
            requestPermission();
        }
    }


    public void ApplicationData() {
        // Online: greet the user and bind the dashboard, which may fetch data. Offline: offer the
        // punch screen, which is opened without any network check here, or close this screen.
        cd = new ConnectionDetector(getApplicationContext());
        // get Internet status
        isInternetPresent = cd.isConnectingToInternet();
        // check for Internet status
        if (isInternetPresent) {
            // When Internet connection avliable.

            TextView main = (TextView) findViewById(R.id.main);
            main.setText(getString(R.string.welcome) + " " + username);

            // Must come before any GetEmpData run, because it binds the counter views that the
            // task writes to.
            FindViewIdClass();    // Find Textview & Button according to their ID's and call data according method.
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            // set title
            alertDialogBuilder.setTitle("Internet Connection");
            // set dialog message
            alertDialogBuilder.setMessage("No internet connection. Click Yes to punch your attendance now.").setPositiveButton("YES", new DialogInterface.OnClickListener() {
                // YES opens the punch screen but leaves this activity running underneath.
                public void onClick(DialogInterface arg0, int arg1) {
                    Intent intent = new Intent(activity, Add_AttT.class);
                    startActivity(intent);
                }
            }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // if this button is clicked, close
                    // the dialog box and the activity
                    dialog.cancel();
                    // NO cancels the dialog and finishes this activity as well.
                    activity.finish();
                }
            });
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        }
    }

    // If User Press Back than it will show below Toast Message.
    @Override
    public void onBackPressed() {
        // Example: press at 0 s shows the toast; a press at 1.5 s exits; a press at 2.5 s finds
        // the flag already cleared and starts the window again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(MainActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // The delayed reset runs on the main thread, so it does not race with this method's writes
        // to the flag.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Compares the installed versionName with the text VersionChecker returns; a null result shows
     * nothing, while any different text shows the prompt.
     */
    public void CheckApplictionUpdate() {
        //Call method for Application Auto Update
        //Retrieving Current Version of the Application From Manifest
        currentVersion = getCurrentVersion();
        //Server Version Check
        VersionChecker versionChecker = new VersionChecker() {
            @Override
            protected void onPostExecute(String result) {
                latestVersion = result;
                //Verifying Current Version with App Version
                if (latestVersion != null && !latestVersion.equals(currentVersion) && !isFinishing()) {
                    //Show the update alert dialog
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
                    // Not cancelable, so the only way out of the dialog is OK, which leaves the
                    // app.
                    builder.setCancelable(false);
                    builder.setTitle("Application Update Available");
                    builder.setMessage("New version available in play store. You need to update your app.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            final String appPackageName = getPackageName();
                            try {
                                // Tries the store app first; if no activity handles that scheme,
                                // ActivityNotFoundException sends the user to the store's web page
                                // instead. Either way this screen finishes.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                finish();
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                finish();
                            }
                        }
                    }).show();
                }
            }
        };
        versionChecker.execute();
    }

    /**
     * True only when location, camera, phone state and storage are all granted; one missing grant
     * makes the whole check fail.
     */
    public boolean checkPermission() {

        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);
        int ThirdPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), READ_PHONE_STATE);
        int FourthPermission = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED &&
                ThirdPermissionResult == PackageManager.PERMISSION_GRANTED &&
                FourthPermission == PackageManager.PERMISSION_GRANTED;

    }

    private void requestPermission() {
        //Use android.Manifest.permission for Latest Version of Android
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{ACCESS_FINE_LOCATION, CAMERA, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);

        }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults follows the request order: 0 location, 1 camera, 2 phone state, 3 storage.
        // An empty array, sent when the request is interrupted, does nothing.
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    boolean FirstPermissionResult = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    int SecondPermissionResult = grantResults[1];
                    boolean ThirdPermissionResult = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean FourthPermissionResult = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    // Both branches show the loading dialog and call ApplicationData; only the
                    // toast text differs, so the dashboard loads even after a denial.
                    if (FirstPermissionResult && ThirdPermissionResult && FourthPermissionResult) {
                        Toast.makeText(MainActivity.this, "Permission Granted", Toast.LENGTH_LONG).show();
                        ShowProgressDialog(activity, getString(R.string.loaddata));
                        ApplicationData();
                    } else {
                        Toast.makeText(MainActivity.this, "Permission Denied", Toast.LENGTH_LONG).show();
                        ShowProgressDialog(activity, getString(R.string.loaddata));
                        ApplicationData();
                    }
                }
                break;
        }
    }

    /**
     * Empty override; pointer capture changes need no handling on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Reads versionName of this app's own package; used both for the drawer label and for the
     * update comparison.
     */
    private String getCurrentVersion() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }


    /**
     * Binds the dashboard views and sets click handlers; called on each start while online, and
     * each call replaces the previous handlers.
     */
    public void FindViewIdClass() {
        about = (ImageButton) findViewById(R.id.about);
        attendance = (ImageButton) findViewById(R.id.att);
        cha_pass = (ImageButton) findViewById(R.id.new_pass);
        Request = (ImageButton) findViewById(R.id.request);
        logout = (ImageButton) findViewById(R.id.logout);
        leave = (ImageButton) findViewById(R.id.Leave);
        Total = (TextView) findViewById(R.id.T);
        Pres = (TextView) findViewById(R.id.P);
        Absen = (TextView) findViewById(R.id.A);
        Leva = (TextView) findViewById(R.id.L);
        WeekOf = (TextView) findViewById(R.id.WO);
        HolyDay = (TextView) findViewById(R.id.HD);


        // Fetches only while the Total counter is still empty. Example: returning from another
        // screen after Total was set to "30" triggers no new request, but a server that sent ""
        // causes a fetch on every start.
        if (Total.getText().toString().equals("")) {
            new GetEmpData().execute();
        }
        Request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request button has no action yet beyond this toast.
                Toast.makeText(getApplicationContext(), "Coming soon", Toast.LENGTH_LONG).show();
            }

        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AboutInnova.class);
                startActivity(intent);
            }

        });
        attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Add_AttT.class);
                startActivity(intent);
            }

        });
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, LeaveAtten.class);
                startActivity(intent);
            }

        });
        cha_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ChangPassword.class);
                startActivity(intent);
            }

        });
        // Logout removes username, isHoD and Regularization but, unlike Clear Data, keeps "aurl",
        // then finishes so Back cannot return here.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("AMS", Context.MODE_PRIVATE);
                prefs.edit().remove("username").apply();
                prefs.edit().remove("isHoD").apply();
                prefs.edit().remove("Regularization").apply();
                sharedPreference.removeValue(context);
                Intent intent = new Intent(MainActivity.this, Login.class);
                startActivity(intent);
                finish();

            }

        });
    }

    // Fetches the employee's current attendance summary and access settings from the server.
    public class GetEmpData extends AsyncTask<Void, Void, Void> {
        /**
         * Raw response text from ServiceHandler, parsed into the JSON fields below.
         */
        String data;
        /**
         * Set in the background step and read in onPostExecute; stays null if parsing fails before
         * it is assigned, which leads to the "Data not available" path.
         */
        JSONArray array = null;

        @Override
        protected void onPreExecute() {

            // onPreExecute already runs on the main thread, so runOnUiThread executes the runnable
            // at once; the finishing check avoids a dialog on a closing window.
            if (!activity.isFinishing()) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        ShowProgressDialog(activity, getString(R.string.loaddata));
                    }
                });

            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            String url = "http://" + SetUrl + "/Service1.svc/GetCurrentData/" + usernameLabel;
            ServiceHandler sh = new ServiceHandler();
            data = sh.makeServiceCall(url, false);
            try {
                JSONObject jsonObj = new JSONObject(data);
                // Every key below is required: a missing one throws JSONException before array is
                // assigned, so no flags are applied and the toast path runs.
                final JSONObject dataResult = jsonObj.getJSONObject("GetCurrentDataResult");
                String LeaveCode = dataResult.getString("leavecode");
                final String Coffdetail = dataResult.getString("Cleavecode");
                String LeaveCodePay = dataResult.getString("leavecodePay");
                String MyEmployee = dataResult.getString("EmpDetails");
                array = dataResult.getJSONArray("Genetalset");
                passowre = dataResult.getString("pwd");
                // Saved before the comparison below, so the SharedPreference value is written even
                // when the check later fails.
                sharedPreference.save12(activity,passowre);
                // Views can only be touched on the main thread, so counters, preference puts and
                // the password check are posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Total.setText(dataResult.getString("Total"));
                            Pres.setText(dataResult.getString("Present"));
                            Absen.setText(dataResult.getString("Absent"));
                            Leva.setText(dataResult.getString("Leave"));
                            WeekOf.setText(dataResult.getString("Weekoff"));
                            HolyDay.setText(dataResult.getString("Holiday"));
                            // An empty value leaves any earlier "Coffdetail" in place rather than
                            // clearing it.
                            if (!Coffdetail.equals("")) {
                                editor.putString("Coffdetail", Coffdetail);
                            }
                            // These puts are not saved here; the apply() in onPostExecute writes
                            // them along with the access flags.
                            editor.putString("leavecode", LeaveCode);
                            editor.putString("leavecodePay", LeaveCodePay);
                            editor.putString("myEmployee", MyEmployee);
                            // The stored password is compared with the Base64-decoded server
                            // value; on a mismatch the user goes to Login and the return skips the
                            // next check.
                            String savedPassword = sharedPreference.getValue(activity);
                            byte[] data1 = Base64.decode(passowre, Base64.DEFAULT);
                            try {
                                String text = new String(data1, "UTF-8");
                                if (!savedPassword.equals(text))
                                {
                                    Intent intent = new Intent(MainActivity.this, Login.class);
                                    startActivity(intent);
                                    activity.finish();
                                    Toast.makeText(activity,"Password does not match", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // When the decoded password equals this fixed literal, the user is
                                // sent to the change-password screen and this screen closes.
                                if (text.equals("Test105*")) {
                                    Intent intent = new Intent(MainActivity.this, ChangPassword.class);
                                    startActivity(intent);
                                    activity.finish();
                                }
                            } catch (UnsupportedEncodingException e) {
                                Utils.showAlertWithFinish(activity, "Server not found", "Kindly try after sometime " + "Or " + "Contact your administrator", true);
                            }

                        } catch (JSONException e) {
                            Utils.showAlertWithFinish(activity, "Server not found", "Kindly try after sometime " + "Or " + "Contact your administrator", true);


                        }
                    }
                });
            } catch (JSONException | NullPointerException e) {
                Utils.showAlertWithFinish(activity, "Server not found", "Kindly try after sometime " + "Or " + "Contact your administrator", true);
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        Utils.showAlertWithFinish(activity, "Server not found", "Kindly try after sometime " + "Or " + "Contact your administrator", true);


                    }
                });
            }
            // onPostExecute runs after this on the main thread whether or not parsing succeeded.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            /**
             * Applying the access flags received from the server
             * */

            if (array != null) {
                // Flags start false, so a key absent from every element disables its feature.
                boolean atsu = false, iscoff = false, allow = false, salry = false, selfi = false, IsRegularize = false, IsHOD = false;
                // Each element overwrites all flags, so with several elements the last one wins.
                // Example: first element all true, second with attandance false, leaves atsu false
                // and disables the attendance button. A throwing element keeps the flags read
                // before the failing key.
                for (int i = 0; i < array.length(); i++) {
                    try {
                        atsu = array.getJSONObject(i).getBoolean("attandance");
                        iscoff = array.getJSONObject(i).getBoolean("leave");
                        salry = array.getJSONObject(i).getBoolean("salary");
                        IsHOD = array.getJSONObject(i).getBoolean("IsHOD");
                        selfi = array.getJSONObject(i).getBoolean("IsSelfi");
                        allow = array.getJSONObject(i).getBoolean("IsMobileAccess");
                        IsRegularize = array.getJSONObject(i).getBoolean("IsRegularize");

                    } catch (Exception e) {
                        Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
                    }

                }
                // Buttons are only disabled here, never re-enabled, so a false stays in effect
                // until the views are recreated.
                if (!atsu) {
                    attendance.setEnabled(false);
                }
                if (!iscoff) {
                    leave.setEnabled(false);
                }
                // Without mobile access a non-cancelable dialog blocks the screen; OK clears the
                // session keys and returns to Login.
                if (!allow) {
                    hideProgressDialog();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
                    // set dialog message
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setTitle("Mobile Access Error!");
                    alertDialogBuilder.setMessage("Sorry,You are not authorize person to use Mobile App!").setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            SharedPreferences prefs = getApplicationContext().getSharedPreferences("AMS", Context.MODE_PRIVATE);
                            prefs.edit().remove("username").apply();
                            prefs.edit().remove("isHoD").apply();
                            sharedPreference.removeValue(context);
                            Intent intent = new Intent(MainActivity.this, Login.class);
                            startActivity(intent);
                            finish();
                        }
                    }).show();
                }

                // Saves the access flags together with the leave codes put earlier in the UI
                // runnable; apply writes them asynchronously.
                editor.putBoolean("salary", salry);
                editor.putBoolean("IsSelfi", selfi);
                editor.putBoolean("isHoD", IsHOD);
                editor.putBoolean("Regularization", IsRegularize);
                editor.apply();
            } else {
                hideProgressDialog();
                Toast.makeText(context, "Data not available", Toast.LENGTH_SHORT).show();
            }
            // Runs on every path, so the loading dialog shown in onPreExecute is closed even when
            // data is missing.
            hideProgressDialog();

        }


    }
}
