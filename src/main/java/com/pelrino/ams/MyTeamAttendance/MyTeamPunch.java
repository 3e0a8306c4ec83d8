/*
 * Lets a user punch a team member in or out from the field. It shows the member's name and a map,
 * waits for a location fix from the fused location provider, then hands the member ID, the in/out
 * flag, the coordinates and the device time zone to the camera screen. onCreate builds the
 * GoogleApiClient and onStart connects it. onConnected then starts high-accuracy updates about
 * once a second and reads the last known fix. Each fix is stored in Letitude and Longitude and
 * enables the punch button, and the map is loaded only when a last known fix exists. When the
 * device is not in high-accuracy location mode, the screen closes and opens the system location
 * settings.
 */
package com.pelrino.ams.MyTeamAttendance;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelrino.ams.BrodcastClass.AndroidCameraExample;
import com.pelrino.ams.R;

import java.util.Calendar;
import java.util.TimeZone;

public class MyTeamPunch extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {
    protected GoogleApiClient googleApiClient;
    protected LocationRequest locationRequest;
    protected Location location;
    /**
     * Latest latitude, set by onConnected or onLocationChanged and read by the punch click and the
     * map marker. It stays 0.0 until the first fix.
     */
    protected double Letitude;
    protected double Longitude;
    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    private Context context;
    private String UserID;
    private Button b1;
    private RadioButton r1, r2;
    private RadioGroup radioGroup;
    /**
     * "I" or "O", taken from the INOUT extra. It stays null for any other value or when no UserID
     * was passed, and the punch click then does nothing.
     */
    private String InOut = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team_punch);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        GoogleAppMap();
        context = getApplicationContext();
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
       b1 = (Button) findViewById(R.id.btnPunchsave);
        b1.setEnabled(false); // until the first location fix
        r1=(RadioButton)findViewById(R.id.radioButton1);
        r2 = (RadioButton) findViewById(R.id.radioButton2);
       radioGroup= (RadioGroup)findViewById(R.id.radioGroup);
        Intent intent = getIntent();
        UserID = intent.getStringExtra("UserID");
        String UserName = intent.getStringExtra("UserName");
        String inout=intent.getStringExtra("INOUT");

        TextView textemp= (TextView)findViewById(R.id.username);
        textemp.setText(UserName);
        // The radio buttons only mirror the direction chosen by the caller. For example, INOUT
        // "OUT" checks the second button and sets InOut to "O".
        if(UserID!=null)
        {
            if(inout.equals("IN"))
            {
                r1.setChecked(true);
                InOut="I";
            }
            if(inout.equals("OUT"))
            {
                r2.setChecked(true);
                InOut="O";
            }
        }
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InOut != null) {
                    Calendar cal = Calendar.getInstance();
                    TimeZone tz = cal.getTimeZone();

                    // Coordinates travel as labelled text, so a latitude of 12.5 becomes
                    // "Latitude=12.5". The camera screen gets them along with the time zone ID,
                    // such as "Asia/Kolkata", and an empty address.
                    String defaultLatLong = "Latitude=" + Letitude;
                    String defaultLongLong = "Longitude=" + Longitude;
                    Intent CamearaIntent = new Intent(MyTeamPunch.this, AndroidCameraExample.class);
                    CamearaIntent.putExtra("UserID", UserID);
                    CamearaIntent.putExtra("Zone", tz.getID());
                    CamearaIntent.putExtra("let", defaultLatLong);
                    CamearaIntent.putExtra("longi", defaultLongLong);
                    CamearaIntent.putExtra("comment", "Field Punch");
                    CamearaIntent.putExtra("inout", InOut);
                    CamearaIntent.putExtra("address", "");
                    // Finishing first takes this screen off the back stack, so leaving the camera
                    // screen does not come back here. startActivity still runs on the finishing
                    // activity.
                    MyTeamPunch.this.finish();
                    MyTeamPunch.this.startActivity(CamearaIntent);

                }

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting leads to onConnected on success, or to onConnectionFailed, which does
        // nothing.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }else {
            int locationMode = checkLocationSettings(context);
            if (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY){

            } else {
                Toast.makeText(getApplicationContext(), "Please select high accuracy mode", Toast.LENGTH_LONG).show();
                finish();
                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart connects again and onConnected asks for the updates again
        if (googleApiClient.isConnected()) {
            // Updates are removed while the client is still connected, because the removal call
            // goes through that client.
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }
    }

    /**
     * Reads the system location mode. A missing setting counts as LOCATION_MODE_OFF, so callers
     * treat it like any mode other than high accuracy and send the user to the settings screen.
     */
    public static int checkLocationSettings(Context context) {
        int locationMode;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            locationMode = Settings.Secure.LOCATION_MODE_OFF;
        }
        return locationMode;
    }
    /**
     * Only builds the client, with the location API and this activity as both callback listeners;
     * it does not connect.
     */
    protected synchronized void GoogleAppMap()
    {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }



    @Override
    public void onConnected(final Bundle bundle) {

        // Without either location permission no updates are requested and the button stays
        // disabled. No permission prompt is shown here.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Asks for a fix about every 1000 ms; each one arrives in onLocationChanged.
        locationRequest.setInterval(1000);
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        // The last known fix can be null right after connecting. In that case the button waits for
        // the first onLocationChanged, and the map is not loaded by this path.
        location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

        if(location!=null)
        {
            Letitude = location.getLatitude();
            Longitude = location.getLongitude();
            b1.setEnabled(true);
            mapFragment.getMapAsync(this);
        }
        else {
            int locationMode = checkLocationSettings(context);
            // In high-accuracy mode nothing more happens here; the updates already requested
            // supply the fix.
            if (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {

            } else {
                Toast.makeText(getApplicationContext(), "Please select high accuracy mode", Toast.LENGTH_LONG).show();
                finish();
                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }


    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnecting triggers onConnected again, which requests the updates again.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the stored coordinates change; the marker placed in onMapReady is not moved.
        Letitude = location.getLatitude();
        Longitude = location.getLongitude();
        b1.setEnabled(true);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Add a marker at the current location and move the camera
        LatLng sydney = new LatLng(Letitude, Longitude);
        mMap.addMarker(new MarkerOptions().position(sydney).title("Your location"));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        // setMyLocationEnabled needs a location permission, so it is skipped without one. The
        // marker above is still shown.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        mMap.setMyLocationEnabled(true);
        mMap.setMinZoomPreference(30.0f);
        mMap.setMaxZoomPreference(15.0f);
    }



}
