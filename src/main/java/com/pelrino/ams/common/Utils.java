/*
 * Small static helpers shared by screens: OK alerts, a blank-text test, server date parsing and
 * loading a typeface from the app's assets.
 */
package com.pelrino.ams.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	/**
	 * Same alert, but OK leaves the activity open.
	 */
	public static void showAlert(Activity activity, String title, String message) {
		showAlertWithFinish(activity, title, message, false);
	}

	/**
	 * Shows a message with an OK button; when finish is true, OK closes the activity too.
	 */
	public static void showAlertWithFinish(final Activity activity, final String title, final String message, final boolean finish) {
		// Posting to the UI thread lets background tasks call this; the dialog cannot be cancelled
		// by Back or an outside tap, so OK is the only way out.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
						.setTitle(title)
						.setMessage(message)
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (finish) {
									activity.finish();
								}
							}
						}).show();
			}
		});
	}

	public static boolean isEmpty(String text) {
		// Whitespace-only text counts as empty, so "  " gives true.
		return text == null || text.trim().length() == 0;
	}

	/**
	 * Parses a server date, dd-MM-yyyy; null when it is not one.
	 */
	public static Date getDate(String date) {
		try {
			// A fresh formatter per call avoids sharing one, since SimpleDateFormat is not
			// thread-safe.
			return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static Typeface SetCustomFont(String font, Context context) {
		return Typeface.createFromAsset(context.getAssets(), font);
	}
}
