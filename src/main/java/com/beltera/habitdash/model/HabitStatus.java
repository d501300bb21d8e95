package com.beltera.habitdash.model;

/**
 * A habit's status on one day. getValue() is the status's place in HabitCalendarModel's status
 * order; NONE, used where a day has no entry, stands outside that order.
 */
public enum HabitStatus {
    WAITING(0),
    CHECKED(1),
    CANCELLED(2),
    NONE(-1);

    private final int value;

    HabitStatus(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
