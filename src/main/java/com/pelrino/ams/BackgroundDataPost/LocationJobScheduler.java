/*
 * Runs as a JobService. onStartJob asks the fused location client for the last known position and
 * returns at once, while that request and the post continue asynchronously. When a position
 * arrives, PostLocation builds an AttendnaceLog request from it, the stored user id, the current
 * time and the zone, and reads the boolean result from the JSON reply. jobFinished asks for a
 * reschedule when no position was available or the post did not succeed.
 */
package com.pelrino.ams.BackgroundDataPost;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pelrino.ams.ServiceHandler;
import com.pelrino.ams.Url_Connection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Job that Add_AttT schedules on an In punch while tracking is on (every 15 minutes, with any
 * network) and cancels on the Out punch: posts the device's last known position to the
 * attendance log for the logged-in employee.
 */
public class LocationJobScheduler extends JobService {
    private static final String TAG = "LocationJobScheduler";

    @Override
    public boolean onStartJob(final JobParameters params) {
        LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(Task<Location> task) {
                // The last known location can be null, for example when the device has no recent
                // fix; that case asks the scheduler to retry instead of posting an empty position.
                Location location = task.getResult();
                if (location == null) {
                    jobFinished(params, true);
                } else {
                    new PostLocation(params).execute(location);
                }
            }
        });
        // Returning true keeps the job held until jobFinished is called from the listener or from
        // PostLocation.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks for a reschedule if the system stops the job early; a PostLocation
        // already running is not cancelled here.
        return true;
    }

    private class PostLocation extends AsyncTask<Location, Void, Boolean> {
        private final JobParameters params;

        PostLocation(JobParameters params) {
            this.params = params;
        }

        @Override
        protected Boolean doInBackground(Location... locations) {
            Url_Connection connection = new Url_Connection(LocationJobScheduler.this);
            // Pdate is this local time, Base64 of its UTF-8 bytes with NO_WRAP so no newline
            // enters the URL. encodeParam then turns any '+', '/' or '=' in it into %2B, %2F or
            // %3D.
            String DateamdTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
            try {
                String base64 = Base64.encodeToString(DateamdTime.getBytes("UTF-8"), Base64.NO_WRAP);
                String urlpass = "http://" + connection.Url() + "/Service1.svc/AttendnaceLog?empid=" + encodeParam(connection.UesrID())
                        + "&comment=" + encodeParam("Tracking") + "&logi=" + encodeParam("Longitude=" + locations[0].getLongitude())
                        + "&lati=" + encodeParam("Latitude=" + locations[0].getLatitude()) + "&InOut=I&Pdate=" + encodeParam(base64)
                        + "&TZone=" + encodeParam(Calendar.getInstance().getTimeZone().getID());
                String jsonStr = new ServiceHandler().makeServiceCall(urlpass, false);
                // A reply that is not JSON or lacks AttendnaceLogResult throws, so it is reported
                // as not posted by the catch below.
                return new JSONObject(jsonStr).getBoolean("AttendnaceLogResult");
            } catch (Exception e) {
                Log.e(TAG, "location not posted", e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean posted) {
            // The reschedule flag is the negation of the result: a failed post asks for a retry,
            // and a successful one ends this run.
            jobFinished(params, !posted);
        }
    }

    private static String encodeParam(String value) throws UnsupportedEncodingException {
        // String.valueOf turns a null value into the text "null" instead of throwing.
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
}
