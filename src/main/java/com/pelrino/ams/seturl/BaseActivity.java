/*
 * Keeps one non-cancelable progress dialog in a static field, so any activity can show it and any
 * caller can later hide it.
 */
package com.pelrino.ams.seturl;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
	private static int i = -1;

	public static ProgressDialog dialog;

	public static void ShowProgressDialog(Activity activity, String Message) {

		// Dismisses an earlier dialog first, so only one stays on screen.
		if (dialog != null)
			dialog.dismiss();
		try {
			dialog = new ProgressDialog(activity);

			dialog.setMessage(Message);
			dialog.setCancelable(false);
			dialog.show();


		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void hideProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared whether or not it was showing, so the next show starts fresh.
		dialog = null;
	}
}
