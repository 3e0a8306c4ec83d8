/*
 * Validates the old, new and confirm fields locally when the button is tapped, then runs
 * ChangeTask. ChangeTask calls the ChangePassword endpoint with the user id and both passwords as
 * path segments. The reply's ChangePasswordResult decides the outcome: a missing or non-JSON reply
 * shows a server alert, false marks the old-password field, and true stores the new password and
 * returns to MainActivity.
 */
package com.pelrino.ams;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.pelrino.ams.common.SharedPreference;
import com.pelrino.ams.common.Utils;
import com.pelrino.ams.seturl.BaseActivity;
import com.pelrino.ams.view.CustomEdittextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the employee's password on the server and keeps the new one, so the password checks of
 * the other screens pass.
 */
public class ChangPassword extends BaseActivity {

    private Activity activity;
    private CustomEdittextView oldPass;
    private CustomEdittextView newPass;
    private CustomEdittextView confirmPass;
    String SetUrl;
    String usernameLabel;
    /**
     * old and pass are set in onClick before ChangeTask starts, and its background thread reads
     * them from these fields.
     */
    String old;
    String pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Url_Connection url_connection = new Url_Connection(getApplicationContext());
        SetUrl = url_connection.Url();
        usernameLabel = url_connection.UesrID();

        oldPass = (CustomEdittextView) findViewById(R.id.oldpass);
        newPass = (CustomEdittextView) findViewById(R.id.newpass);
        confirmPass = (CustomEdittextView) findViewById(R.id.confirmpass);
        Button change = (Button) findViewById(R.id.change);

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                old = oldPass.getText().toString();
                pass = newPass.getText().toString();
                // The checks run in order and stop at the first failure, so only one field shows
                // an error. The confirm comparison is exact with no trim, so "abc " does not match
                // "abc".
                if (old.length() == 0) {
                    oldPass.setError(getString(R.string.enter_password));
                } else if (pass.length() == 0) {
                    newPass.setError(getString(R.string.enter_password));
                } else if (!pass.equals(confirmPass.getText().toString())) {
                    confirmPass.setError(getString(R.string.password_mismatch));
                } else {
                    new ChangeTask().execute();
                }
            }
        });
    }

    class ChangeTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            ShowProgressDialog(activity, getString(R.string.loaddata));
        }

        @Override
        protected String doInBackground(Void... args) {
            ServiceHandler sh = new ServiceHandler();
            // Uri.encode also escapes '/', so a password such as "a/b" travels as "a%2Fb" and
            // stays one path segment.
            return sh.makeServiceCall("http://" + SetUrl + "/Service1.svc/ChangePassword/" + Uri.encode(usernameLabel) + "/" + Uri.encode(old) + "/" + Uri.encode(pass), false);
        }

        @Override
        protected void onPostExecute(String data) {
            hideProgressDialog();
            boolean changed;
            try {
                // A null reply makes the JSONObject constructor throw NullPointerException, which
                // is why that exception is caught with JSONException.
                changed = new JSONObject(data).getBoolean("ChangePasswordResult");
            } catch (JSONException | NullPointerException e) {
                Utils.showAlert(activity, "Server not found", "Kindly try after sometime Or Contact your administrator");
                return;
            }
            if (!changed) {
                oldPass.setError(getString(R.string.old_password_wrong));
                return;
            }
            // The new password is stored only after the server confirms the change, so the local
            // copy and the server stay in step.
            new SharedPreference().save(activity, pass);
            Toast.makeText(activity, getString(R.string.password_changed), Toast.LENGTH_LONG).show();
            // CLEAR_TOP removes any activities above an existing MainActivity instead of stacking
            // another one.
            startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }
}
