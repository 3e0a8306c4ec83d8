/*
 * Shows a portrait screen with an up-arrow toolbar. When ConnectionDetector reports a connection,
 * it greets the user by the name stored under "u_name" in the "AMS" preferences and loads a fixed
 * page into a WebView. Without a connection, the views are never bound and only an alert is shown.
 */
package com.pelrino.ams;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class MapActivity extends AppCompatActivity {

    WebView wb;
    TextView tv;
    Toolbar toolbar;
    ConnectionDetector cd;
    /**
     * Starts false and is overwritten once in onCreate; the views are bound only when it ends up
     * true.
     */
    Boolean isInternetPresent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        toolbar = (Toolbar) findViewById(R.id.tolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns this toolbar here only because setSupportActionBar ran just
        // above; reordering these calls breaks both lines.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cd = new ConnectionDetector(getApplicationContext());
        // Check if Internet present
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            wb = (WebView) findViewById(R.id.arvind);
            tv = (TextView) findViewById(R.id.main);


            SharedPreferences pref = getApplicationContext().getSharedPreferences("AMS", Context.MODE_PRIVATE);
            // If no name is stored, the greeting reads "Welcome  null", since string concatenation
            // turns a null reference into that text.
            String Uesr_Name = pref.getString("u_name", null);

            tv.setText("Welcome  " + Uesr_Name);

            wb.loadUrl("http://www.w3schools.com/html/html5_geolocation.asp");

        } else {
            showAlertDialog(MapActivity.this, "Internet Connection",
                    "You don't have internet connection.", false);

        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    /**
     * Builds and shows the dialog at once with no buttons; the back key can dismiss it, a tap
     * outside cannot.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setIcon((status) ? R.drawable.favicon : R.drawable.favicon);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
