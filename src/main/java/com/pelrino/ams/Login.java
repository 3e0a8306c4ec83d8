/*
 * Checks for a stored server host first and hands over to SetUrl when there is none. Otherwise the
 * button validates the two fields and runs CheckLogin, which calls the Login endpoint with both
 * values as path segments. A non-empty LoginResult counts as success: the id, name and
 * head-of-department flag go into the AMS preferences, the password goes into SharedPreference,
 * BackgroundSer is started and MainActivity opens.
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

import com.pelrino.ams.BackgroundDataPost.BackgroundSer;
import com.pelrino.ams.common.SharedPreference;
import com.pelrino.ams.common.Utils;
import com.pelrino.ams.seturl.BaseActivity;
import com.pelrino.ams.seturl.SetUrl;
import com.pelrino.ams.view.CustomEdittextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. Without a saved server it opens SetUrl; otherwise it checks the employee id and
 * password with the server and keeps what the other screens read before opening the home screen.
 */
public class Login extends BaseActivity {

    private Activity activity;
    private CustomEdittextView empId;
    private CustomEdittextView password;
    String url;
    /**
     * emp and pwd are set in onClick, then read by CheckLogin on its background thread and again
     * in onPostExecute.
     */
    String emp;
    String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        url = new Url_Connection(getApplicationContext()).Url();
        // Returning before setContentView matters: the login views do not exist on this path, and
        // the button code below would fail.
        if (url == null) {
            startActivity(new Intent(activity, SetUrl.class));
            finish();
            return;
        }
        setContentView(R.layout.login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        empId = (CustomEdittextView) findViewById(R.id.empid);
        password = (CustomEdittextView) findViewById(R.id.password);
        Button login = (Button) findViewById(R.id.login);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The employee id is trimmed but the password is not, so spaces are part of the
                // password.
                emp = empId.getText().toString().trim();
                pwd = password.getText().toString();
                if (emp.length() == 0) {
                    empId.setError(getString(R.string.enter_empid));
                } else if (pwd.length() == 0) {
                    password.setError(getString(R.string.enter_password));
                } else {
                    new CheckLogin().execute();
                }
            }
        });
    }

    // Asks the server for the employee's name and head-of-department flag; an empty name means the id or password is wrong.
    class CheckLogin extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            ShowProgressDialog(activity, getString(R.string.loaddata));
        }

        @Override
        protected String doInBackground(Void... args) {
            ServiceHandler sh = new ServiceHandler();
            // Uri.encode escapes '/' as well, so an id or password containing one stays a single
            // path segment.
            return sh.makeServiceCall("http://" + url + "/Service1.svc/Login/" + Uri.encode(emp) + "/" + Uri.encode(pwd), false);
        }

        @Override
        protected void onPostExecute(String data) {
            hideProgressDialog();
            String name;
            boolean hod;
            try {
                JSONObject answer = new JSONObject(data);
                name = answer.getString("LoginResult");
                // optBoolean yields false when IsHOD is missing or not a boolean, so an older
                // reply logs in as a non-head.
                hod = answer.optBoolean("IsHOD");
            } catch (JSONException | NullPointerException e) {
                Utils.showAlert(activity, "Server not found", "Kindly try after sometime Or Contact your administrator");
                return;
            }
            // A present but empty LoginResult means the credentials were rejected, not that the
            // server failed.
            if (name.length() == 0) {
                Toast.makeText(activity, getString(R.string.login_failed), Toast.LENGTH_LONG).show();
                return;
            }
            // apply() writes asynchronously; the keys username, u_name and isHoD are what other
            // screens read under the AMS file.
            getSharedPreferences("AMS", MODE_PRIVATE).edit().putString("username", emp).putString("u_name", name).putBoolean("isHoD", hod).apply();
            // Stores the typed password, which ChangPassword later replaces, so the other screens'
            // password checks can compare against it.
            new SharedPreference().save(activity, pwd);
            startService(new Intent(activity, BackgroundSer.class));
            startActivity(new Intent(activity, MainActivity.class));
            finish();
        }
    }
}
