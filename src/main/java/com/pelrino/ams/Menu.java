/*
 * Portrait menu screen that checks for a connection through ConnectionDetector. With a connection,
 * it greets the user with the name from Url_Connection.UserName() and wires two buttons, one
 * opening Add_AttT and the other Month_Att. Without one, neither button gets a listener and a
 * dialog is shown instead. The toolbar is set up before the check, so the up arrow appears in both
 * cases.
 */
package com.pelrino.ams;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Menu extends AppCompatActivity {
    Button Add;
    Button view;
    TextView tv;

    /**
     * Application context, handed to Url_Connection instead of the activity itself.
     */
    Context context;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context = getApplicationContext();


        cd = new ConnectionDetector(getApplicationContext());
        // Check if Internet present
        isInternetPresent = cd.isConnectingToInternet();

        Toolbar toolbar = (Toolbar) findViewById(R.id.tolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Every view lookup and listener below depends on this one check made at creation;
        // regaining a connection later does not wire the buttons.
        if (isInternetPresent) {
            tv = (TextView) findViewById(R.id.main);
            String Uesr_Name = new Url_Connection(context).UserName();
            tv.setText("Welcome  " + Uesr_Name);

            Add = (Button) findViewById(R.id.btn_add);
            view = (Button) findViewById(R.id.btn_view);

            // Each tap starts a new activity on top of this one, so pressing back from it returns
            // to this menu.
            Add.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Menu.this, Add_AttT.class);
                    startActivity(intent);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Menu.this, Month_Att.class);
                    startActivity(intent);
                }
            });
        } else {
            // Passes the activity rather than the stored application context, because an
            // AlertDialog needs an activity window to attach to.
            showAlertDialog(this, "Internet Connection", "You don't have internet connection.", false);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Unlike the dialogs on the other screens, setCancelable(false) stops the back key from
     * closing this one, and no buttons are added to it.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setIcon((status) ? R.drawable.favicon : R.drawable.favicon);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }
}
