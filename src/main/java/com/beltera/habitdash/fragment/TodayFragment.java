/*
 * Shows the habits for one chosen day beneath a horizontal date strip. onCreateView sets up the
 * list, configures the strip to span five years either side of now, and requests habits for the
 * current moment. Every later date selection creates a new DefaultHabitService and requests that
 * day instead. Each answer arrives in allHabitsAndCalendarsResult, which builds a
 * TodayHabitsAdapter with the answer's date and reveals the data view. moveToday lets the host
 * scroll the strip back to today.
 */
package com.beltera.habitdash.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.beltera.habitdash.R;
import com.beltera.habitdash.adapter.TodayHabitsAdapter;
import com.beltera.habitdash.listener.OnRequestHabitsAndAlarmsResult;
import com.beltera.habitdash.model.HabitWithAlarmsAndCalendarModel;
import com.beltera.habitdash.service.impl.DefaultHabitService;
import com.beltera.horizontalcalendar.HorizontalCalendarView;

import java.util.Calendar;
import java.util.List;

public class TodayFragment extends Fragment implements OnRequestHabitsAndAlarmsResult {
    private LinearLayout contentLoading;
    private LinearLayout contentData;
    private RecyclerView recyclerView;
    private HorizontalCalendarView horizontalCalendar;

    public TodayFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_today, container, false);

        contentLoading = rootView.findViewById(R.id.today_content_loading);
        contentData = rootView.findViewById(R.id.today_content_data);
        recyclerView = rootView.findViewById(R.id.today_list_content);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        horizontalCalendar = rootView.findViewById(R.id.today_list_calendar);

        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }

        // The first request uses the current instant, time of day included.
        Calendar currentDate = Calendar.getInstance();
        createHorizontalCalendar(currentDate);

        DefaultHabitService habitService = new DefaultHabitService(getContext(), this);
        habitService.requestAllHabitsForGivenDate(currentDate.getTimeInMillis());

        return rootView;
    }

    private void createHorizontalCalendar(final Calendar defaultSelectedDate) {
        // Both bounds are computed from the moment of setup: five years back and five years
        // forward.
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -5);

        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, 5);

        horizontalCalendar.setUpCalendar(minDate, maxDate, 7.0F, (selectedCalendar, calendarType) -> {
            // Each selection builds a fresh service with this fragment as listener, so every
            // chosen date answers through allHabitsAndCalendarsResult.
            DefaultHabitService habitService = new DefaultHabitService(getContext(), TodayFragment.this);
            habitService.requestAllHabitsForGivenDate(selectedCalendar.getTimeInMillis());

            Log.d("HabitDash", "Calendar: " + selectedCalendar);
        });
    }

    @Override
    public void allHabitsAndCalendarsResult(final List<HabitWithAlarmsAndCalendarModel> habitWithCalendarModel, final long currentDate) {
        // A fresh adapter is built for each answer, and it receives the date the callback reports.
        TodayHabitsAdapter adapter = new TodayHabitsAdapter(getContext(), habitWithCalendarModel, currentDate);
        recyclerView.setAdapter(adapter);

        // Only the first answer changes what is visible. Later answers find the data view already
        // shown and just swap the adapter.
        contentLoading.setVisibility(View.GONE);
        contentData.setVisibility(View.VISIBLE);
    }

    public void moveToday() {
        horizontalCalendar.goToday();
    }
}
