/*
 * Same one-page pager setup as Leave_Approve, on the same leave_approve layout, but its only page
 * is a Canceled_Fragmant built directly with its constructor. The toolbar becomes the action bar
 * before Up is turned on.
 */
package com.pelrino.ams.leave;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelrino.ams.R;
import com.pelrino.ams.leave.Approved_Canceled_Fragment.Canceled_Fragmant;

/**
 * The head's list of the team's requests to cancel approved leave (Canceled_Fragmant).
 */
public class Leave_Panding extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_approve);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With getCount at 1, getItem sees only position 0; FragmentPagerAdapter reuses that
        // fragment while the fragment manager keeps it.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new Canceled_Fragmant();
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }
}
