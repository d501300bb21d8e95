/*
 * Changes a habit's status for one date without showing a screen of its own. It reads the habit id
 * and time from the launching intent and requests that habit with its calendar entry for the date.
 * habitWithAlarmsAndCalendarResult then advances the status, saves it, refreshes the widgets and
 * finishes the activity whether or not anything changed.
 */
package com.beltera.habitdash;

import static com.beltera.habitdash.HabitDashConstants.PARAM_HABIT_ID;
import static com.beltera.habitdash.HabitDashConstants.PARAM_TIME;
import static com.beltera.habitdash.HabitDashConstants.TAG_LOG;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.beltera.habitdash.listener.OnRequestHabitsAndAlarmsResult;
import com.beltera.habitdash.model.HabitCalendarModel;
import com.beltera.habitdash.model.HabitStatus;
import com.beltera.habitdash.model.HabitWithAlarmsAndCalendarModel;
import com.beltera.habitdash.service.HabitService;
import com.beltera.habitdash.service.impl.DefaultHabitService;
import com.beltera.habitdash.util.WidgetUtil;

public class ChangeHabitStatusActivity extends AppCompatActivity implements OnRequestHabitsAndAlarmsResult {

    private HabitService habitService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Missing extras fall back to -1 for both the id and the time, and the values are passed
        // to the service unchanged.
        long habitId = intent.getLongExtra(PARAM_HABIT_ID, -1);
        long timeInMillis = intent.getLongExtra(PARAM_TIME, -1);
        Log.d(TAG_LOG, "HabitID: " + habitId);
        habitService = new DefaultHabitService(this, this);
        habitService.requestHabitForGivenDate(habitId, timeInMillis);
    }

    @Override
    public void habitWithAlarmsAndCalendarResult(
            HabitWithAlarmsAndCalendarModel habitWithAlarmsAndCalendar, long timeInMillis) {
        // Inactive habits are left untouched; the activity only finishes.
        if (habitWithAlarmsAndCalendar.getHabitModel().isActive()) {
            HabitCalendarModel habitCalendarModel = habitWithAlarmsAndCalendar.getHabitCalendarModel();
            if (habitCalendarModel != null) {
                // An existing entry moves to whatever getNextHabitStatus returns, so repeated
                // launches for the same date step through the statuses.
                habitCalendarModel.setHabitStatus(habitCalendarModel.getNextHabitStatus());
            } else {
                // With no entry for this date yet, the first launch records CHECKED, and the new
                // model is attached to the result object so it holds the saved entry.
                habitCalendarModel =
                        new HabitCalendarModel(
                                habitWithAlarmsAndCalendar.getHabitModel().getId(),
                                timeInMillis,
                                HabitStatus.CHECKED);
                habitWithAlarmsAndCalendar.setHabitCalendarModel(habitCalendarModel);
            }
            habitService.addOrUpdateHabitCalendar(habitCalendarModel);
            // Widgets are refreshed after the save request so they can show the new status.
            WidgetUtil.updateWidgets(getApplicationContext());
        }
        finish();
    }
}
