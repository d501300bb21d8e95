package com.beltera.habitdash.comparator;

import com.beltera.habitdash.model.AlarmModel;
import com.beltera.habitdash.model.HabitWithAlarmsModel;

import java.util.Comparator;

/**
 * Active habits come before inactive ones. Among active habits, those with alarms come first,
 * ordered by first alarm time and then by title. Inactive pairs compare by title only.
 */
public class HabitWithAlarmsComparator implements Comparator<HabitWithAlarmsModel> {
    @Override
    public boolean equals(final Object obj) {
        return false;
    }

    /**
     * @param h1 the first object to be compared.
     * @param h2 the second object to be compared.
     * @return value that determines the order of the list
     */
    @Override
    public int compare(final HabitWithAlarmsModel h1, final HabitWithAlarmsModel h2) {
        int result = 0;
        // if one is not active
        if (h1.getHabitModel().isActive() && !h2.getHabitModel().isActive()) {
            result = -1;
        } else if (h2.getHabitModel().isActive() && !h1.getHabitModel().isActive()) {
            result = 1;
        }
        // if both are active
        else if (h1.getHabitModel().isActive() && h2.getHabitModel().isActive()) {
            // if neither has alarms
            if ((h1.getAlarmList() == null || h1.getAlarmList().size() == 0) && (h2.getAlarmList() == null || h2.getAlarmList().size() == 0)) {
                result = compareOtherwise(h1, h2);
            } else if (h1.getAlarmList() != null && h1.getAlarmList().size() != 0) {
                if (h2.getAlarmList() != null && h2.getAlarmList().size() != 0) {
                    // Uses each list's first element as it stands. For example, a first alarm at
                    // 07:30 sorts before one at 08:00.
                    AlarmModel first = h1.getAlarmList().get(0);
                    AlarmModel second = h2.getAlarmList().get(0);
                    // compares the hours of the first alarms
                    result = Integer.compare(first.getHourNumber(), second.getHourNumber());
                    if (result == 0) {
                        // if the hours are equal, compares minutes
                        result = Integer.compare(first.getMinuteNumber(), second.getMinuteNumber());
                        if (result == 0) {
                            result = compareOtherwise(h1, h2);
                        }
                    }
                } else {
                    // Only h1 has alarms, so it comes first.
                    result = -1;
                }
            } else {
                // Only h2 has alarms, so it comes first.
                result = 1;
            }
        } else {
            result = compareOtherwise(h1, h2);
        }

        return result;
    }

    /**
     * Title order with null titles treated as empty strings. String natural order is
     * case-sensitive.
     */
    private int compareOtherwise(final HabitWithAlarmsModel h1, final HabitWithAlarmsModel h2) {
        Comparator<String> stringComparator = Comparator.comparing(s -> s.toString());
        return stringComparator.compare(h1.getHabitModel().getTitle() != null ? h1.getHabitModel().getTitle() : "",
                h2.getHabitModel().getTitle() != null ? h2.getHabitModel().getTitle() : "");
    }
}
