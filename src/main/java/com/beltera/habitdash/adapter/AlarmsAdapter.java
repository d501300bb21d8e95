/*
 * Shows an editable list of alarms in a RecyclerView and writes each edit straight back into the
 * AlarmModel objects it holds. onCreateViewHolder inflates a row and rebuilds the
 * repetition-period table. onBindViewHolder attaches listeners that write the day flags, ongoing,
 * auto-cancel, active state and picked time into that row's model, then calls the holder's bind to
 * fill the controls. The 12-hour or 24-hour choice is read from default shared preferences on
 * every bind and every picker click, so a changed setting shows on the next redraw. Callers read
 * the edited alarms back through getLocalDataSet.
 */
package com.beltera.habitdash.adapter;

import static com.beltera.habitdash.HabitDashConstants.SHARED_PREF_TIME_PICKER_24H;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltera.habitdash.R;
import com.beltera.habitdash.comparator.AlarmModelComparator;
import com.beltera.habitdash.model.AlarmModel;
import com.beltera.habitdash.util.CalendarUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AlarmsAdapter extends RecyclerView.Adapter<AlarmsAdapter.ViewHolder> {

    private final List<AlarmModel> localDataSet;
    /**
     * Static so the static nested ViewHolder can read it in bind. Each constructor overwrites it,
     * so all instances use the preferences from the context of the adapter built last.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Maps each repetition-period value, parsed as a long, to its index in the resource array.
     * With values "1" and "7" it holds {1→0, 7→1}, and a repeated value keeps its last index.
     */
    private static Map<Long, Integer> repetitionPeriodMap;
    private String[] repetitionPeriodValues;
    /**
     * Used to reach the fragment manager when the time picker is shown, so it must be an
     * AppCompatActivity.
     */
    private final Context context;

    /**
     * Starts empty; rows come later through addItem or setLocalDataSet.
     */
    public AlarmsAdapter(final Context context) {
        this.localDataSet = new ArrayList<>();
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Copies the given list before sorting it with AlarmModelComparator, so the caller's list
     * keeps its own order. Items added later are not sorted.
     */
    public AlarmsAdapter(final Context context, final List<AlarmModel> localDataSet) {
        this.localDataSet = new ArrayList<>(localDataSet);
        this.localDataSet.sort(new AlarmModelComparator());
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_alarm_view, parent, false);

        // The array and map are rebuilt for each new holder, not once per adapter. A value that
        // isn't a whole number makes Long.parseLong throw NumberFormatException.
        repetitionPeriodValues = parent.getContext().getResources()
                .getStringArray(R.array.repetition_period_list_values);
        repetitionPeriodMap = new HashMap<>();
        for(int i = 0; i < repetitionPeriodValues.length; i++){
            Long key = Long.parseLong(repetitionPeriodValues[i]);
            repetitionPeriodMap.put(key, i);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Every listener below captures this same object, so edits land on the model in
        // localDataSet and not on a copy.
        AlarmModel alarmModel = localDataSet.get(position);

        // Each toggle writes its own day flag into the model at this position. The listeners are
        // replaced before bind sets the controls, so a recycled holder never writes into the alarm
        // it showed before.
        holder.getToggleMon().setOnCheckedChangeListener((compoundButton, isChecked) ->
                alarmModel.setMonday(isChecked));
        holder.getToggleTue().setOnCheckedChangeListener((compoundButton, isChecked) ->
                alarmModel.setTuesday(isChecked));
        holder.getToggleWed().setOnCheckedChangeListener((compoundButton, isChecked) ->
                alarmModel.setWednesday(isChecked));
        holder.getToggleThu().setOnCheckedChangeListener((compoundButton, isChecked) ->
                alarmModel.setThursday(isChecked));
        holder.getToggleFri().setOnCheckedChangeListener((compoundButton, isChecked) ->
                alarmModel.setFriday(isChecked));
        holder.getToggleSat().setOnCheckedChangeListener((compoundButton, isChecked) ->
                alarmModel.setSaturday(isChecked));
        holder.getToggleSun().setOnCheckedChangeListener((compoundButton, isChecked) ->
                alarmModel.setSunday(isChecked));

        holder.getOngoing().setOnCheckedChangeListener((compoundButton, isChecked) ->
                alarmModel.setOngoing(isChecked));
        holder.getAutoCancel().setOnCheckedChangeListener((compoundButton, isChecked) ->
                alarmModel.setAutoCancel(isChecked));
        holder.getStatusSwitch().setOnCheckedChangeListener((compoundButton, isChecked) ->
                alarmModel.setActive(isChecked));
        // setChecked fires the listeners just attached when a state changes, and they write back
        // the value the model already holds.
        holder.bind(alarmModel);

        // Time picker
        holder.getHourTextView().setOnClickListener((View view) -> {

            // Opens in dial mode on the alarm's current hour and minute.
            MaterialTimePicker.Builder builder = new MaterialTimePicker.Builder()
                    .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                    .setHour(alarmModel.getHourNumber())
                    .setMinute(alarmModel.getMinuteNumber())
                    .setTitleText(view.getContext().getString(R.string.time_picker_title));

            // A missing preference counts as 24-hour; when it is false the builder keeps its
            // default format. The flag is captured so the positive-button handler formats the
            // label with the same choice the picker used.
            final boolean is24HourFormat = sharedPreferences.getBoolean(SHARED_PREF_TIME_PICKER_24H, true);
            if (is24HourFormat) {
                builder.setTimeFormat(TimeFormat.CLOCK_24H);
            }

            MaterialTimePicker timePicker = builder.build();
            timePicker.addOnPositiveButtonClickListener(pickerView -> {
                int hour = timePicker.getHour();
                int minute = timePicker.getMinute();
                // The model stores the time as a string built with HOUR_FORMAT. The shown text is
                // derived from that stored string, so the 12-hour label comes from the same value
                // that was saved.
                alarmModel.setHour(String.format(Locale.getDefault(), AlarmModel.HOUR_FORMAT, hour, minute));
                String hourText, timePeriod;
                if (!is24HourFormat) {
                    Pair<String, String> pairValue = CalendarUtils.convertTo12h(alarmModel.getHour());
                    hourText = pairValue.first;
                    timePeriod = pairValue.second;
                } else {
                    hourText = alarmModel.getHour();
                    timePeriod = "";
                }
                // Only the two labels are updated, and the adapter is not notified, so the rest of
                // the row is not rebound.
                holder.getHourTextView().setText(hourText);
                holder.getTimePeriodTextView().setText(timePeriod);
            });

            // Any context that is not an AppCompatActivity makes this cast throw
            // ClassCastException.
            timePicker.show(((AppCompatActivity) context).getSupportFragmentManager(), "dialog");

        });

        // Delete button
        holder.getDeleteButton().setOnClickListener(view -> {
            // Uses the position captured when this row was bound. remove redraws every row, which
            // binds these listeners again.
            remove(position);
        });

    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * Appends at the end without sorting and redraws every row.
     */
    public void addItem(AlarmModel alarmModel) {
        localDataSet.add(alarmModel);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size-1.
     */
    public void remove(int position) {
        localDataSet.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Appends to the alarms already held instead of replacing them, then redraws every row.
     */
    public void setLocalDataSet(final List<AlarmModel> alarmModelList) {
        localDataSet.addAll(alarmModelList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so edits made with the toggles and the picker are visible to the
     * caller. Changes made through this reference are not reported to the RecyclerView.
     */
    public List<AlarmModel> getLocalDataSet() {
        return localDataSet;
    }

    /**
     * Looks up the row's views once per inflated layout. The adapter attaches listeners through
     * the getters, and bind fills in the values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView hourTextView;
        private final TextView timePeriodTextView;
        private final MaterialButton deleteButton;

        private final AppCompatToggleButton toggleMon;
        private final AppCompatToggleButton toggleTue;
        private final AppCompatToggleButton toggleWed;
        private final AppCompatToggleButton toggleThu;
        private final AppCompatToggleButton toggleFri;
        private final AppCompatToggleButton toggleSat;
        private final AppCompatToggleButton toggleSun;

        private final CheckBox ongoing;
        private final CheckBox autoCancel;
        private final SwitchMaterial statusSwitch;

        public ViewHolder(View view) {
            super(view);
            hourTextView = view.findViewById(R.id.content_alarm_view_hour);
            timePeriodTextView = view.findViewById(R.id.content_alarm_view_time_period);

            deleteButton = view.findViewById(R.id.content_habit_card_delete_button);

            toggleMon = view.findViewById(R.id.content_habit_card_mon);
            toggleTue = view.findViewById(R.id.content_habit_card_tue);
            toggleWed = view.findViewById(R.id.content_habit_card_wed);
            toggleThu = view.findViewById(R.id.content_habit_card_thu);
            toggleFri = view.findViewById(R.id.content_habit_card_fri);
            toggleSat = view.findViewById(R.id.content_habit_card_sat);
            toggleSun = view.findViewById(R.id.content_habit_card_sun);

            statusSwitch = view.findViewById(R.id.content_habit_card_status_switch);
            autoCancel = view.findViewById(R.id.content_habit_card_auto_cancel);
            ongoing = view.findViewById(R.id.content_habit_card_ongoing);
        }

        @SuppressLint("SetTextI18n")
        private void bind(final AlarmModel alarmModel) {
            // Looked up with Calendar day constants, so each toggle gets the label stored under
            // its weekday.
            Map<Integer, String> localeDayNames = CalendarUtils.getDayOfWeekDisplayNames();
            String hourText, timePeriod;
            // Uses the same default as the picker: an absent preference means 24-hour. In 12-hour
            // mode convertTo12h splits the stored time into hour text and a period label.
            if (!sharedPreferences.getBoolean(SHARED_PREF_TIME_PICKER_24H, true)) {
                Pair<String, String> pairValue = CalendarUtils.convertTo12h(alarmModel.getHour());
                hourText = pairValue.first;
                timePeriod = pairValue.second;
            } else {
                hourText = alarmModel.getHour();
                // Cleared in 24-hour mode so a recycled row does not keep a period label from an
                // earlier bind.
                timePeriod = "";
            }
            hourTextView.setText(hourText);
            timePeriodTextView.setText(timePeriod);

            toggleMon.setChecked(alarmModel.isMonday());
            // The text, on-text and off-text are all the day name, so the label stays the same
            // whether the day is on or off.
            toggleMon.setText(localeDayNames.get(Calendar.MONDAY));
            toggleMon.setTextOn(localeDayNames.get(Calendar.MONDAY));
            toggleMon.setTextOff(localeDayNames.get(Calendar.MONDAY));

            toggleTue.setChecked(alarmModel.isTuesday());
            toggleTue.setText(localeDayNames.get(Calendar.TUESDAY));
            toggleTue.setTextOn(localeDayNames.get(Calendar.TUESDAY));
            toggleTue.setTextOff(localeDayNames.get(Calendar.TUESDAY));

            toggleWed.setChecked(alarmModel.isWednesday());
            toggleWed.setText(localeDayNames.get(Calendar.WEDNESDAY));
            toggleWed.setTextOn(localeDayNames.get(Calendar.WEDNESDAY));
            toggleWed.setTextOff(localeDayNames.get(Calendar.WEDNESDAY));

            toggleThu.setChecked(alarmModel.isThursday());
            toggleThu.setText(localeDayNames.get(Calendar.THURSDAY));
            toggleThu.setTextOn(localeDayNames.get(Calendar.THURSDAY));
            toggleThu.setTextOff(localeDayNames.get(Calendar.THURSDAY));

            toggleFri.setChecked(alarmModel.isFriday());
            toggleFri.setText(localeDayNames.get(Calendar.FRIDAY));
            toggleFri.setTextOn(localeDayNames.get(Calendar.FRIDAY));
            toggleFri.setTextOff(localeDayNames.get(Calendar.FRIDAY));

            toggleSat.setChecked(alarmModel.isSaturday());
            toggleSat.setText(localeDayNames.get(Calendar.SATURDAY));
            toggleSat.setTextOn(localeDayNames.get(Calendar.SATURDAY));
            toggleSat.setTextOff(localeDayNames.get(Calendar.SATURDAY));

            toggleSun.setChecked(alarmModel.isSunday());
            toggleSun.setText(localeDayNames.get(Calendar.SUNDAY));
            toggleSun.setTextOn(localeDayNames.get(Calendar.SUNDAY));
            toggleSun.setTextOff(localeDayNames.get(Calendar.SUNDAY));

            // These three controls also have listeners already attached, so setting them here
            // writes the model's own values back into it.
            statusSwitch.setChecked(alarmModel.isActive());
            autoCancel.setChecked(alarmModel.isAutoCancel());
            ongoing.setChecked(alarmModel.isOngoing());
        }

        public TextView getHourTextView() {
            return hourTextView;
        }

        public TextView getTimePeriodTextView() {
            return timePeriodTextView;
        }

        /**
         * Declared as Button; the field holds a MaterialButton, which is a Button subclass.
         */
        public Button getDeleteButton() {
            return deleteButton;
        }

        public AppCompatToggleButton getToggleMon() {
            return toggleMon;
        }

        public AppCompatToggleButton getToggleTue() {
            return toggleTue;
        }

        public AppCompatToggleButton getToggleWed() { return toggleWed; }

        public AppCompatToggleButton getToggleThu() { return toggleThu; }

        public AppCompatToggleButton getToggleFri() {
            return toggleFri;
        }

        public AppCompatToggleButton getToggleSat() {
            return toggleSat;
        }

        public AppCompatToggleButton getToggleSun() {
            return toggleSun;
        }

        /**
         * Declared as SwitchCompat; SwitchMaterial extends it, so listeners set through this
         * getter act on the same switch.
         */
        public SwitchCompat getStatusSwitch() {
            return statusSwitch;
        }

        public CheckBox getAutoCancel() {
            return autoCancel;
        }

        public CheckBox getOngoing() {
            return ongoing;
        }
    }

}
