/*
 * Carries a habit, its alarms and its list position as one Serializable value. MyHabitsFragment
 * receives an edited habit back from NewHabitActivity in this form.
 */
package com.beltera.habitdash.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HabitWithAlarmsModel implements Serializable {
    public HabitModel habitModel;
    public List<AlarmModel> alarmList;
    private int position;

    public HabitWithAlarmsModel() {}

    public HabitWithAlarmsModel(final HabitModel habitModel) {
        this.habitModel = habitModel;
        this.alarmList = new ArrayList<>();
    }

    public HabitWithAlarmsModel(final HabitModel habitModel, final List<AlarmModel> alarmList, int position) {
        this.habitModel = habitModel;
        // Copies the list, so later adds or removes on the caller's list do not show here,
        // although the alarm objects themselves are shared.
        this.alarmList = new ArrayList<>(alarmList);
        this.position = position;
    }

    public HabitModel getHabitModel() {
        return habitModel;
    }

    public List<AlarmModel> getAlarmList() {
        return alarmList;
    }

    public int getPosition() {
        return position;
    }
}
