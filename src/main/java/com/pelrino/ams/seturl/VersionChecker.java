package com.pelrino.ams.seturl;

import android.os.AsyncTask;

import com.pelrino.ams.ServiceHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the newest version of this app from its app store page; null when it cannot.
 * The page is the system property "ams.store" (default: the store's page) followed by the package.
 */
public class VersionChecker extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... params) {
        String store = System.getProperty("ams.store", "https://play.google.com/store/apps/details?id=");
        String page = new ServiceHandler().makeServiceCall(store + "com.pelrino.ams", false);
        Matcher m = Pattern.compile("itemprop=\"softwareVersion\">\\s*([^<]*?)\\s*<").matcher(page == null ? "" : page);
        return m.find() ? m.group(1) : null;
    }
}
