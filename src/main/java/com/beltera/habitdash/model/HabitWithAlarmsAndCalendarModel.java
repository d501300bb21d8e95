/*
 * Bundles a habit with its alarms and its calendar entry for one day; this is the row type
 * TodayFragment hands to its adapter.
 */
package com.beltera.habitdash.model;

import java.util.ArrayList;
import java.util.List;

public class HabitWithAlarmsAndCalendarModel {
    private HabitModel habitModel;
    private HabitCalendarModel habitCalendarModel;
    private List<AlarmModel> alarmList;

    /**
     * Leaves every field null, so habitModel and alarmList must be set before toString is called.
     */
    public HabitWithAlarmsAndCalendarModel() {}

    /**
     * Starts with an empty, mutable alarm list and no calendar entry, which toString prints as
     * null.
     */
    public HabitWithAlarmsAndCalendarModel(final HabitModel habitModel) {
        this.habitModel = habitModel;
        this.habitCalendarModel = null;
        this.alarmList = new ArrayList<>();
    }

    public HabitModel getHabitModel() {
        return habitModel;
    }

    public void setHabitModel(HabitModel habitModel) {
        this.habitModel = habitModel;
    }

    public HabitCalendarModel getHabitCalendarModel() {
        return habitCalendarModel;
    }

    public List<AlarmModel> getAlarmList() {
        return alarmList;
    }

    public void setAlarmList(List<AlarmModel> alarmList) {
        this.alarmList = alarmList;
    }

    public void setHabitCalendarModel(final HabitCalendarModel habitCalendarModel) {
        this.habitCalendarModel = habitCalendarModel;
    }

    @Override
    public String toString() {
        // Prints only the number of alarms, not the alarms themselves.
        return "HabitWithAlarmsAndCalendarModel{" +
                "habitModel=" + habitModel.toString() +
                ", habitCalendarModel=" + (habitCalendarModel != null ? habitCalendarModel.toString() : "null") +
                ", alarmList=" + alarmList.size() +
                '}';
    }
}
