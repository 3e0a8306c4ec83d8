/*
 * Uploads locally stored attendance punches to the web service every five minutes while a network
 * is connected. Each timer tick goes to a main-thread handler: displayData checks connectivity,
 * then doServiceWork runs only if Punchdata.db exists. It starts DataPost, which sends the punch
 * photo as the POST body, or POstAttendanceDataWithoutImage, which makes a plain service call,
 * depending on the stored selfie flag. Both tasks read every InOut row, send one request per row
 * and delete each row the server accepts. They delete the whole database file once every row read
 * was accepted, passing row values through shared fields.
 */
package com.pelrino.ams.BackgroundDataPost;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pelrino.ams.ConnectionDetector;
import com.pelrino.ams.LocalDataBase.DBManager;
import com.pelrino.ams.ServiceHandler;
import com.pelrino.ams.Url_Connection;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class BackgroundSer extends Service {
    private static DBManager db;
    /**
     * Static and overwritten for each row, so they hold the values of the row being sent at that
     * moment.
     */
    private static String id,usernameLabel;
    byte[] photo;
    long aLong = 60 * 1000 * 5;
    String Comment;
    String Longi;
    String Leti;
    String InOut,Timezone;
    String DateamdTime;
    String SetUrl;

    SQLiteDatabase myDataBase;
    String myPath;
    String base64;

    String ImeiNo = null;

    /**
     * The service itself, used as the Context for toasts, database deletion and Url_Connection.
     */
    final Context context = this;
    private Handler handler;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    private PowerManager.WakeLock wl;

    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Handed to bound clients, which reach this instance through MyBinder.getService.
     */
    private final IBinder mBinder = new MyBinder();// interface for clients that bind
    boolean attendanceLogged;
    String errror;
    int codeOnly;
    private static String strAdd;
    /**
     * A plain void method, not a constructor; calling it replaces the handler with one on the
     * given context's main looper.
     */
    public void  BackgroundSer(Context context){
        handler = new Handler(context.getMainLooper());
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return mBinder;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs on the main thread, so this handler posts to the main looper.
        // runOnUiThread, and with it every timer tick, relies on that.
        handler = new Handler();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        _startService();
        // START_STICKY lets the system restart the service after killing it, which calls
        // onStartCommand again and so starts a fresh timer.
        return START_STICKY;
    }
    /**
     * Static, so the cancel in _startService also stops a timer left by an earlier instance of the
     * service.
     */
    private static Timer timer;
    private void _startService() {
        if (timer != null) timer.cancel(); // one upload task, also after a stop
        timer = new Timer();
        // First tick after 1000 ms, then every 300000 ms (5 × 60 × 1000). The run method only
        // posts to the handler, so displayData runs on the main thread, where AsyncTask.execute
        // can be called.
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            displayData();
                        } catch (IllegalStateException ex) {
                            Toast.makeText(context, "Run time error", Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                        }catch (RuntimeException rex) {
                            Toast.makeText(context, "Run time error", Toast.LENGTH_SHORT).show();
                            rex.printStackTrace();
                        }

                    }
                });
            }
        }, 1000, 5 * 60 * 1000);
        Log.i(getClass().getSimpleName(), "FileScannerService Timer started....");
    }
    String ts;
    private void doServiceWork() {
        // The file check below skips the whole upload when no punch database has been created. It
        // is also skipped after a full upload, because onPostExecute deletes the file.
        myPath=getDatabasePath("Punchdata.db").getPath();

        File databaseFile=new File(myPath);
        if (databaseFile.exists()) {
            Url_Connection u = new Url_Connection(context);
            SetUrl = u.Url();
            // The flag is read again on every tick, so a changed setting picks the other upload
            // task from the next tick on.
            IsSelfi = u.isSelfy();

            if (IsSelfi) {
                new DataPost().execute();
            } else {
                new POstAttendanceDataWithoutImage().execute();
            }
        }
    }
    //stop service
    private void _shutdownService() {
        if (timer != null) timer.cancel();
        Log.i(getClass().getSimpleName(), "Timer stopped...");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        _shutdownService();
    }
    private void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        // String.valueOf turns a null column into the text "null" rather than throwing. For
        // example, "a b" is sent as "a+b".
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
    //show alert
    public void showAlertDialog(Context context, String title, String message,Boolean status) {
        // Builds and shows a dialog with only a title and message, with no buttons; the status
        // argument is not read.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Showing Alert Message
        alertDialog.show();
    }
    boolean IsSelfi;
    /**
     * Sends each stored punch's photo blob as a raw image body, with the other fields as query
     * parameters of SaveImage2.
     */
    class DataPost extends AsyncTask<Void, Void, Void> {

        SQLiteDatabase db;
        int rows, posted; // stored punches read, and those the server took

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Uses the path set in doServiceWork, which must run before execute. The handle goes
            // into the shared myDataBase field.
            myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

            Cursor cu = myDataBase.rawQuery("SELECT  * FROM InOut", null);
            rows = cu.getCount();

            // looping through all rows and posting them
            JSONArray jsonarray = new JSONArray();
            // On an empty table moveToFirst leaves the cursor after the last row, so the while
            // loop never runs. rows = 0 = posted then leads to deleting the file.
            cu.moveToFirst();

            while (!cu.isAfterLast()) {

                JSONObject jsonObject = new JSONObject();
                int totalColumn = cu.getColumnCount();
                for (int i = 0; i < totalColumn; i++) {
                    if (cu.getColumnName(i) != null) {
                        try {
                            // Only the first column with a non-null name is examined (see the
                            // break below). When its value is non-null, the whole row is read by
                            // fixed positions: 0 id, 1 user, 2 comment, 3 latitude, 4 longitude, 5
                            // in/out, 6 date-time, 7 photo, 9 time zone.
                            if (cu.getString(i) != null) {
                                Log.d("TAG_NAME", cu.getString(i));
                                id = cu.getString(0);
                                usernameLabel = cu.getString(1);
                                Comment = cu.getString(2);
                                Leti = cu.getString(3);
                                Longi= cu.getString(4);
                                InOut = cu.getString(5);
                                DateamdTime = cu.getString(6);
                                Timezone=cu.getString(9);
                                byte[] data = new byte[0];
                                try {
                                    data = DateamdTime.getBytes("UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // Base64.DEFAULT ends the output with a newline, which the trim in
                                // the URL strips before encoding.
                                String encodedDate = Base64.encodeToString(data, Base64.DEFAULT);


                                photo = cu.getBlob(7);

                                DefaultHttpClient client = new DefaultHttpClient();
                                // Spaces in the comment become "-" before encoding, so "on site"
                                // is sent as "on-site". A null comment throws here and is caught
                                // below, and that row is kept for the next tick.
                                String requestURL = "http://" + SetUrl + "/PostImage.svc/SaveImage2?fn=" + encodeParam(usernameLabel) + "&comment=" +
                                        encodeParam(Comment.replace(" ","-").trim()) + "&logi=" + encodeParam(Longi.trim()) +
                                        "&lati=" + encodeParam(Leti.trim()) + "&InOut=" + encodeParam(InOut.trim()) + "&Pdate=" + encodeParam(encodedDate.trim())+ "&TZone=" + encodeParam(Timezone);

                                try {
                                    HttpPost httppost = new HttpPost(requestURL);
                                    httppost.setHeader("Content-Type", "image/jpg");
                                    // The blob bytes are the entire request body, labelled
                                    // image/jpg.
                                    ByteArrayEntity entity = new ByteArrayEntity(photo);
                                    httppost.setEntity(entity);

                                    HttpResponse response = client.execute(httppost);
                                    String returnString = String.valueOf(response.getStatusLine());
                                    Log.d("Response: ", "=> " + response);

                                    BufferedReader reader=new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"UTF-8"));

                                    String resp = reader.readLine();
                                    //status
                                    final StatusLine mStatus = response.getStatusLine();

                                    errror=mStatus.getReasonPhrase();
                                    codeOnly = mStatus.getStatusCode();
                                    // Only HTTP 200 counts as accepted. Any other status keeps the
                                    // row for the next tick and leaves posted below rows, so the
                                    // file survives.
                                    if (codeOnly == 200) {
                                        posted++;
                                        myDataBase.delete("InOut", "_id=?", new String[]{id}); // posted once only
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }


                            } else {
                                // Reached only when the first column's value is null; the row is
                                // then neither sent nor deleted.
                                jsonObject.put(cu.getColumnName(i), "");
                            }

                        } catch (Exception e) {
                            Log.d("TAG_NAME", e.getMessage());
                        }
                        break; // the row is posted once

                    }
                }

                jsonarray.put(jsonObject);
                cu.moveToNext();

            }
            cu.close();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Deletes the file only when every row read was accepted. For example, 3 rows read and
            // 2 accepted leaves the file and its one remaining row for the next tick.
            if (posted == rows){
                context.deleteDatabase("Punchdata.db");
            }


        }
    }

    /**
     * Sends each stored punch without a photo through the AttendnaceLog service call and reads a
     * boolean result from its JSON reply.
     */
    private class POstAttendanceDataWithoutImage extends AsyncTask<String[], Void, Void> {

        ServiceHandler sh;
        int rows, posted; // stored punches read, and those the server logged


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected Void doInBackground(String[]... arg0) {
            sh=new ServiceHandler();
            myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

            Cursor cu = myDataBase.rawQuery("SELECT  * FROM InOut", null);
            rows = cu.getCount();

            // looping through all rows and posting them
            JSONArray jsonarray = new JSONArray();
            cu.moveToFirst();

            while (!cu.isAfterLast()) {

                JSONObject jsonObject = new JSONObject();
                int totalColumn = cu.getColumnCount();
                for (int i = 0; i < totalColumn; i++) {
                    if (cu.getColumnName(i) != null) {
                        try {
                            if (cu.getString(i) != null) {
                                Log.d("TAG_NAME", cu.getString(i));
                                id = cu.getString(0);
                                usernameLabel = cu.getString(1);
                                Comment = cu.getString(2);
                                // The labels become part of the value, so 12.5 is sent as
                                // "Latitude%3D12.5" once encodeParam escapes the "=".
                                Leti = "Latitude="+cu.getString(3);
                                Longi= "Longitude="+cu.getString(4);
                                InOut = cu.getString(5);
                                DateamdTime = cu.getString(6);
                                Timezone=cu.getString(9);
                                byte[] data = new byte[0];
                                try {
                                    data = DateamdTime.getBytes("UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                base64 = Base64.encodeToString(data, Base64.DEFAULT);

                                // Same fields as the photo upload, but the comment keeps its
                                // spaces, which are encoded as "+". The date is again base64 with
                                // its trailing newline trimmed.
                                String urlpass = "http://" + SetUrl + "/Service1.svc/AttendnaceLog?" + "empid=" +encodeParam(usernameLabel)+"&comment="+encodeParam(Comment)+"&logi="+encodeParam(Longi)+"&lati="+encodeParam(Leti)+
                                        "&InOut="+encodeParam(InOut)+"&Pdate="+encodeParam(base64.trim())+"&TZone="+encodeParam(Timezone);

                                String jsonStr = sh.makeServiceCall(urlpass,false);

                                Log.d("Response: ", "=> " + jsonStr);

                                JSONObject jsonObj = new JSONObject(jsonStr);
                                // A reply that is not JSON or lacks the key throws and lands in
                                // the catch below. The row then stays stored and posted is not
                                // increased.
                                attendanceLogged = jsonObj.getBoolean("AttendnaceLogResult");
                                if (attendanceLogged) {
                                    posted++;
                                    myDataBase.delete("InOut", "_id=?", new String[]{id}); // logged once only
                                }

                            } else {
                                jsonObject.put(cu.getColumnName(i), "");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break; // the row is posted once

                    }
                }

                jsonarray.put(jsonObject);
                cu.moveToNext();

            }
            cu.close();

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Same rule as DataPost: the file goes only when posted equals rows, including the
            // empty-table case of 0 and 0.
            if (posted == rows) {
                context.deleteDatabase("Punchdata.db");

            }

        }

    }
    public class MyBinder extends Binder {
        BackgroundSer getService() {
            return BackgroundSer.this;
        }

    }
    double latitude,lon;

    /**
     * Joins the address lines of the first geocoder match and turns each comma into "-". The
     * result is kept in the static strAdd, so on any failure the previous address, or null, is
     * returned.
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i));
                }
                strAdd = strReturnedAddress.toString();
                strAdd=strAdd.replace(",","-");
            }
        } catch (Exception e) {
        }
        return strAdd;
    }

    //check network connection
    private void displayData() {
        // A null active network, for example in airplane mode, counts as disconnected, so that
        // tick does nothing.
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (isConnected){
            // displayData already runs on the handler's thread, so this post only delays
            // doServiceWork to a later turn of the main loop.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // post the stored punch data to the web service
                    doServiceWork();
                }
            });

        }
    }
}
