/*
 * Shows the host BirthdayActivity's upcoming-birthday list in a vertical RecyclerView, or a
 * no-data message when that list is empty. onCreateView inflates the layout, takes the list
 * straight from the activity's field and looks up both views, then calls initRecyclerView. That
 * method relies on the list and both views already being set.
 */
package com.pelrino.ams.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrino.ams.BirthdayActivity;
import com.pelrino.ams.BirthdayAndWorkAnni.BirthdayAdapter;
import com.pelrino.ams.GetSetData.Birthday;
import com.pelrino.ams.R;

import java.util.ArrayList;

public class UpcomingBirthdayFragment extends Fragment {
    ArrayList<Birthday> birthdayArrayList;
    RecyclerView rcvBirthdayList;
    BirthdayAdapter birthdayAdapter;
    BirthdayActivity activity;
    private TextView txtErrorMessage;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View MainRoot = inflater.inflate(R.layout.birthdayfragment,
                container, false);
        // This cast ties the fragment to BirthdayActivity; any other host throws
        // ClassCastException here.
        activity = (BirthdayActivity) getActivity();
        // The list is the activity's own field reference, so the activity must fill it before this
        // view is created; a null field would fail at size() in initRecyclerView.
        birthdayArrayList = birthdays(activity);
        rcvBirthdayList = MainRoot.findViewById(R.id.rcvBirthdaylist);
        txtErrorMessage = MainRoot.findViewById(R.id.listErrorMessage);

        initRecyclerView();

        return MainRoot;
    }

    ArrayList<Birthday> birthdays(BirthdayActivity activity) {
        return activity.upcomingBirthdayList;
    }

    private void initRecyclerView() {
        if (birthdayArrayList.size() == 0) {
            txtErrorMessage.setVisibility(View.VISIBLE);
            txtErrorMessage.setText(R.string.nodata);
        } else {
            birthdayAdapter = new BirthdayAdapter(activity, birthdayArrayList);
            // Overriding generateDefaultLayoutParams makes each row fill the list's width with
            // content height, for item views that carry no layout params of their own.
            LinearLayoutManager layoutManager = new LinearLayoutManager
                    (getActivity()) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                }
            };
            rcvBirthdayList.setLayoutManager(layoutManager);
            rcvBirthdayList.setAdapter(birthdayAdapter);
        }
    }
}
