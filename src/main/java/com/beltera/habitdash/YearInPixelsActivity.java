/*
 * Shows one habit's history for a single year as a grid of coloured day pixels, starting with the
 * current year. onCreate reads the habit id, creates the habit service with this activity as its
 * listener and calls loadData, which requests that habit's calendar entries for the chosen year.
 * The results arrive in allHabitCalendarsResult, which turns each entry into a colour keyed by
 * month and day and hands the whole map to the view. Tapping the year title opens a number picker;
 * confirming stores the new year, clears the view and loads again.
 */
package com.beltera.habitdash;

import static com.beltera.habitdash.HabitDashConstants.PARAM_HABIT_ID;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.beltera.habitdash.listener.OnRequestHabitsAndAlarmsResult;
import com.beltera.habitdash.model.HabitCalendarModel;
import com.beltera.habitdash.service.HabitService;
import com.beltera.habitdash.service.impl.DefaultHabitService;
import com.beltera.yearinpixels.FullYearInPixelsView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YearInPixelsActivity extends AppCompatActivity implements OnRequestHabitsAndAlarmsResult {

    private HabitService habitService;
    private FullYearInPixelsView yearInPixelsView;
    private TextView yearTitle;
    private long habitId;
    private int year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_in_pixels);

        // Defaults to -1 when the intent carries no habit id, and that value is still used in the
        // request.
        habitId = getIntent().getLongExtra(PARAM_HABIT_ID, -1);
        year = Calendar.getInstance().get(Calendar.YEAR);

        MaterialToolbar materialToolbar = findViewById(R.id.year_in_pixels_toolbar);
        setSupportActionBar(materialToolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        yearTitle = findViewById(R.id.component_habit_overview_year_title);
        yearInPixelsView = findViewById(R.id.component_habit_overview_fullyearinpixelsview);

        // Shows the year before data arrives; loadData sets it again so a year picked later is
        // reflected.
        yearTitle.setText(String.valueOf(year));

        habitService = new DefaultHabitService(YearInPixelsActivity.this, YearInPixelsActivity.this);
        loadData();

        yearTitle.setOnClickListener(v -> {
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            Dialog numberPickerDialog = new Dialog(this);
            numberPickerDialog.setContentView(R.layout.dialog_number_picker);
            NumberPicker yearPicker = numberPickerDialog.findViewById(R.id.dialog_number_picker);
            // The picker range runs from 1970 to the present year, so future years cannot be
            // selected.
            yearPicker.setMinValue(1970);
            yearPicker.setMaxValue(currentYear);
            yearPicker.setValue(year);
            MaterialButton okButton = numberPickerDialog.findViewById(R.id.dialog_number_picker_button_ok);
            okButton.setOnClickListener(v1 -> {
                year = yearPicker.getValue();
                // Cleared first so pixels from the previous year do not stay visible if the new
                // year has fewer entries.
                yearInPixelsView.clear();
                loadData();
                numberPickerDialog.dismiss();
            });
            numberPickerDialog.show();
        });
    }

    /**
     * Both the shown year and the request read the year field, so it must be updated before this
     * is called.
     */
    private void loadData() {
        yearTitle.setText(String.valueOf(year));
        habitService.requestAllHabitCalendarsForGivenYear(habitId, year);
    }


    @Override
    public void allHabitCalendarsResult(List<HabitCalendarModel> habitCalendarList, Object parameterObject) {
        // Outer key is the Calendar month, which starts at 0, inner key is the day of month; for
        // example an entry on 5 March maps to month 2, day 5.
        Map<Integer, Map<Integer, Integer>> allCalendar = new HashMap<>();
        int color;

        for (final HabitCalendarModel habitCalendarModel : habitCalendarList) {
            Calendar calendar = Calendar.getInstance();
            // Converted in the device's default time zone, so the month and day come from local
            // time.
            calendar.setTimeInMillis(habitCalendarModel.getDate());
            int month = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

            switch (habitCalendarModel.getHabitStatus()) {
                case CHECKED:
                    color = this.getColor(R.color.green_500);
                    break;
                case CANCELLED:
                    color = this.getColor(R.color.red_400);
                    break;
                // Any status other than checked or cancelled is drawn in orange.
                default:
                    color = this.getColor(R.color.orange_300);
                    break;

            }
            // An entry for a day that is already present replaces the earlier colour, so the last
            // entry in the list wins.
            allCalendar.computeIfAbsent(month, k -> new HashMap<>()).put(dayOfMonth, color);
        }

        yearInPixelsView.setData(allCalendar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
