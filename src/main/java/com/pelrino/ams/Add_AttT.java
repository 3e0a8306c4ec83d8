/*
 * Records an attendance punch (in or out) for an employee together with the device's current
 * position, after refusing mock locations. onCreate takes the employee id and name from intent
 * extras or from Url_Connection, builds the GoogleApiClient and wires the widgets. onStart
 * connects the client, and onConnected and onLocationChanged keep Letitude and Longitude current.
 * They also enable the location button only for fixes that are not from a mock provider. Pressing
 * that button, which works once the map is ready, reveals the punch form. The save button
 * validates the form, then hands the punch to a camera screen, posts it to the web service in an
 * AsyncTask, or stores it in DBManager when offline.
 */
package com.pelrino.ams;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelrino.ams.BackgroundDataPost.LocationJobScheduler;
import com.pelrino.ams.BrodcastClass.AndroidCameraExample;
import com.pelrino.ams.LocalDataBase.DBManager;
import com.pelrino.ams.common.SharedPreference;
import com.pelrino.ams.common.Utils;
import com.pelrino.ams.seturl.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * The activity itself is the text-to-speech init listener, the GoogleApiClient callbacks, the
 * fused location listener and the map callback, so `this` is passed to each of those APIs.
 */
public class Add_AttT extends BaseActivity implements TextToSpeech.OnInitListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener,OnMapReadyCallback {
    /**
     * The map is requested only from onConnected, and only when a last known location exists.
     */
    SupportMapFragment mapFragment;
    /**
     * Container for the punch form; it stays hidden until getMyLocation makes it visible.
     */
    LinearLayout PunchItem;
    private Activity activity;
    /**
     * Text copied from the hidden "enter" view in onCreate; only speakOut reads it.
     */
    private String textValue;
    private EditText reasonEdit;
    private ImageView clickPickView;
    private Button saveButton;
    /**
     * Connectivity is sampled once in onCreate; the save handler uses this snapshot, not a fresh
     * check.
     */
    private Boolean isInternetPresent = false;
    private Context context;
    private TextToSpeech tts;
    private RadioGroup radioGroup;
    private RadioButton inRadio, outRadio;
    private int pos;
    /**
     * Hidden view whose text ("I" or "O") is the punch direction; save requires it to be
     * non-empty.
     */
    private TextView radiobutton;
    private static DBManager db;
    private Url_Connection connection;
    private String url;
    /**
     * Chooses the save path: true hands the punch to the camera screen instead of posting it
     * directly.
     */
    private boolean IsSelfi;
    private String UserName;

