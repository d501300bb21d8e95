/*
 * Maps the Calendar month constants to short month labels in the device's default locale. The
 * static block builds a fallback table once, when the class loads: it formats each month with the
 * "MMM" pattern and keeps the first letter, upper-cased. getMonthDisplayNames asks Calendar for
 * the names in a given style and turns its name-to-month map into a month-to-name map. If that map
 * holds fewer than twelve names, it returns the fallback table instead.
 */
package com.beltera.yearinpixels.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class CalendarUtils {

    /**
     * Keys run from Calendar.JANUARY to Calendar.DECEMBER (0 to 11), and each value is one
     * upper-case letter, such as "F" for February.
     */
    private static final Map<Integer, String> DEFAULT_MONTH_DISPLAY_NAMES = new HashMap<>();

    static {
        // "MMM" gives the abbreviated month name, such as "Jan" in an English locale; the locale
        // is read only once, so a later locale change leaves the table as it was.
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
        // The instance starts at the current time, and only the day and month are changed, so the
        // year stays the current one.
        Calendar cal = Calendar.getInstance();
        // From the 1st, so a 29th to 31st cannot roll February into March.
        cal.set(Calendar.DAY_OF_MONTH, 1);

        cal.set(Calendar.MONTH, Calendar.JANUARY);
        String strJanuary = monthFormat.format(cal.getTime());
        Log.d("HabitLog", "JANUARY: " + strJanuary);

        cal.set(Calendar.MONTH, Calendar.FEBRUARY);
        String strFebruary = monthFormat.format(cal.getTime());
        Log.d("HabitLog", "FEBRUARY: " + strFebruary);

        cal.set(Calendar.MONTH, Calendar.MARCH);
        String strMarch = monthFormat.format(cal.getTime());
        Log.d("HabitLog", "MARCH: " + strMarch);

        cal.set(Calendar.MONTH, Calendar.APRIL);
        String strApril = monthFormat.format(cal.getTime());
        Log.d("HabitLog", "APRIL: " + strApril);

        cal.set(Calendar.MONTH, Calendar.MAY);
        String strMay = monthFormat.format(cal.getTime());
        Log.d("HabitLog", "MAY: " + strMay);

        cal.set(Calendar.MONTH, Calendar.JUNE);
        String strJune = monthFormat.format(cal.getTime());
        Log.d("HabitLog", "JUNE: " + strJune);

        cal.set(Calendar.MONTH, Calendar.JULY);
        String strJuly = monthFormat.format(cal.getTime());
        Log.d("HabitLog", "JULY: " + strJuly);

        cal.set(Calendar.MONTH, Calendar.AUGUST);
        String strAugust = monthFormat.format(cal.getTime());
        Log.d("HabitLog", "AUGUST: " + strAugust);

        cal.set(Calendar.MONTH, Calendar.SEPTEMBER);
        String strSeptember = monthFormat.format(cal.getTime());
        Log.d("HabitLog", "SEPTEMBER: " + strSeptember);

        cal.set(Calendar.MONTH, Calendar.OCTOBER);
        String strOctober = monthFormat.format(cal.getTime());
        Log.d("HabitLog", "OCTOBER: " + strOctober);

        cal.set(Calendar.MONTH, Calendar.NOVEMBER);
        String strNovember = monthFormat.format(cal.getTime());
        Log.d("HabitLog", "NOVEMBER: " + strNovember);

        cal.set(Calendar.MONTH, Calendar.DECEMBER);
        String strDecember = monthFormat.format(cal.getTime());
        Log.d("HabitLog", "DECEMBER: " + strDecember);

        // substring(0,1) keeps the first character of each abbreviation, so "Feb" becomes "F";
        // toUpperCase uses the default locale.
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.JANUARY, strJanuary.substring(0,1).toUpperCase());
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.FEBRUARY, strFebruary.substring(0,1).toUpperCase());
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.MARCH, strMarch.substring(0,1).toUpperCase());
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.APRIL, strApril.substring(0,1).toUpperCase());
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.MAY, strMay.substring(0,1).toUpperCase());
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.JUNE, strJune.substring(0,1).toUpperCase());
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.JULY, strJuly.substring(0,1).toUpperCase());
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.AUGUST, strAugust.substring(0,1).toUpperCase());
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.SEPTEMBER, strSeptember.substring(0,1).toUpperCase());
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.OCTOBER, strOctober.substring(0,1).toUpperCase());
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.NOVEMBER, strNovember.substring(0,1).toUpperCase());
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.DECEMBER, strDecember.substring(0,1).toUpperCase());
    }

    public static Map<Integer, String> getMonthDisplayNames() {
        // The narrow style is used because it yields single-letter names where the platform
        // provides them.
        return getMonthDisplayNames(Calendar.NARROW_FORMAT);
    }

    public static Map<Integer, String> getMonthDisplayNames(int style) {
        Calendar cal = Calendar.getInstance();
        // getDisplayNames returns a name-to-month map for the given style, or null when it has no
        // names for it.
        Map<String, Integer> displayNames = cal.getDisplayNames(Calendar.MONTH, style, Locale.getDefault());
        // Months that share a display name (narrow "J" for January, June and July) collapse to
        // one name key, so such a map lacks months and the fallback below is used instead.
        if (displayNames != null && displayNames.size() >= 12) {
            Map<Integer, String> result = new HashMap<>();
            // Each pair is inverted, so ("F", 1) becomes (1, "F"); if two names map to one month,
            // whichever is visited last wins.
            Objects.requireNonNull(displayNames).forEach((k, v) -> result.put(v, k));
            return result;
        } else {
            // The same single-letter table is returned whatever style was asked for, so a long or
            // short request can still get single letters.
            return DEFAULT_MONTH_DISPLAY_NAMES;
        }
    }

}
