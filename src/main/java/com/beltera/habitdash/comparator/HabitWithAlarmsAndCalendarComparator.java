/*
 * Orders today's habits for display: active before disabled, then by today's status record, then
 * by first alarm time, with the title as the last tie-break. When both habits have a record,
 * WAITING comes first and CHECKED comes before CANCELLED. When only one has a record, a WAITING
 * record goes before the habit without one, and any other status goes after it. Pairs not decided
 * there are compared by whether they have alarms, then by the hour and minute of each list's first
 * alarm, then by title.
 */
package com.beltera.habitdash.comparator;

import com.beltera.habitdash.model.AlarmModel;
import com.beltera.habitdash.model.HabitStatus;
import com.beltera.habitdash.model.HabitWithAlarmsAndCalendarModel;

import java.util.Comparator;
import java.util.List;

public class HabitWithAlarmsAndCalendarComparator implements Comparator<HabitWithAlarmsAndCalendarModel> {
    /**
     * Always false, so this comparator is never equal to any object, itself included.
     */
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
    public int compare(final HabitWithAlarmsAndCalendarModel h1, final HabitWithAlarmsAndCalendarModel h2) {
        // Condition 0: active < disabled
        if (h1.getHabitModel().isActive() && !h2.getHabitModel().isActive()) {
            return -1;
        }
        if (h2.getHabitModel().isActive() && !h1.getHabitModel().isActive()) {
            return 1;
        }

        // Condition 1: waiting < other status
        if (h1.getHabitCalendarModel() != null && h2.getHabitCalendarModel() != null) {
            // Reached only when both habits are active or both are disabled. For example, WAITING
            // against CHECKED returns -1, so the waiting habit sorts first.
            if (h1.getHabitCalendarModel().getHabitStatus().equals(HabitStatus.WAITING) && !h2.getHabitCalendarModel().getHabitStatus().equals(HabitStatus.WAITING)) {
                return -1;
            }
            if (h2.getHabitCalendarModel().getHabitStatus().equals(HabitStatus.WAITING) && !h1.getHabitCalendarModel().getHabitStatus().equals(HabitStatus.WAITING)) {
                return 1;
            }

            // Condition 2: checked < cancelled
            if (h1.getHabitCalendarModel().getHabitStatus().equals(HabitStatus.CHECKED) && h2.getHabitCalendarModel().getHabitStatus().equals(HabitStatus.CANCELLED)) {
                return -1;
            }
            if (h1.getHabitCalendarModel().getHabitStatus().equals(HabitStatus.CANCELLED) && h2.getHabitCalendarModel().getHabitStatus().equals(HabitStatus.CHECKED)) {
                return 1;
            }
        }

        // Condition 3: waiting calendar < without calendar < calendar with other status
        if (h1.getHabitCalendarModel() != null && h2.getHabitCalendarModel() == null) {
            // Here h1 has a record and h2 has none. h1 goes first only if its record is WAITING,
            // so a CHECKED h1 returns 1 and the habit without a record sorts ahead of it. Pairs
            // where both have records but were not decided above, such as two CHECKED habits,
            // enter neither branch and go on to the alarm checks.
            if (h1.getHabitCalendarModel().getHabitStatus().equals(HabitStatus.WAITING)) {
                return -1;
            } else {
                return 1;
            }
        }
        // Mirrors the branch above with the signs swapped, so compare(a, b) equals -compare(b, a).
        if (h2.getHabitCalendarModel() != null && h1.getHabitCalendarModel() == null) {
            if (h2.getHabitCalendarModel().getHabitStatus().equals(HabitStatus.WAITING)) {
                return 1;
            } else {
                return -1;
            }
        }

        // Condition 4: alarm next
        int result;
        // Uses natural String order, so titles sort case-sensitively by character code. Null
        // titles are replaced by "" below and therefore sort first.
        Comparator<String> stringComparator = Comparator.comparing(s -> s.toString());
        // if both habits are disabled, compares titles (4.1)
        if (!h1.getHabitModel().isActive() && !h2.getHabitModel().isActive()) {
            // Disabled habits are ordered by title only; their alarms are ignored.
            result = compareTitles(stringComparator,
                    h1.getHabitModel().getTitle() != null ? h1.getHabitModel().getTitle() : "",
                    h2.getHabitModel().getTitle() != null ? h2.getHabitModel().getTitle() : "");
            return result;
        }

        // if alarmList for one of the habits is empty, returns the habit with alarm (4.2)
        List<AlarmModel> h1AlarmList = h1.getAlarmList();
        List<AlarmModel> h2AlarmList = h2.getAlarmList();
        // A habit with at least one alarm goes before one whose list is null or empty.
        if (h1AlarmList != null && h1AlarmList.size() > 0 && (h2AlarmList == null || h2AlarmList.isEmpty())) {
            return -1;
        }
        if (h2AlarmList != null && h2AlarmList.size() > 0 && (h1AlarmList == null || h1AlarmList.isEmpty())) {
            return 1;
        }

        // If there are both lists with alarms, compares habit hour
        if (h1AlarmList != null && !h1AlarmList.isEmpty() && h2AlarmList != null && !h2AlarmList.isEmpty()) {
            // Only the first element of each list counts, so the result depends on the alarm
            // lists' order at sorting time. The adapter filters these lists before sorting but
            // orders them by time only later, in bind.
            AlarmModel first = h1AlarmList.get(0);
            AlarmModel second = h2AlarmList.get(0);
            // Compares hours first and minutes only on a tie. For example, 9:05 against 10:00
            // gives -1 from the hours alone, and equal times fall through to the title.
            result = Integer.compare(first.getHourNumber(), second.getHourNumber());
            // if the hours are equals, compares minutes  (4.3)
            if (result == 0) {
                result = Integer.compare(first.getMinuteNumber(), second.getMinuteNumber());
                // if the minutes are equals, compares habit names (4.4)
                if (result == 0) {
                    result = compareTitles(stringComparator,
                            h1.getHabitModel().getTitle() != null ? h1.getHabitModel().getTitle() : "",
                            h2.getHabitModel().getTitle() != null ? h2.getHabitModel().getTitle() : "");
                }
            }
        } else {
            // Reached when neither habit has any alarms.
            result = compareTitles(stringComparator,
                    h1.getHabitModel().getTitle() != null ? h1.getHabitModel().getTitle() : "",
                    h2.getHabitModel().getTitle() != null ? h2.getHabitModel().getTitle() : "");
        }

        return result;
    }

    /**
     * Shared helper for all three title comparisons.
     */
    private int compareTitles(Comparator<String> stringComparator, String s1, String s2) {
        return stringComparator.compare(s1, s2);
    }
}
