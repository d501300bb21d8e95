/*
 * Shows this year's tally of statuses for each habit in two asynchronous steps. onCreateView asks
 * the service for every habit. allHabitsAndAlarmsResult then adds an empty row for each habit and
 * asks for that habit's calendar entries for the year. allHabitCalendarsResult fills in the row
 * that comes back with the reply. The fragment is passed to the service as its listener, so both
 * results arrive here.
 */
package com.beltera.habitdash.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltera.habitdash.R;
import com.beltera.habitdash.listener.OnRequestHabitsAndAlarmsResult;
import com.beltera.habitdash.model.HabitCalendarModel;
import com.beltera.habitdash.model.HabitModel;
import com.beltera.habitdash.model.HabitStatus;
import com.beltera.habitdash.model.HabitWithAlarmsModel;
import com.beltera.habitdash.service.HabitService;
import com.beltera.habitdash.service.impl.DefaultHabitService;

import java.util.Calendar;
import java.util.List;

/**
 * For each habit, this year's count of done, cancelled and waiting days.
 */
public class StatisticsFragment extends Fragment implements OnRequestHabitsAndAlarmsResult {
    /**
     * The container that receives one TextView per habit.
     */
    private LinearLayout content;
    /**
     * Created in onCreateView before any request, so it exists when the first callback arrives.
     */
    private HabitService habitService;

    public StatisticsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_statistics, container, false);
        content = rootView.findViewById(R.id.statistics_list_content);

        habitService = new DefaultHabitService(getContext(), this);
        habitService.requestAllHabitsAndAlarms();

        return rootView;
    }

    @Override
    public void allHabitsAndAlarmsResult(final List<HabitWithAlarmsModel> habitList) {
        // January 1 and December 31 of the current year, used as millisecond bounds for each
        // habit's calendar request.
        Calendar yearStart = Calendar.getInstance();
        yearStart.set(Calendar.DAY_OF_YEAR, 1);
        Calendar yearEnd = Calendar.getInstance();
        yearEnd.set(Calendar.MONTH, Calendar.DECEMBER);
        yearEnd.set(Calendar.DAY_OF_MONTH, 31);

        // One row per habit, filled in when that habit's calendar arrives.
        for (HabitWithAlarmsModel habitWithAlarms : habitList) {
            TextView row = new TextView(content.getContext());
            row.setPadding(0, 0, 0, 24);
            content.addView(row);
            // The row and habit ride along as the extra, so each reply updates its own row
            // whatever order the replies arrive in.
            habitService.requestAllHabitCalendarsForGivenDate(habitWithAlarms.getHabitModel().getId(),
                    yearStart.getTimeInMillis(), yearEnd.getTimeInMillis(),
                    Pair.create(row, habitWithAlarms.getHabitModel()));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void allHabitCalendarsResult(final List<HabitCalendarModel> habitCalendarList, final Object extra) {
        // Any status other than CHECKED, CANCELLED or WAITING, such as NONE, adds to none of the
        // counts.
        int checked = 0;
        int cancelled = 0;
        int waiting = 0;
        for (HabitCalendarModel habitCalendar : habitCalendarList) {
            if (habitCalendar.getHabitStatus() == HabitStatus.CHECKED) {
                checked++;
            } else if (habitCalendar.getHabitStatus() == HabitStatus.CANCELLED) {
                cancelled++;
            } else if (habitCalendar.getHabitStatus() == HabitStatus.WAITING) {
                waiting++;
            }
        }
        // The extra is the Pair built in allHabitsAndAlarmsResult, holding the row and its habit.
        Pair<TextView, HabitModel> rowAndHabit = (Pair<TextView, HabitModel>) extra;
        TextView row = rowAndHabit.first;
        // For example, entries CHECKED, CHECKED and CANCELLED give the counts 2, 1 and 0.
        row.setText(row.getContext().getString(R.string.statistics_habit_text,
                rowAndHabit.second.getTitle(), checked, cancelled, waiting));
    }
}
