/*
 * Stores and reads small app settings in Android SharedPreferences: one string in the AOP_PREFS
 * file, and a second string plus two flags in the file named by prf_Password. prf_Password and
 * IsHOD_NAME hold the same name, so the second string, the HOD flag and the change-date flag share
 * one file. clearSharedPreference and removeValue touch only AOP_PREFS. Each method opens the file
 * from the given Context on every call, so an instance holds no state.
 */
package com.pelrino.ams.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {

    public static final String PREFS_NAME = "AOP_PREFS";
    public static final String PREFS_KEY = "AOP_PREFS_String";
    public static final String prf_Password = "Pass";
    public static final String prf_Key = "Pass_Key";
    public static final String IsHOD_NAME = "Pass";
    public static final String IsHOD_Key = "Pass_Key1";
    public static final String ChangeDate_Key = "ChangeDate_Key";

    public SharedPreference() {
        super();
    }

    /**
     * Writes with apply, so a read right after sees the new value from the in-memory copy while
     * the disk write may still be pending.
     */
    public void save(Context context, String text) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        editor.putString(PREFS_KEY, text);

        editor.apply();
    }

    public void save12(Context context, String text) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(prf_Password, Context.MODE_PRIVATE);
        editor = settings.edit();

        editor.putString(prf_Key, text);

        editor.apply();
    }

    public void IsHODSave(Context context, boolean text) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(IsHOD_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        editor.putBoolean(IsHOD_Key, text);

        editor.apply();
    }
    /**
     * Uses its own key in the same file as IsHODSave, so neither flag overwrites the other.
     */
    public void ChangeDateSave(Context context, boolean text) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(IsHOD_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        editor.putBoolean(ChangeDate_Key, text);

        editor.apply();
    }



    /**
     * Returns null when nothing has been saved yet, and getValue2 does the same; getIsHODValue
     * falls back to false.
     */
    public String getValue(Context context) {
        SharedPreferences settings;
        String text;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);


        text = settings.getString(PREFS_KEY, null);
        return text;

    }
    public String getValue2(Context context) {
        SharedPreferences settings;
        String text;

        settings = context.getSharedPreferences(prf_Password, Context.MODE_PRIVATE);


        text = settings.getString(prf_Key, null);
        return text;

    }
    public boolean getIsHODValue(Context context) {
        SharedPreferences settings;
        boolean text;

        settings = context.getSharedPreferences(IsHOD_NAME, Context.MODE_PRIVATE);


        text = settings.getBoolean(IsHOD_Key, false);
        return text;

    }


    /**
     * Uses commit, which writes synchronously on the calling thread. It clears only AOP_PREFS, so
     * the password key and both flags stay in place.
     */
    public void clearSharedPreference(Context context) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        editor.clear();
        editor.commit();
    }

    public void removeValue(Context context) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        editor.remove(PREFS_KEY);
        editor.commit();
    }
}
