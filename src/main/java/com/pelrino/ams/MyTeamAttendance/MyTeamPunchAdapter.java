/*
 * Shows one card per team member with a photo, a name and a single punch button, and posts a field
 * punch for that member straight to the server. The button reads "I" when the member has no TimeIN
 * and "O" otherwise, and that label is sent as the direction. A click checks connectivity and
 * takes the fused provider's last known location, or requests one fresh fix when there is none. It
 * then runs PunchAtt, which calls PunchWithoutImage on a background thread and reports the boolean
 * result in an alert. The host Activity serves the progress dialog, the alerts and runOnUiThread.
 */
package com.pelrino.ams.MyTeamAttendance;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pelrino.ams.ConnectionDetector;
import com.pelrino.ams.GetSetData.EmpAttend;
import com.pelrino.ams.R;
import com.pelrino.ams.ServiceHandler;
import com.pelrino.ams.Url_Connection;
import com.pelrino.ams.common.Utils;
import com.pelrino.ams.seturl.BaseActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class MyTeamPunchAdapter extends RecyclerView.Adapter<MyTeamPunchAdapter.PunchHolder> {
    private Activity context;
    private List<EmpAttend> list;
    /**
     * Location of the latest punch, set just before PostPunchData, which also receives it as an
     * argument.
     */
    private Location Flocation;
    FusedLocationProviderClient mFusedLocationClient;

    public MyTeamPunchAdapter(Activity context, List<EmpAttend> list)
    {
        this.context=context;
        this.list=list;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    @Override
    public PunchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the card's own layout params, so each row gets the
        // layout manager's defaults. MyTeamPunchList supplies full width and wrap-content height.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_punch, null);
        PunchHolder holder = new PunchHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PunchHolder holder, int position) {
        final EmpAttend attend = list.get(position);
        // An empty TimeIN means no in-time is recorded, so the button offers "I". Any other value,
        // e.g. "09:30", makes it offer "O".
        if(attend.getTimeIN().equals(""))
        {
            holder.btnPunch.setText("I");
        }else
        holder.btnPunch.setText("O");
        if (!attend.getEmpPhoto().equals(""))
        {
            // The cached photo is dropped and both caches are bypassed, so the image is fetched
            // again on every bind. A replaced photo stored under the same path therefore shows up.
            Picasso.with(context).invalidate(attend.getEmpPhoto());
            Picasso.with(context)
                    .load(attend.getEmpPhoto())
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(holder.profileImage);
        }
        holder.EmpName.setText(attend.getEmpName());
        holder.btnPunch.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String UserID = attend.getEmpId();
                        // The button label is the direction sent to the server, so changing the
                        // labels changes the InOut value.
                        String InOut=holder.btnPunch.getText().toString();
                        // The card is tinted at once as feedback. It is set back to white only
                        // when there is no connection.
                        holder.punchcardview.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                        if(new ConnectionDetector(context).isConnectingToInternet())
                        {
                            puchData(UserID, InOut);
                        }else {
                            holder.punchcardview.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                            Utils.showAlertWithFinish(context,context.getString(R.string.app_name),context.getString(R.string.network_alert),false);
                        }

                    }
                }
        );
    }


    private void puchData(final String UserID, final String InOut)
    {
        // Without a location permission the click does nothing beyond the tint, and no prompt is
        // shown.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        mFusedLocationClient.getLastLocation().addOnCompleteListener(
                new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        // A failed task is handled like a missing last location: both cases go on
                        // to request a new fix.
                        Location location = task.isSuccessful() ? task.getResult() : null;
                        if (location == null) {
                            requestNewLocationData(UserID, InOut);
                        } else {
                            Flocation=location;
                            PostPunchData(Flocation, UserID, InOut);
                        }
                    }
                }
        );


    }
    private void PostPunchData(Location Flocation, String UserID, String InOut)
    {
        // get punch data and post this on to server
        // get default time Zone from device
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        String timeZoneId = timeZone.getID();
        // The server receives labelled text, so a latitude of 12.5 is sent as "Latitude=12.5".
        String defaultLatLong = "Latitude=" + Flocation.getLatitude();
        String defaultLongLong = "Longitude=" + Flocation.getLongitude();
        String addrerss = "a";
        String  comment= "Field";

        // Array order matters. PunchAtt reads index 0 as the ID, 1 the comment, 2 latitude, 3
        // longitude, 4 direction, 5 address and 6 the time zone ID.
        new PunchAtt().execute(new String[]{UserID,comment, defaultLatLong, defaultLongLong,InOut, addrerss,timeZoneId});
    }

    private void requestNewLocationData(final String UserID, final String InOut) {
        // a callback for each punch, so each keeps its own employee and direction
        LocationCallback mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Location mLastLocation = locationResult.getLastLocation();
                Flocation=mLastLocation;

                PostPunchData(Flocation, UserID, InOut);

            }
        };

        // setNumUpdates(1) ends the request after the first fix, so the callback posts a single
        // punch. The short intervals ask for that fix as soon as possible.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(5);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);
        mFusedLocationClient=LocationServices.getFusedLocationProviderClient(context);
        // This runs from a Task listener, which runs on the main thread, so Looper.myLooper() is
        // the main looper. The callback, and PunchAtt.execute inside it, therefore run on the main
        // thread.
        mFusedLocationClient.requestLocationUpdates(
                mLocationRequest, mLocationCallback,
                Looper.myLooper());

    }

    private  class PunchAtt extends AsyncTask<String[], Void, Void> {
        String getData;
        /**
         * The server host is read each time a task is created, which is once per punch.
         */
        Url_Connection connection = new Url_Connection(context);
        String url = connection.Url();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            BaseActivity.ShowProgressDialog(context, context.getString(R.string.Atta));

        }

        @Override
        protected Void doInBackground(String[]... arg0) {


            ServiceHandler sh = new ServiceHandler();
            // Making a request to url and getting response
            byte[] bytes2 = new byte[0];
            try {
                // Index 5, the address, is encoded as UTF-8 bytes, Base64-encoded and sent as
                // Pdate. If encoding throws, the empty array gives an empty value.
                bytes2 = arg0[0][5].getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Base64.DEFAULT ends its output with a line break, which the trim() below removes
            // before the value goes into the URL.
            final String encoded2 = Base64.encodeToString(bytes2, Base64.DEFAULT);

            // The query pairs logi with index 3 and lati with index 2. For example:
            // ...&logi=Longitude=77.1&lati=Latitude=12.5&InOut=I.
            String url1 = "http://" + url + "/Service1.svc/PunchWithoutImage?empid=" + arg0[0][0] + "&comment="
                    + arg0[0][1].trim() + "&logi=" + arg0[0][3].trim() + "&lati=" + arg0[0][2].trim() + "&InOut=" + arg0[0][4].trim() + ""
                    + "&Pdate=" + encoded2.trim() + "&TZone=" + arg0[0][6];
            getData = sh.makeServiceCall(url1, false);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is hidden before parsing, so it closes even when the response cannot be
            // read.
            BaseActivity.hideProgressDialog();
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // A response that is not JSON with a PunchWithoutImageResult boolean
                        // throws; the error is only printed, and the user sees no alert.
                        JSONObject jsonvalue = new JSONObject(getData);
                        if (jsonvalue.getBoolean("PunchWithoutImageResult")) {
                            // A true result shows the saved message through showAlertWithFinish;
                            // false shows the not-saved alert.
                            Utils.showAlertWithFinish(context, context.getString(R.string.app_name), context.getString(R.string.AttanSave), false);
                        } else {
                            Utils.showAlert(context, context.getString(R.string.app_name), context.getString(R.string.AttanNotSave));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class PunchHolder extends RecyclerView.ViewHolder{
        CircleImageView profileImage;
        TextView EmpName;
        Button btnPunch;
        CardView punchcardview;

        public PunchHolder(View itemView) {
            super(itemView);
            profileImage = (CircleImageView) itemView.findViewById(R.id.customPunchPhoto);
            EmpName=(TextView) itemView.findViewById(R.id.customPunchName);
            btnPunch=(Button)itemView.findViewById(R.id.btnTeamPunch);
            punchcardview = (CardView) itemView.findViewById(R.id.punchcardview);

        }
    }
}
