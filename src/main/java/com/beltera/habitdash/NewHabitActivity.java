/*
 * Lets the user create a new habit or edit an existing one, together with its list of time-of-day
 * alarms, and returns the saved habit to the caller. onCreate reads the habit id from the start
 * intent: a missing id starts an empty habit at once, while a real id hides the form and asks the
 * habit service to load the habit, which later arrives through habitAndAlarmsResult. Alarms are
 * added through a time picker into the adapter, numbered from lastAlarmId and sharing one
 * notificationId per habit. The floating button copies the text fields into habitModel, sorts and
 * saves the alarms, sets an OK result and finishes.
 */
package com.beltera.habitdash;

import static com.beltera.habitdash.HabitDashConstants.SHARED_PREF_CANCEL_ON_CLICK_DEFAULT;
import static com.beltera.habitdash.HabitDashConstants.SHARED_PREF_CHECK_TODAY_DEFAULT;
import static com.beltera.habitdash.HabitDashConstants.SHARED_PREF_ONGOING_DEFAULT;
import static com.beltera.habitdash.HabitDashConstants.SHARED_PREF_TIME_PICKER_24H;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltera.habitdash.adapter.AlarmsAdapter;
import com.beltera.habitdash.comparator.AlarmModelComparator;
import com.beltera.habitdash.listener.OnRequestHabitsAndAlarmsResult;
import com.beltera.habitdash.model.AlarmModel;
import com.beltera.habitdash.model.HabitModel;
import com.beltera.habitdash.model.HabitWithAlarmsModel;
import com.beltera.habitdash.model.NotificationID;
import com.beltera.habitdash.service.HabitService;
import com.beltera.habitdash.service.impl.DefaultHabitService;
import com.beltera.habitdash.util.WidgetUtil;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class NewHabitActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener, OnRequestHabitsAndAlarmsResult {

    public static final String HABIT_POSITION_PARAM = "habitPosition";
    /**
     * Sentinel id meaning "no existing habit"; it is also the default when the intent carries no
     * id, so any id above it (0 included) opens the editor.
     */
    private static final long NEW_HABIT_VALUE_PARAM = -1;
    public static final String HABIT_ID_PARAM = "habitId";
    public static final String HABIT_OBJECT_PARAM = "habitPosition";
    private SharedPreferences sharedPreferences;
    private ActionBar actionBar;
    private TextInputEditText title;
    private TextInputEditText description;
    private LinearLayout noAlarmLayout;
    private RecyclerView alarmsRecyclerView;
    private ExtendedFloatingActionButton fab;
    private AlarmsAdapter adapter;

    /**
     * Position given to the next alarm added; it rises by one per added alarm and, after loading,
     * is moved past the highest stored position.
     */
    private int lastAlarmId = 0;
    /**
     * We keep this variable, so future alarms added, uses the same notification ID.
     */
    private int notificationId;

    /**
     * Null until startNewHabit runs or the load callback delivers the stored habit, which is why
     * the save button stays hidden while editing data is loading.
     */
    private HabitModel habitModel;

    private NestedScrollView dataContentView;
    private LinearLayout loadingContentView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_habit);
        // Set first so that leaving through back or up without saving reports a cancelled result.
        setResult(RESULT_CANCELED);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NewHabitActivity.this);

        title = findViewById(R.id.new_habit_title);
        description = findViewById(R.id.new_habit_description);

        noAlarmLayout = findViewById(R.id.new_habit_no_alarm_layout);
        alarmsRecyclerView = findViewById(R.id.new_habit_alarm_list);
        alarmsRecyclerView.setLayoutManager(new LinearLayoutManager(NewHabitActivity.this.getApplicationContext()));
        fab = findViewById(R.id.new_habit_fab);
        dataContentView = findViewById(R.id.new_habit_data_content);
        loadingContentView = findViewById(R.id.new_habit_loading_content);

        MaterialToolbar materialToolbar = findViewById(R.id.new_habit_toolbar);
        setSupportActionBar(materialToolbar);
        materialToolbar.setTitle("Test Title");
        materialToolbar.setOnMenuItemClickListener(this);
        actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        Intent startIntent = getIntent();
        long habitId = startIntent.getLongExtra(HABIT_ID_PARAM, NEW_HABIT_VALUE_PARAM);
        // Defaults to 0 when absent; it is only passed back inside the reply so the caller can
        // tell which list entry changed.
        int habitPosition = startIntent.getIntExtra(HABIT_POSITION_PARAM, 0);

        // Example: no extra gives -1, which is not above -1, so a new habit starts; an id of 0 or
        // more loads that habit for editing.
        if (habitId > NEW_HABIT_VALUE_PARAM) {
            startEditingHabit(habitId);
        } else {
            startNewHabit();
        }

        fab.setOnClickListener(v -> {
            // Add Habit and also add alarms List with the habit ID association.
            habitModel.setTitle(title.getText() != null ? title.getText().toString() : "");
            habitModel.setDescription(description.getText() != null ? description.getText().toString() : "");
            // No result listener is passed because saving needs no callback here, unlike the
            // loading service created in startEditingHabit.
            HabitService habitService = new DefaultHabitService(NewHabitActivity.this, null);
            List<AlarmModel> alarmModelList = adapter.getLocalDataSet();
            // Sorted in place before saving, so the stored alarms and the list returned to the
            // caller share the same order.
            alarmModelList.sort(new AlarmModelComparator());
            habitService.addNewHabitAndAlarms(habitModel, alarmModelList);

            // Return the new Habit to the caller.
            Intent replyIntent = new Intent();
            replyIntent.putExtra(NewHabitActivity.HABIT_OBJECT_PARAM, new HabitWithAlarmsModel(habitModel, alarmModelList, habitPosition));
            setResult(RESULT_OK, replyIntent);

            // Update the widget
            WidgetUtil.updateWidgets(getApplicationContext());

            finish();
        });

        // Tapping the empty-state placeholder opens the same time picker as the toolbar's
        // new-alarm item.
        noAlarmLayout.setOnClickListener(v -> createNewAlarmDialog());

        adapter = new AlarmsAdapter(this);
        alarmsRecyclerView.setAdapter(adapter);
        // Only the empty case is handled here; switching back to the list view when alarms appear
        // is done where alarms are added or loaded.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (adapter.getItemCount() == 0) {
                    alarmsRecyclerView.setVisibility(View.GONE);
                    noAlarmLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.new_habit_bottom_navigation, menu);
        return true;
    }

    private void startNewHabit() {
        if(actionBar != null) {
            actionBar.setTitle(R.string.new_habit_header);
        }
        habitModel = new HabitModel();
        loadingContentView.setVisibility(View.GONE);
        dataContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Edit mode shows a loading view and requests the habit; the form is only filled and revealed
     * in habitAndAlarmsResult.
     */
    private void startEditingHabit(long habitId) {
        if(actionBar != null) {
            actionBar.setTitle(R.string.edit_habit_header);
        }
        hideAllViewsForEditing();
        // This activity is passed as the listener so the loaded habit comes back through
        // habitAndAlarmsResult.
        HabitService habitService = new DefaultHabitService(this, this);
        habitService.requestHabitAndAlarms(habitId);
    }

    private void hideAllViewsForEditing() {
        dataContentView.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
        loadingContentView.setVisibility(View.VISIBLE);
    }

    private void showAllViewsForEditing() {
        dataContentView.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
        loadingContentView.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        if(item.getItemId() == R.id.new_habit_bottom_navigation_new_alarm) {
            createNewAlarmDialog();
        }
        return true;
    }


    /**
     * The Calendar is captured when the dialog opens, so both the picker's starting time and the
     * weekday used for the new alarm reflect that moment.
     */
    private void createNewAlarmDialog() {
        Calendar date = Calendar.getInstance();

        MaterialTimePicker.Builder materialTimePickerBuilder = new MaterialTimePicker.Builder()
                .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                .setHour(date.get(Calendar.HOUR_OF_DAY))
                .setMinute(date.get(Calendar.MINUTE))
                .setTitleText(getString(R.string.time_picker_title));

        // Defaults to 24-hour when the preference was never set; otherwise the builder's own
        // default format is kept.
        boolean is24HourFormat = sharedPreferences.getBoolean(SHARED_PREF_TIME_PICKER_24H, true);
        if (is24HourFormat) {
            materialTimePickerBuilder.setTimeFormat(TimeFormat.CLOCK_24H);
        }

        MaterialTimePicker picker = materialTimePickerBuilder.build();
        picker.addOnPositiveButtonClickListener(v -> {
            int hour = picker.getHour();
            int minute = picker.getMinute();
            int day = date.get(Calendar.DAY_OF_WEEK);

            boolean permanentNotification = sharedPreferences.getBoolean(SHARED_PREF_ONGOING_DEFAULT, false);
            boolean cancelOnClick = sharedPreferences.getBoolean(SHARED_PREF_CANCEL_ON_CLICK_DEFAULT, true);
            boolean checkToday = sharedPreferences.getBoolean(SHARED_PREF_CHECK_TODAY_DEFAULT, true);

            // The first alarm on a habit with no notification id obtains one, and every later
            // alarm reuses it.
            if (notificationId <= 0) {
                notificationId = NotificationID.getID();
            }

            // Only today's weekday flag can be set, and only when the check-today preference is
            // on; for example, picked on a Wednesday with check-today on, just the Wednesday flag
            // is true, and with it off all seven flags are false.
            AlarmModel alarmModel = new AlarmModel(
                    String.format(Locale.getDefault(), AlarmModel.HOUR_FORMAT, hour, minute), day == Calendar.MONDAY && checkToday, day == Calendar.TUESDAY && checkToday,
                    day == Calendar.WEDNESDAY && checkToday, day == Calendar.THURSDAY && checkToday, day == Calendar.FRIDAY && checkToday,
                    day == Calendar.SATURDAY && checkToday, day == Calendar.SUNDAY && checkToday, lastAlarmId, false, 0L, true, permanentNotification, cancelOnClick, notificationId);

            // The id is incremented after use so the next alarm gets the following position.
            adapter.addItem(alarmModel);

            lastAlarmId++;
            noAlarmLayout.setVisibility(View.GONE);
            alarmsRecyclerView.setVisibility(View.VISIBLE);
        });
        picker.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void habitAndAlarmsResult(HabitWithAlarmsModel habitWithAlarmsModel) {
        habitModel = habitWithAlarmsModel.getHabitModel();
        title.setText(habitModel.getTitle());
        description.setText(habitModel.getDescription());
        // The callback sets the adapter first so getItemCount below reflects the loaded alarms.
        adapter.setLocalDataSet(habitWithAlarmsModel.getAlarmList());

        /*
         * It's required to update the last alarm ID used in the RecyclerView listener.
         * Set the notification ID used for the habit.
         */
        if (adapter.getItemCount() > 0) {
            // Example: stored positions 0, 2 and 5 leave lastAlarmId at 5, then it becomes 6; the
            // first alarm's notification id is kept for new alarms unless one is already set.
            for (AlarmModel alarmModel : habitWithAlarmsModel.getAlarmList()) {
                lastAlarmId = Math.max(lastAlarmId, alarmModel.getPosition());
                if (notificationId <= 0) {
                    notificationId = alarmModel.getNotificationId();
                }
            }
            lastAlarmId++;
            noAlarmLayout.setVisibility(View.GONE);
            alarmsRecyclerView.setVisibility(View.VISIBLE);
        }

        // Reveals the form and the save button only now that habitModel holds the loaded habit.
        showAllViewsForEditing();
    }
}
