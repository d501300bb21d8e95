package com.beltera.horizontalcalendar;

import java.util.Calendar;

/**
 * Told of the day picked in a HorizontalCalendarView.
 */
public interface OnDateSelectedListener {
    /**
     * @param selectedCalendar the picked day, at the time of day the calendar was set up
     * @param calendarType     the calendar system of that day, as Calendar.getCalendarType()
     */
    void onDateSelected(Calendar selectedCalendar, String calendarType);
}
