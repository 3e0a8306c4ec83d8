/*
 * Gives read-only access to values kept in the app's private "AMS" preferences store, with one
 * getter per key, and checks whether the device sets its clock automatically. The constructor
 * opens the store, so each getter works only on a constructed instance.
 */
package com.pelrino.ams;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class Url_Connection {
	Context context;
	private SharedPreferences prf;

	public Url_Connection(Context context) {
		this.context = context;
		// Every getter reads this "AMS" file and returns null or false for absent keys.
		prf = context.getSharedPreferences("AMS", Context.MODE_PRIVATE);
	}

	public String Url() {
		return prf.getString("aurl", null);
	}

	public String UserName() {
		return prf.getString("u_name", null);
	}

	/**
	 * Reads the "username" key, while UserName reads "u_name".
	 */
	public String UesrID() {
		return prf.getString("username", null);
	}

	public boolean isSelfy() {
		return prf.getBoolean("IsSelfi", false);
	}

	public boolean isSalary() {
		return prf.getBoolean("salary", false);
	}

	public boolean isRegularization() {
		return prf.getBoolean("Regularization", false);
	}

	public String LeaveBalance() {
		return prf.getString("leavecodePay", null);
	}

	public String CoffBalance() {
		return prf.getString("Coffdetail", null);
	}

	public String MyEmployee() {
		return prf.getString("myEmployee", null);
	}

	public boolean isHOD() {
		return prf.getBoolean("isHoD", false);
	}
	
	public boolean isTrackng() {
		return prf.getBoolean("Tracking", false);
	}

	/**
	 * Returns true only when the global AUTO_TIME setting equals 1. If that setting is absent, the
	 * exception is printed and false is returned.
	 */
	public boolean AutosetDateTime() {
		boolean autoTime = false;
		try {
			autoTime = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME)==1;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			
		}
		return autoTime;
	}
}
