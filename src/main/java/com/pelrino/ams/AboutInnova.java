/*
 * Shows a portrait screen with a toolbar, a welcome line and a web page in a WebView, but only
 * when ConnectionDetector reports an internet connection; otherwise it shows an alert dialog.
 * Before the page loads, the two values read from SharedPreference are compared, the second after
 * Base64 decoding as UTF-8. A mismatch sends the user to Login and closes this screen.
 */
package com.pelrino.ams;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.pelrino.ams.common.SharedPreference;
import com.pelrino.ams.seturl.BaseActivity;

import java.io.UnsupportedEncodingException;

public class AboutInnova extends BaseActivity {
	
	WebView wb;
	Toolbar toolbar;
	Activity activity;
	TextView tv;
	SharedPreference preference;
	Context context;
	ConnectionDetector cd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_innova);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Kept so the preference lookups and the mismatch branch can use and finish this screen.
		activity=this;
		preference = new SharedPreference();
		context = getApplicationContext();
		toolbar = (Toolbar) findViewById(R.id.tolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		cd = new ConnectionDetector(getApplicationContext());
		// With no connection, no views are looked up and nothing is loaded; only the dialog
		// appears.
		if (cd.isConnectingToInternet()) {
        wb=(WebView)findViewById(R.id.arvind);
        tv=(TextView)findViewById(R.id.main);
        Url_Connection url_Connection = new Url_Connection(context);
        String username = url_Connection.UserName();
    	tv.setText(getString(R.string.welcome)+" "+ username);


        String storedText2 = preference.getValue2(activity);
		
		String storedText = preference.getValue(activity);
		
		// The second stored value is Base64-encoded; send the user back to login if it differs
		byte[] datas = Base64.decode(storedText2, Base64.DEFAULT);
        String text;
		try {
			text = new String(datas, "UTF-8");
			// Example: if the first value is "abc" and the second is "YWJj", decoding gives "abc",
			// so the page loads.
			if (!storedText.equals(text)) {
				Intent i = new Intent(activity, Login.class);
				startActivity(i);
				activity.finish();
				Toast.makeText(activity, "Password does not match",Toast.LENGTH_SHORT).show();
				// Returning here skips loadUrl, so the finishing screen never loads the page.
				return;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		wb.loadUrl("http://www.vendor.example/about.html");

		}
		else {
			 showAlertDialog(this,"Internet Connection","You don't have internet connection.",false);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		
		 // Setting Dialog Title
		alertDialog.setTitle(title);
		
		 // Setting Dialog Message
        alertDialog.setMessage(message);
        
        // Setting alert dialog icon
        alertDialog.setIcon((status) ? R.drawable.favicon : R.drawable.favicon);
        
        // Showing Alert Message
        alertDialog.setCancelable(true);
        // The back key can still dismiss the dialog because it is cancelable, but touching outside
        // it cannot.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
	}
	}
