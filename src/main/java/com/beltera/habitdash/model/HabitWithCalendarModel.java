/*
 * Pairs a habit with an optional calendar entry, which the HabitModel constructor leaves null. The
 * fields are public and have getters but no setters.
 */
package com.beltera.habitdash.model;

public class HabitWithCalendarModel {
    public HabitModel habitModel;
    public HabitCalendarModel habitCalendarModel;

    public HabitWithCalendarModel() {}

    public HabitWithCalendarModel(final HabitModel habitModel) {
        this.habitModel = habitModel;
        this.habitCalendarModel = null;
    }

    public HabitModel getHabitModel() {
        return habitModel;
    }

    public HabitCalendarModel getHabitCalendarModel() {
        return habitCalendarModel;
    }
}
