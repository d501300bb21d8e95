/*
 * Shows a dialog-style screen for one habit on one date and lets the user set that day's status.
 * onCreate reads the habit id and time from the intent, fills the date header straight from the
 * time, and requests the habit with its calendar entry. habitWithAlarmsAndCalendarResult then
 * shows the title and description and either wires the three status icons or, for an inactive
 * habit, hides them and shows the disabled message. Each icon calls changeStatus, which writes the
 * chosen status and refreshes widgets, and then finishes the activity.
 */
package com.beltera.habitdash;

import static com.beltera.habitdash.HabitDashConstants.PARAM_HABIT_ID;
import static com.beltera.habitdash.HabitDashConstants.PARAM_TIME;
import static com.beltera.habitdash.HabitDashConstants.TAG_LOG;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.beltera.habitdash.listener.OnRequestHabitsAndAlarmsResult;
import com.beltera.habitdash.model.HabitCalendarModel;
import com.beltera.habitdash.model.HabitStatus;
import com.beltera.habitdash.model.HabitWithAlarmsAndCalendarModel;
import com.beltera.habitdash.service.HabitService;
import com.beltera.habitdash.service.impl.DefaultHabitService;
import com.beltera.habitdash.util.CalendarUtils;
import com.beltera.habitdash.util.WidgetUtil;

import java.util.Calendar;
import java.util.Locale;

public class HabitDialogActivity extends AppCompatActivity implements OnRequestHabitsAndAlarmsResult {

    private ImageView ongoingIcon;
    private ImageView doneIcon;
    private ImageView cancelIcon;
    private TextView titleTxt;
    private TextView descriptionTxt;
    private TextView disabledTxt;
    private HabitService habitService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can only be requested before
        // the content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_habit_dialog);
        Intent intent = getIntent();
        long habitId = intent.getLongExtra(PARAM_HABIT_ID, -1);
        long timeInMillis = intent.getLongExtra(PARAM_TIME, -1);
        Log.d(TAG_LOG, "HabitID: " + habitId);
        TextView dayNumberTxt = findViewById(R.id.habit_dialog_day_number);
        TextView dayNameTxt = findViewById(R.id.habit_dialog_day_name);
        TextView monthNameTxt = findViewById(R.id.habit_dialog_month_name);
        titleTxt = findViewById(R.id.habit_dialog_title);
        descriptionTxt = findViewById(R.id.habit_dialog_description);
        ongoingIcon = findViewById(R.id.habit_dialog_ongoing);
        doneIcon = findViewById(R.id.habit_dialog_done);
        cancelIcon = findViewById(R.id.habit_dialog_cancel);
        disabledTxt = findViewById(R.id.habit_dialog_disabled_message);

        habitService = new DefaultHabitService(this, this);
        // The date header below is built from timeInMillis alone and does not wait for the service
        // result; only the title, description and icons depend on that result.
        habitService.requestHabitForGivenDate(habitId, timeInMillis);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        // The day of month is zero-padded to two digits, so the 5th shows as "05".
        dayNumberTxt.setText(String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.DAY_OF_MONTH)));
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7, and Calendar.MONTH from 0 for January
        // to 11; these raw values are used directly as indexes into the CalendarUtils lists.
        dayNameTxt.setText(CalendarUtils.getDayOfWeekDisplayFullNames().get(calendar.get(Calendar.DAY_OF_WEEK)));
        monthNameTxt.setText(CalendarUtils.getMonthDisplayFullNames().get(calendar.get(Calendar.MONTH)));
    }

    @Override
    public void habitWithAlarmsAndCalendarResult(
            final HabitWithAlarmsAndCalendarModel habitWithAlarms, final long timeInMillis) {
        titleTxt.setText(habitWithAlarms.getHabitModel().getTitle());
        descriptionTxt.setText(habitWithAlarms.getHabitModel().getDescription());
        if (habitWithAlarms.getHabitModel().isActive()) {
            // The icons map to statuses: ongoing to WAITING, done to CHECKED and cancel to
            // CANCELLED; each click saves and then closes the dialog.
            ongoingIcon.setOnClickListener(
                    view -> {
                        changeStatus(habitWithAlarms, timeInMillis, HabitStatus.WAITING);
                        finish();
                    });
            doneIcon.setOnClickListener(
                    view -> {
                        changeStatus(habitWithAlarms, timeInMillis, HabitStatus.CHECKED);
                        finish();
                    });
            cancelIcon.setOnClickListener(
                    view -> {
                        changeStatus(habitWithAlarms, timeInMillis, HabitStatus.CANCELLED);
                        finish();
                    });
        } else {
            // An inactive habit gets no status controls, only the disabled message, so
            // changeStatus cannot be reached for it from this screen.
            ongoingIcon.setVisibility(View.GONE);
            doneIcon.setVisibility(View.GONE);
            cancelIcon.setVisibility(View.GONE);
            disabledTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the given status on the date's existing calendar entry, or creates an entry for the
     * habit's id and timeInMillis if there is none, then saves it through the service and
     * refreshes widgets. Unlike ChangeHabitStatusActivity, the caller picks the status instead of
     * advancing it. The isActive check repeats the one made before the listeners were set.
     */
    private void changeStatus(final HabitWithAlarmsAndCalendarModel habitWithAlarms, final long timeInMillis, final HabitStatus status) {
        if (habitWithAlarms.getHabitModel().isActive()) {
            HabitCalendarModel habitCalendarModel = habitWithAlarms.getHabitCalendarModel();
            if (habitCalendarModel != null) {
                habitCalendarModel.setHabitStatus(status);
            } else {
                habitCalendarModel =
                        new HabitCalendarModel(
                                habitWithAlarms.getHabitModel().getId(),
                                timeInMillis,
                                status);
                habitWithAlarms.setHabitCalendarModel(habitCalendarModel);
            }
            habitService.addOrUpdateHabitCalendar(habitCalendarModel);
            WidgetUtil.updateWidgets(getApplicationContext());
        }
    }
}
