/*
 * Lists a habit's alarms in a compact form. Each row shows the alarm time, in 24-hour or 12-hour
 * style depending on a preference, along with the weekday toggles, the active switch and the
 * ongoing and auto-cancel boxes. The adapter copies the given alarms and sorts them with
 * AlarmModelComparator, so the caller's list keeps its order. Creating a row view also rebuilds a
 * static map from repetition period values to their titles, using two string array resources. The
 * preferences are held statically so that the static ViewHolder can read them when binding.
 */
package com.beltera.habitdash.adapter;

import static com.beltera.habitdash.HabitDashConstants.SHARED_PREF_TIME_PICKER_24H;

import android.content.SharedPreferences;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.recyclerview.widget.RecyclerView;

import com.beltera.habitdash.R;
import com.beltera.habitdash.comparator.AlarmModelComparator;
import com.beltera.habitdash.model.AlarmModel;
import com.beltera.habitdash.util.CalendarUtils;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmallAlarmsAdapter extends RecyclerView.Adapter<SmallAlarmsAdapter.ViewHolder> {
    private final List<AlarmModel> localDataSet;
    /**
     * Static and overwritten by each constructor, so every instance and all its holders read the
     * preferences given last.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Shared by all instances and replaced each time a row view is created.
     */
    private static Map<Long, String> repetitionPeriodMap;

    public SmallAlarmsAdapter(SharedPreferences sharedPreferences) {
        localDataSet = new ArrayList<>();
        SmallAlarmsAdapter.sharedPreferences = sharedPreferences;
    }

    public SmallAlarmsAdapter(SharedPreferences sharedPreferences, List<AlarmModel> dataSet) {
        this.localDataSet = new ArrayList<>(dataSet);
        this.localDataSet.sort(new AlarmModelComparator());
        SmallAlarmsAdapter.sharedPreferences = sharedPreferences;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.component_small_alarm_view, viewGroup, false);

        String[] repetitionPeriodValues = viewGroup.getContext().getResources().getStringArray(R.array.repetition_period_list_values);
        String[] repetitionPeriodTitles = viewGroup.getContext().getResources().getStringArray(R.array.repetition_period_list_titles);

        repetitionPeriodMap = new HashMap<>();

        // The two arrays are paired by index: values[j] parsed as a long becomes the key and
        // titles[j] its value. So titles must be at least as long as values, and each value must
        // parse as a long or parseLong throws NumberFormatException; a duplicate value keeps the
        // last title.
        for (int j = 0; j < repetitionPeriodValues.length; j++) {
            String key = repetitionPeriodTitles[j];
            Long value = Long.parseLong(repetitionPeriodValues[j]);
            repetitionPeriodMap.put(value, key);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SmallAlarmsAdapter.ViewHolder viewHolder, int position) {
        viewHolder.bind(localDataSet.get(position));
    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * Looks up the row's views once and fills them from an alarm in bind; no listeners are
     * attached to them here.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView hourTextView;
        private final TextView timePeriodTextView;

        private final AppCompatToggleButton toggleMon;
        private final AppCompatToggleButton toggleTue;
        private final AppCompatToggleButton toggleWed;
        private final AppCompatToggleButton toggleThu;
        private final AppCompatToggleButton toggleFri;
        private final AppCompatToggleButton toggleSat;
        private final AppCompatToggleButton toggleSun;
        private final SwitchMaterial statusSwitch;

        private final CheckBox ongoing;
        private final CheckBox autoCancel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            hourTextView = itemView.findViewById(R.id.content_alarm_view_hour);
            timePeriodTextView = itemView.findViewById(R.id.content_alarm_view_time_period);

            toggleMon = itemView.findViewById(R.id.content_habit_card_mon);
            toggleTue = itemView.findViewById(R.id.content_habit_card_tue);
            toggleWed = itemView.findViewById(R.id.content_habit_card_wed);
            toggleThu = itemView.findViewById(R.id.content_habit_card_thu);
            toggleFri = itemView.findViewById(R.id.content_habit_card_fri);
            toggleSat = itemView.findViewById(R.id.content_habit_card_sat);
            toggleSun = itemView.findViewById(R.id.content_habit_card_sun);
            statusSwitch = itemView.findViewById(R.id.content_habit_card_status_switch);

            ongoing = itemView.findViewById(R.id.content_habit_card_ongoing);
            autoCancel = itemView.findViewById(R.id.content_habit_card_auto_cancel);
        }

        private void bind(final AlarmModel alarmModel) {
            // The day labels come from a map keyed by the Calendar day constants, so
            // Calendar.MONDAY and the others pick the matching name.
            Map<Integer, String> daysMap = CalendarUtils.getDayOfWeekDisplayNames();

            Pair<String, String> hourAndTimePeriod;
            String hour, timePeriod;

            // 24-hour style is the default when the preference is missing; only when it is false
            // is the stored hour string split by convertTo12h into the time and its period.
            if (!sharedPreferences.getBoolean(SHARED_PREF_TIME_PICKER_24H, true)) {
                hourAndTimePeriod = CalendarUtils.convertTo12h(alarmModel.getHour());
                hour = hourAndTimePeriod.first;
                timePeriod = hourAndTimePeriod.second;
            } else {
                hour = alarmModel.getHour();
                // The period view gets an empty string in 24-hour mode so that a recycled row does
                // not keep an earlier period.
                timePeriod = "";
            }

            hourTextView.setText(hour);
            timePeriodTextView.setText(timePeriod);

            // Each toggle shows whether the alarm is set for that weekday and is labeled with the
            // day's display name.
            toggleMon.setChecked(alarmModel.isMonday());
            toggleMon.setText(daysMap.get(Calendar.MONDAY));

            toggleTue.setChecked(alarmModel.isTuesday());
            toggleTue.setText(daysMap.get(Calendar.TUESDAY));

            toggleWed.setChecked(alarmModel.isWednesday());
            toggleWed.setText(daysMap.get(Calendar.WEDNESDAY));

            toggleThu.setChecked(alarmModel.isThursday());
            toggleThu.setText(daysMap.get(Calendar.THURSDAY));

            toggleFri.setChecked(alarmModel.isFriday());
            toggleFri.setText(daysMap.get(Calendar.FRIDAY));

            toggleSat.setChecked(alarmModel.isSaturday());
            toggleSat.setText(daysMap.get(Calendar.SATURDAY));

            toggleSun.setChecked(alarmModel.isSunday());
            toggleSun.setText(daysMap.get(Calendar.SUNDAY));

            // The switch and the boxes mirror the alarm's active, ongoing and auto-cancel flags.
            statusSwitch.setChecked(alarmModel.isActive());

            ongoing.setChecked(alarmModel.isOngoing());
            autoCancel.setChecked(alarmModel.isAutoCancel());
        }
    }
}
