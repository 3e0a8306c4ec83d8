/*
 * Takes the selfie in two steps. On first creation it reads the punch fields and server host, then
 * launches the camera app; onActivityResult compresses the returned thumbnail to JPEG and stamps
 * the time. With a connection, SaveImage posts the bytes as the request body, and the HTTP status
 * it keeps in codeOnly picks the message in onPostExecute. Without a connection, the punch and
 * image are stored through DBManager. A cancelled or failed capture finishes the activity.
 */
package com.pelrino.ams.BrodcastClass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.pelrino.ams.ConnectionDetector;
import com.pelrino.ams.LocalDataBase.DBManager;
import com.pelrino.ams.R;
import com.pelrino.ams.Url_Connection;
import com.pelrino.ams.common.Utils;
import com.pelrino.ams.seturl.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Selfie punch: takes the photo with the device camera, then posts it with the punch fields of the
 * extras (UserID, Zone, let, longi, comment, inout, address) to PostImage.svc/SaveImage2, or stores it
 * in the local database when there is no network.
 */
public class AndroidCameraExample extends BaseActivity {
    /**
     * Lets onActivityResult act only on the result of this camera request.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private Activity activity;
    private String UserID, Zone, let, longi, comment, inout, address, url;
    /**
     * Set on the main thread before SaveImage starts, then read by its background thread as the
     * request body.
     */
    private byte[] imagBtyte;
    /**
     * Stays 0 when the request throws IOException, so any status other than 200 shows the
     * not-saved message.
     */
    private int codeOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Intent intent = getIntent();
        UserID = intent.getStringExtra("UserID");
        Zone = intent.getStringExtra("Zone");
        let = intent.getStringExtra("let");
        longi = intent.getStringExtra("longi");
        comment = intent.getStringExtra("comment");
        inout = intent.getStringExtra("inout");
        address = intent.getStringExtra("address");
        url = new Url_Connection(getApplicationContext()).Url();
        // A restored instance skips the launch, so recreating the activity while the camera is
        // open does not open a second camera.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            // With no output location in the capture intent, the camera returns only a small
            // Bitmap under the "data" key.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // A quality of 70 out of 100 trades image detail for a smaller upload body.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            imagBtyte = stream.toByteArray();
            // The time is taken when the photo returns, and the same string goes either to the
            // server or into the local row.
            String DateToStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
            if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
                new SaveImage().execute(DateToStr);
            } else {
                DBManager db = new DBManager(activity);
                db.open();
                // The offline row also keeps the address, which the online request does not send.
                db.Insert(UserID, comment, let, longi, inout, DateToStr, imagBtyte, address, Zone);
            }
        } else {
            finish();
        }
    }

    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    private class SaveImage extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the upload starts and hidden in onPostExecute, whether or not the post
            // succeeded.
            ShowProgressDialog(activity, getString(R.string.Atta));
        }

        @Override
        protected Void doInBackground(String... arg0) {
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                // With DEFAULT, the 19 bytes of the date become 28 Base64 characters plus a
                // trailing newline, which the trim() below removes before URL-encoding.
                String encodedDate = Base64.encodeToString(arg0[0].getBytes("UTF-8"), Base64.DEFAULT);
                // Spaces in the comment become hyphens before encoding, and the coordinates and
                // the in/out flag are trimmed.
                String requestURL = "http://" + url + "/PostImage.svc/SaveImage2?fn=" + encodeParam(UserID) + "&comment=" +
                        encodeParam(comment.replace(" ", "-").trim()) + "&logi=" + encodeParam(longi.trim()) +
                        "&lati=" + encodeParam(let.trim()) + "&InOut=" + encodeParam(inout.trim()) + "&Pdate=" + encodeParam(encodedDate.trim()) + "&TZone=" + encodeParam(Zone);
                HttpPost httppost = new HttpPost(requestURL);
                // The JPEG bytes are the whole raw body, labelled image/jpg, with the punch fields
                // in the query string.
                httppost.setHeader("Content-Type", "image/jpg");
                httppost.setEntity(new ByteArrayEntity(imagBtyte));

                HttpResponse response = client.execute(httppost);
                Log.d("Response: ", "=> " + response);
                StatusLine mStatus = response.getStatusLine();
                // Only the status code is kept; the response body is not read.
                codeOnly = mStatus.getStatusCode();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideProgressDialog();
            // The message depends on status 200 alone.
            Utils.showAlertWithFinish(activity, getString(R.string.app_name),
                    getString(codeOnly == 200 ? R.string.AttanSave : R.string.AttanNotSave), true);
        }
    }
}