    /**
     * Employee id sent as UserID to the camera screen, as empid to the service, or stored locally.
     */
    private String usernameLabel;
    protected Location location;
    protected GoogleApiClient googleApiClient;
    private GoogleMap mMap;
    /**
     * Gates scheduling and cancelling of the background location job in the save handler; starts
     * false.
     */
    private boolean IsTracking = false;
    protected LocationRequest locationRequest;
    /**
     * Coordinates of the latest fix, 0.0 until one arrives; written by onConnected,
     * onLocationChanged and getMyLocation, read by the map and the save handler.
     */
    protected double Letitude, Longitude;
    private static final String TAG = "Add_Att";
    /**
     * The same id is used to schedule and to cancel, so an "O" punch cancels the job an "I" punch
     * created.
     */
    private static final int JOB_ID = 1;
    /**
     * Location button; disabled until a fix that is not from a mock provider arrives.
     */
    private Button PunchVisible;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_att);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        SharedPreference session = new SharedPreference();
        context = getApplicationContext();
        // The client must exist before onStart runs, because onStart connects it.
        GoogleAppMap();
        Intent intent = getIntent();
        String UserID = intent.getStringExtra("UserID");
        String userNameExtra = intent.getStringExtra("UserName");
        connection = new Url_Connection(context);
        url = connection.Url();
        IsSelfi = connection.isSelfy();
        // A non-empty UserID extra takes the id and the name from the intent; otherwise both come
        // from Url_Connection's stored values.
        if (UserID != null && !UserID.equals("")) {
            usernameLabel = UserID;
            UserName = userNameExtra;
        } else {
            usernameLabel = connection.UesrID();
            UserName = connection.UserName();
        }
        TextView mainLay = (TextView) findViewById(R.id.main);
        mainLay.setText(UserName);
        // Initialisation is asynchronous; onInit enables the save button once US English is
        // available.
        tts = new TextToSpeech(this, this);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        PunchItem=(LinearLayout)findViewById(R.id.punch_item) ;
        PunchVisible=(Button)findViewById(R.id.imgMyLocation);
        // Kept disabled here so no punch can be started before a real location fix is known.
        PunchVisible.setEnabled(false);
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        // Connectivity is not re-checked later, so a change after this point does not change the
        // save path.
        isInternetPresent = cd.isConnectingToInternet();
        TextView let, log, rank, id, country;
        let = (TextView) findViewById(R.id.let);
        log = (TextView) findViewById(R.id.log);
        id = (TextView) findViewById(R.id.id);
        rank = (TextView) findViewById(R.id.rank);
        country = (TextView) findViewById(R.id.country);
        reasonEdit = (EditText) findViewById(R.id.email);
        clickPickView = (ImageView) findViewById(R.id.clickPickView);
        saveButton = (Button) findViewById(R.id.save);
        radiobutton = (TextView) findViewById(R.id.radio);
        inRadio = (RadioButton) findViewById(R.id.radioButton1);
        outRadio = (RadioButton) findViewById(R.id.radioButton2);
        TextView enter = (TextView) findViewById(R.id.enter);
        // The text is kept for speakOut and the view is hidden.
        textValue = enter.getText().toString();
        enter.setVisibility(View.GONE);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        TextView userid = (TextView) findViewById(R.id.userid);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The index comes from the buttons' order in the layout; for example, the first
                // child gives 0 and sets "I". Any index other than 0 or 1 leaves the direction
                // text unchanged.
                pos = radioGroup.indexOfChild(findViewById(radioGroup.getCheckedRadioButtonId()));
                switch (pos) {
                    case 0:
                        inRadio.setChecked(true);
                        radiobutton.setText("I");
                        radiobutton.setVisibility(View.GONE);
                        break;
                    case 1:
                        outRadio.setChecked(true);
                        radiobutton.setText("O");
                        radiobutton.setVisibility(View.GONE);
                        break;
                }

            }
        });

        // The shared OnClik listener acts only when the clicked view's id is R.id.save.
        saveButton.setOnClickListener(OnClik);
    }
    

    @Override
    protected void onStart() {
        super.onStart();
        // While mock locations are allowed, developer settings open and the client is not
        // connected, so no location arrives.
        if(isMockSettingsON(context))
        {
            startActivity (new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
        }
       else
        {
            if(googleApiClient!=null)
                   googleApiClient.connect();
                else {
                // Any mode other than high accuracy closes this screen and opens the location
                // settings; this check runs only when no client was built.
                if (checkLocationSettings(context) != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                    Toast.makeText(getApplicationContext(), "Please select high accuracy mode", Toast.LENGTH_LONG).show();
                    finish();
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));


                }
            }
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // onStart connects again and onConnected asks for the updates again
        if (googleApiClient.isConnected()) {
            // Updates are removed while the client is still connected, because the fused location
            // calls need a connected client.
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }
    }
    /**
     * Reads the legacy secure setting as a string, so any stored value other than "0" counts as
     * on.
     */
    public static boolean isMockSettingsON(Context context) {
        // returns true if mock location enabled, false if not enabled.
        if (Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ALLOW_MOCK_LOCATION).equals("0"))
            return false;
        else
            return true;
    }
    /**
     * Scans every installed package's requested permissions and counts those that ask for the mock
     * location permission. Packages that cannot be looked up are logged and skipped. Returns true
     * when at least one other app was counted.
     */
    public static boolean areThereMockPermissionApps(Context context) {
        int count = 0;

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo applicationInfo : packages) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);

                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;

                if(requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        // The app's own package is excluded, so its own manifest never raises the
                        // count.
                        if (requestedPermissions[i]
                                .equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            count++;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Got exception " , e.getMessage());
            }
        }

        if (count > 0)
            return true;
        return false;
    }
    @Override
    public void onConnected(Bundle bundle) {
        // No location permission: no updates, and My location stays disabled
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Asks for high-accuracy fixes about once a second, delivered to onLocationChanged on this
        // activity.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(1000); // Update location every second
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest,this);
        // The last known location can be null right after connecting; the else branch below
        // handles that case.
        location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if(location != null) {
            // A mock fix disables the location button and shows the fake-location alert; a real
            // fix enables it.
            if (location.isFromMockProvider())
            {
                PunchVisible.setEnabled(false);
                Utils.showAlertWithFinish(activity, "Fake Location", "Your are using fake location, Punch with real location", true);
            } else {
                PunchVisible.setEnabled(true);
            }
            Letitude = location.getLatitude();
                Longitude = location.getLongitude();

                // The map loads only from here, so its marker uses this first fix rather than
                // later updates.
                mapFragment.getMapAsync(this);

        }
           else {
            // With no fix and a mode other than high accuracy, the screen closes and opens
            // location settings; in high-accuracy mode it just waits for onLocationChanged.
            if (checkLocationSettings(context) != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                Toast.makeText(getApplicationContext(), "Please select high accuracy mode", Toast.LENGTH_LONG).show();
                finish();
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }
    }
    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is reconnected at once, so onConnected runs again and re-requests
        // updates.
        googleApiClient.connect();

    }

    @Override
    public void onLocationChanged(Location location) {
        // Every update, about once a second, overwrites the coordinates and re-checks the mock
        // flag, so the button state follows the latest fix.
        this.location = location;
        Letitude = location.getLatitude();
        Longitude = location.getLongitude();
        if (location.isFromMockProvider()) {
            PunchVisible.setEnabled(false);
        Utils.showAlertWithFinish(activity, "Fake Location", "Your are using fake location, Punch with real location", true);
    } else {
            PunchVisible.setEnabled(true);
        }

    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // The marker sits at the coordinates known when the map was requested; the camera centers
        // there without changing zoom.
        LatLng latLng = new LatLng(Letitude, Longitude);
        mMap.addMarker(new MarkerOptions().position(latLng).title("Your location"));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
        mMap.setMinZoomPreference(30);
        mMap.setMaxZoomPreference(15);
        // The location button gets its listener only here, after the permission check, so it does
        // nothing before the map is ready.
        PunchVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMyLocation();
            }
        });


    }

    /**
     * Centers the map at zoom 15 on the latest stored fix and copies its coordinates into the
     * fields the save handler sends. It then swaps the location button for the punch form.
     */
    private void getMyLocation() {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        CameraPosition cameraPosition = mMap.getCameraPosition();
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.zoom(15);
        builder.target(latLng);
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
        Letitude = location.getLatitude();
        Longitude = location.getLongitude();
        PunchItem.setVisibility(View.VISIBLE);
        PunchVisible.setVisibility(View.GONE);
    }
    /**
     * The checks run in order: employee id, punch direction, non-empty reason, reason of at most
     * 50 characters, automatic date and time. Only then do the tracking job and one of three
     * delivery paths run. For example, a 51-character reason stops at the length alert, while 50
     * characters passes.
     */
    private View.OnClickListener OnClik = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.save) {
                if (!Utils.isEmpty(usernameLabel) && usernameLabel.length() > 0) {
                    if (!Utils.isEmpty(radiobutton.getText().toString()) && radiobutton.getText().length() > 0) {
                        if (!Utils.isEmpty(reasonEdit.getText().toString()) && reasonEdit.getText().length() > 0) {
                            if (reasonEdit.getText().length() > 50) {
                                Utils.showAlert(activity, getString(R.string.app_name), "Enter the reason less then 30 character");
                            } else {
                                // Without automatic date and time, the screen closes, the date
                                // settings open and no punch is recorded.
                                if (!connection.AutosetDateTime()) {
                                    Toast.makeText(getApplicationContext(), "Please select Automatic date and Time", Toast.LENGTH_LONG).show();
                                    finish();
                                    startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 0);
                                }
                                else {
                                    if (IsTracking) {
                                        if (radiobutton.getText().toString().equals("I")) {
                                            ComponentName serviceName = new ComponentName(Add_AttT.this, LocationJobScheduler.class);
                                            // Builds a periodic job every 15 * 60 * 1000 = 900000
                                            // ms (15 minutes) that needs any network and is
                                            // persisted across reboots.
                                            JobInfo jobInfo = new JobInfo.Builder(JOB_ID, serviceName)
                                                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                                                    .setPersisted(true)
                                                    .setPeriodic(15 * 60 * 1000)
                                                    .build();
                                            JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);

                                            // The scheduling result is only logged; the punch
                                            // continues either way.
                                            int resultCode = jobScheduler.schedule(jobInfo);
                                            if (resultCode == JobScheduler.RESULT_SUCCESS) {
                                                Log.d(TAG, "Job scheduled");
                                            } else {
                                                Log.d(TAG, "Job scheduling failed");
                                            }
                                        } else if (radiobutton.getText().toString().equals("O")) {
                                            JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                                            jobScheduler.cancel(JOB_ID);
                                        }
                                    }
                                    // The default zone's ID, for example "Europe/London", travels
                                    // with every punch path.
                                    TimeZone tz = Calendar.getInstance().getTimeZone();
                                    String timeZone = tz.getID();

                                    // Camera path: all punch data goes to AndroidCameraExample as
                                    // extras, this activity finishes, and no request is made here.
                                    if (IsSelfi) {
                                        // Inserts a MediaStore image row titled with the current
                                        // time in milliseconds, for example 1700000000000.jpg.
                                        String fileName = System.currentTimeMillis() + ".jpg";
                                        ContentValues values = new ContentValues();
                                        values.put(MediaStore.Images.Media.TITLE, fileName);
                                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                        int cameraCount = Camera.getNumberOfCameras();
                                        // Removes each "{," pair and each "}"; for example "late
                                        // {,bus}" becomes "late bus", while a lone "{" stays.
                                        String comment = reasonEdit.getText().toString().replaceAll("\\{,", "").replaceAll("\\}", "");
                                        // Coordinates are sent as labelled strings; with no fix
                                        // yet this gives "Latitude=0.0".
                                        String lattitude="Latitude="+Letitude;
                                        String Longitude1="Longitude="+Longitude;
                                        String inout= radiobutton.getText().toString();
                                        Intent intent = new Intent(activity, AndroidCameraExample.class);
                                        intent.putExtra("UserID", usernameLabel);
                                        intent.putExtra("Zone", timeZone);
                                        intent.putExtra("let", lattitude);
                                        intent.putExtra("longi", Longitude1);
                                        intent.putExtra("comment", comment);
                                        intent.putExtra("inout", inout);
                                        intent.putExtra("address", "");

                                        activity.finish();
                                        startActivity(intent);
                                    } else {
                                        if (isInternetPresent) {

                                            String comment = reasonEdit.getText().toString().replaceAll("\\{,", "").replaceAll("\\}", "");
                                            String lattitude="Latitude="+Letitude;
                                            String Longitude1="Longitude="+Longitude;
                                            String inout= radiobutton.getText().toString();
                                            // The fixed string "a" fills slot 5; doInBackground
                                            // Base64-encodes it for the Pdate parameter.
                                            String imageString="a";
                                            // doInBackground reads by index: 0 id, 1 comment, 2
                                            // latitude, 3 longitude, 4 direction, 5 image string,
                                            // 6 zone, so this order must not change.
                                            String[] data = {usernameLabel, comment, lattitude, Longitude1,inout,imageString,timeZone};
                                            new POstAttendanceDataWithoutImage().execute(data);
                                        }
                                        else {
                                            // Offline path: stores the raw coordinates and a local
                                            // "yyyy-MM-dd HH:mm:ss" timestamp instead of posting,
                                            // with no message to the user.
                                            String comment = reasonEdit.getText().toString().replaceAll("\\{,", "").replaceAll("\\}", "");
                                            String inout = radiobutton.getText().toString();
                                            Calendar calander = Calendar.getInstance();
                                            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            String DateToStr = simpledateformat.format(calander.getTime());
                                            // A new DBManager is opened and closed around each
                                            // single insert.
                                            db = new DBManager(activity);
                                            db.open();
                                            db.InsertWithotImage(usernameLabel, comment, Letitude, Longitude, inout, DateToStr, timeZone);
                                            db.close();
                                        }

                                    }
                                }
                            }

                        } else {
                            Utils.showAlert(activity, getString(R.string.app_name), "Enter the reason");
                        }
                    } else {
                        Utils.showAlert(activity, getString(R.string.app_name), "Please check the in out punch.");
                    }

                } else {
                    // With no employee id, the message shown is the R.string.url text.
                    Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.url));
                }

            }

        }


    };

    /**
     * onPreExecute shows a progress dialog. doInBackground builds a GET URL from the data array
     * and keeps the raw response in getData. onPostExecute hides the dialog and reads the JSON
     * result.
     */
    private class POstAttendanceDataWithoutImage extends AsyncTask<String[], Void, Void> {
        String getData;
        @Override
        protected void onPreExecute() {
            // Showing progress dialog
            super.onPreExecute();
            ShowProgressDialog(activity, getString(R.string.Atta));
        }


        @Override
        protected Void doInBackground(String[]... arg0) {
            ServiceHandler sh = new ServiceHandler();
            String imageString = arg0[0][5];
            byte[] data = new byte[0];
            try {
                data = imageString.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Base64.DEFAULT ends the output with a newline, so "a" becomes "YQ==" plus a newline,
            // which trim removes before URL encoding.
            String encodePunchDate = Base64.encodeToString(data, Base64.DEFAULT);
            // Making a request to url and getting response
            String url1 = "http://" + url + "/Service1.svc/PunchWithoutImage?empid=" + encodeParam(arg0[0][0]) + "&comment=" + encodeParam(arg0[0][1].trim()) + "&logi=" + encodeParam(arg0[0][3].trim()) + "&lati=" + encodeParam(arg0[0][2].trim())  +  "&InOut=" + encodeParam(arg0[0][4].trim()) +  "&Pdate=" + encodeParam(encodePunchDate.trim()) + "&TZone=" + encodeParam(arg0[0][6]);

            // The response is kept in a field because onPostExecute, not this method, parses it.
            getData = sh.makeServiceCall(url1, false);
            return null;
        }

        /**
         * Encodes a value as UTF-8 form data, falling back to the raw value if encoding throws.
         */
        private String encodeParam(String value) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return value;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            hideProgressDialog();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A true PunchWithoutImageResult shows the saved alert, false shows the
                        // not-saved alert. Any exception, such as a null or non-JSON response or a
                        // missing key, is only printed, so no alert appears.
                        JSONObject mainObject = new JSONObject(getData);
                        Boolean atten = mainObject.getBoolean("PunchWithoutImageResult");
                        if (atten) {
                            Utils.showAlertWithFinish(activity, getString(R.string.app_name), getString(R.string.AttanSave), true);
                        }
                        else
                        {
                            Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.AttanNotSave));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }



    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }


    /**
     * Builds and shows a dialog that neither the back key nor a touch outside can dismiss.
     */
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.drawable.favicon);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        // The engine is stopped and shut down before super.onDestroy so the text-to-speech service
        // is released with the activity.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The save button is enabled only when US English is available; otherwise it keeps the
            // state it had in the layout.
            int result = tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {
                saveButton.setEnabled(true);
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }

    private void speakOut() {
        String text = textValue;
        // QUEUE_FLUSH drops any speech still queued and speaks textValue at once.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    public static int checkLocationSettings(Context context) {
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        try {
            // If the setting is missing, the mode stays LOCATION_MODE_OFF, so every high-accuracy
            // check treats the device as having location off.
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return locationMode;
    }

    protected synchronized void GoogleAppMap() {
        // Builds the client with the location API and this activity as both callbacks; it is not
        // connected here, since onStart connects it.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
