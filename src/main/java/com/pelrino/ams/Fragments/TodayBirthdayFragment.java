package com.pelrino.ams.Fragments;

import com.pelrino.ams.BirthdayActivity;
import com.pelrino.ams.GetSetData.Birthday;

import java.util.ArrayList;

/**
 * Lists today's birthdays held by the host BirthdayActivity, as UpcomingBirthdayFragment lists the others.
 */
public class TodayBirthdayFragment extends UpcomingBirthdayFragment {
    @Override
    ArrayList<Birthday> birthdays(BirthdayActivity activity) {
        return activity.todayBirthdayList;
    }
}
