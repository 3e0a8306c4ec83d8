/*
 * Lets the user type a server address, checks it by calling that server's status service in the
 * background, and on a true result saves the address under key aurl in the AMS preferences and
 * opens Login. The click handler validates the field, copies its text into set, and then starts
 * the Seturl task, which reads set on its background thread. Each failure is shown in an alert
 * whose OK button clears the field, so the user retypes the address.
 */
package com.pelrino.ams.seturl;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrino.ams.Login;
import com.pelrino.ams.R;
import com.pelrino.ams.ServiceHandler;
import com.pelrino.ams.Url_Connection;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUrl extends AppCompatActivity  {



    Context context;

    private EditText text;



    private String set ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seturl);

        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = getApplicationContext();

        text = (EditText) findViewById(R.id.enterurl);



        Button submit = (Button) findViewById(R.id.submit);

        Url_Connection uc = new Url_Connection(context);
        uc.Url();
        uc.UserName();



            submit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // An empty field gets an inline error here, and the click goes no
                            // further.
                            if (passValidation()) {

                                // Must be assigned before the task starts, because doInBackground
                                // builds its request from this field.
                                set=text.getText().toString();

                                if (set.isEmpty() && set.equals("")) {
                                    ShowErrorMessage("Error", "Please Enter Server Url");
                                } else {
                                    Seturl obj = new Seturl();
                                    obj.execute();
                                }
                            }
                        }
                    });
        }


    public boolean passValidation() {
        boolean readyToProceed = true;

        // Only zero length fails, so text made only of spaces passes.
        if (text.getText().toString().length() == 0) {
            text.setError("Enter Server Url");
            readyToProceed = false;

        }
        return readyToProceed;
    }
    private void ShowErrorMessage(String title, String Message) {

        AlertDialog.Builder alert = new AlertDialog.Builder(SetUrl.this);
        alert.setTitle(title);
        alert.setMessage(Message);
        // OK empties the entry, ready for a new address.
        alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // positive button logic
                text.setText("");
            }
        });



        alert.show();

    }

    /**
     * Checks that the entered server answers the status call and saves its address.
     */
    class Seturl extends AsyncTask<Void, Void, Void> {

        /**
         * The task's own dialog, separate from BaseActivity's static one; it is shown in
         * onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog dialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog = new ProgressDialog(SetUrl.this);
            dialog.setMessage("Checking Server Connection...");
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... args) {

            try {

                ServiceHandler sh = new ServiceHandler();
                // The entered text goes between the scheme and the status path, so it must be a
                // host, optionally with a port, with no scheme of its own.
                String jsonStr = sh.makeServiceCall("http://"+set+"/Service1.svc/ServiceStatus/1", false);

                Log.d("Response: ", "=> " + jsonStr);

                // A reply of "Error" or an empty string means the server could not be reached; a
                // null reply makes equals throw, which the NullPointerException handler below
                // catches.
                if (!(jsonStr.equals("Error") || jsonStr.equals(""))) {

                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);

                        // getBoolean throws JSONException when the key is missing or is not a
                        // boolean, which leads to the "Unknown error" alert.
                        Boolean authtype = jsonObj
                                .getBoolean("ServiceStatusResult");
                        if (authtype) {
                            // commit writes synchronously on this background thread, and the
                            // address is saved before Login is started so that Login can read it.
                            getApplicationContext().getSharedPreferences("AMS", Context.MODE_PRIVATE).edit().putString("aurl",set).commit();

                            dialog.dismiss();
                            // Finishing this screen first keeps it off the back stack once Login
                            // opens.
                            finish();
                            Intent intent = new Intent(SetUrl.this,Login.class);
                            startActivity(intent);


                        } else {
                            // Alerts must be built on the UI thread, so every error path here
                            // posts its alert through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowErrorMessage("Server not found",
                                            "Server name you entered is not correct. Please check again or contact Administrator. ");
                                }
                            });
                        }
                    } catch (JSONException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShowErrorMessage("Error","Unknown error");
                            }
                        });


                    }

                } else {


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            ShowErrorMessage("Server not found",
                                    "Server name you entered is not correct. Please check again or contact Administrator. ");
                        }
                    });

                }

            }

            catch(NullPointerException ne){
                // A null response or another null value reached during the check lands here and is
                // shown as a missing URL.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowErrorMessage("Error","Please Enter Server Url");
                    }
                });


            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs after every outcome; on success the dialog was already dismissed once in
            // doInBackground.
            dialog.dismiss();


        }

    }

    }
