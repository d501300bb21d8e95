package com.beltera.habitdash.comparator;

import com.beltera.habitdash.model.AlarmModel;

import java.util.Comparator;

/**
 * Orders alarms by hour, then minute. For example, 9:45 comes before 10:05, and 10:05 before
 * 10:30.
 */
public class AlarmModelComparator implements Comparator<AlarmModel> {
    @Override
    public boolean equals(final Object obj) {
        return false;
    }

    /**
     * @param o1 the first object to be compared.
     * @param o2 the second object to be compared.
     * @return value that determines the order of the list
     */
    @Override
    public int compare(final AlarmModel o1, final AlarmModel o2) {
        if (o1.getHourNumber() > o2.getHourNumber()) {
            return 1;
        } else if (o2.getHourNumber() > o1.getHourNumber()) {
            return -1;
        } else {
            return Integer.compare(o1.getMinuteNumber(), o2.getMinuteNumber());
        }
    }
}
