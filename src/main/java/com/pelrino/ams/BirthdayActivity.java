/*
 * Downloads the birthday list from the notification service and splits it into birthdays falling
 * today and all other entries, shown on two tabs. onCreate reads the server address and user name
 * from Url_Connection and starts getBirthdayData. Its onPostExecute fills the public lists
 * todayBirthdayList and upcomingBirthdayList, and only then builds the ViewPager with the two
 * fragments and links the tabs to it.
 */
package com.pelrino.ams;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelrino.ams.Fragments.TodayBirthdayFragment;
import com.pelrino.ams.Fragments.UpcomingBirthdayFragment;
import com.pelrino.ams.GetSetData.Birthday;
import com.pelrino.ams.seturl.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BirthdayActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Both lists start empty in onCreate and are filled once, on the main thread, before the pager
     * is set up.
     */
    public ArrayList<Birthday> todayBirthdayList;
    public ArrayList<Birthday> upcomingBirthdayList;

    TextView UserName;
    Context context;
    Activity activity;

    /**
     * Parses birth dates as day-month-year; it is created in onPostExecute rather than in
     * onCreate.
     */
    private DateFormat dateFormat;
    String SetUrl, usernameLabel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);

        activity = this;
        context = this.getApplicationContext();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Url_Connection url_connection = new Url_Connection(getApplicationContext());
        SetUrl = url_connection.Url();
        usernameLabel = url_connection.UesrID();
        String Name = url_connection.UserName();

        UserName = findViewById(R.id.username);
        UserName.setText("Welcome " + Name);



        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

         todayBirthdayList=new ArrayList<>();
         upcomingBirthdayList=new ArrayList<>();

        new getBirthdayData().execute();

    }

    private class getBirthdayData extends AsyncTask<String, String, String> {
        /**
         * Stays null if the download or the parse fails.
         */
        JSONArray array;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress dialog helpers are called through BaseActivity because this class
            // extends AppCompatActivity directly.
            BaseActivity.ShowProgressDialog(activity, getString(R.string.loaddata));
        }

        @Override
        protected String doInBackground(String... params) {


            ServiceHandler sh = new ServiceHandler();

            //Create a new String and make the DO in background stuff and pass to "json"
            String json = sh.makeServiceCall("http://" + SetUrl + "/service1.svc/NotificationList", false);
            Log.d("Response: ", "=> " + json);
            // The response must hold a NotificationListResult object containing a Birthday array;
            // any failure is toasted on the main thread and leaves array null.
            try {

                JSONObject jobj = new JSONObject(json);
                JSONObject jsonObject = jobj.getJSONObject("NotificationListResult");
                 array = jsonObject.getJSONArray("Birthday");

            } catch (final NullPointerException n) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, String.valueOf(n), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
            }


            return null;
        }



        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            BaseActivity.hideProgressDialog();

            // With no array both lists stay empty, but the tabs are still built below.
            if (array != null) {
                try {

                    dateFormat = new SimpleDateFormat("dd-MM-yyyy");

                    Date date1 = new Date();

                    DateFormat dateFormat2 = new SimpleDateFormat("dd");
                    DateFormat dateFormat3 = new SimpleDateFormat("MM");

                    // Today's day and month are formatted as two-digit strings so they compare
                    // directly with the same fields of each birth date.
                    String cdate = dateFormat2.format(date1); //get day of month


                    String cmonth = dateFormat3.format(date1);

                    for (int i = 0; i < array.length(); i++) {


                        String empName = array.getJSONObject(i).getString("EmpName");
                        String eBirth = array.getJSONObject(i).getString("EBirthdate");
                        String eDepartment = array .getJSONObject(i).getString("EDepartment");
                        String eBranch = array.getJSONObject(i).getString("Ebranchname");

                        // Cuts EBirthdate at its first space to drop the time part, e.g.
                        // "15-08-1990 00:00:00" becomes "15-08-1990", which parses as 15 August
                        // 1990; an entry without a space makes substring throw, and the catch
                        // below then ends the loop, keeping the entries sorted so far.
                        String finalDate1=eBirth.substring(0, eBirth.indexOf(" "));

                        Date date = dateFormat.parse(finalDate1);

                        DateFormat dd = new SimpleDateFormat("dd");
                        DateFormat mm= new SimpleDateFormat("MM");
                        DateFormat mmm= new SimpleDateFormat("MMM");
                        String cday = dd.format(date);
                        String cMonth = mm.format(date);
                        String cMonthName = mmm.format(date);

                        // Only day and month are compared, so the year is ignored; every entry
                        // that does not match today goes to the upcoming list, whatever its date.
                        if (cdate.equals(cday)&& cmonth.equals(cMonth)) {

                            Birthday birthday=new Birthday();
                            birthday.setEmpName(empName);
                            // The shown date is the day plus the short month name, e.g. "15 Aug";
                            // the month name follows the device locale.
                            birthday.setEBirthdate(cday+" "+cMonthName);
                            birthday.setEDepartment(eDepartment);
                            birthday.setEbranchname(eBranch);

                            todayBirthdayList.add(birthday);
                        } else {

                            Birthday birthday=new Birthday();
                            birthday.setEmpName(empName);
                            birthday.setEBirthdate(cday+" "+cMonthName);
                            birthday.setEDepartment(eDepartment);
                            birthday.setEbranchname(eBranch);

                            upcomingBirthdayList.add(birthday);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // The pager and tabs are set up only here, so the fragments are created after both
            // lists have been filled.
            setupViewPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);
        }
    }


    /**
     * Today's tab is page 0 and the upcoming tab page 1, in the order they are added.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new TodayBirthdayFragment(), "Today Birthday");
        adapter.addFragment(new UpcomingBirthdayFragment(), "Upcoming Birthday");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and their titles in two parallel lists; addFragment appends to both, so one
     * page position indexes both lists.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The page count is the number of fragments added through addFragment.
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
