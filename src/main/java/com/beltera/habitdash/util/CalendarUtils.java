/*
 * Supplies localized weekday and month names keyed by Calendar field values, and turns a 24-hour
 * "HH:mm" time into a 12-hour time plus meridian. Each name getter asks Calendar.getDisplayNames
 * in the default locale and inverts its name-to-number map into number-to-name. When that yields
 * nothing usable, the getter falls back to tables that the static block fills once at class load.
 * Those tables therefore reflect the locale in force when the class was first used, not any later
 * one. The time conversion stands alone and shares no state with the name getters.
 */
package com.beltera.habitdash.util;

import android.util.Pair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class CalendarUtils {

    /**
     * Fallback single capital letter per weekday, keyed Calendar.SUNDAY (1) to Calendar.SATURDAY
     * (7); being keyed by day number, its entries never collide even when letters repeat.
     */
    private static final Map<Integer, String> DEFAULT_DAY_OF_WEEK_DISPLAY_NAMES;
    /**
     * Fallback full weekday names, keyed the same way as the single-letter table.
     */
    private static final Map<Integer, String> DEFAULT_DAY_OF_WEEK_DISPLAY_FULL_NAMES;
    /**
     * Fallback month names keyed Calendar.JANUARY (0) to DECEMBER (11); they come from the "MMM"
     * pattern, so they are abbreviated forms, e.g. "Jan" in English, even where served as full
     * names.
     */
    private static final Map<Integer, String> DEFAULT_MONTH_DISPLAY_NAMES;

    static {
        DEFAULT_DAY_OF_WEEK_DISPLAY_NAMES = new HashMap<>();
        DEFAULT_DAY_OF_WEEK_DISPLAY_FULL_NAMES = new HashMap<>();
        DEFAULT_MONTH_DISPLAY_NAMES = new HashMap<>();

        // No later change of default locale reaches these formatters, because they run only once,
        // when the class loads.
        SimpleDateFormat simpleDateFormatDayOfWeekShort = new SimpleDateFormat("EEEEE", Locale.getDefault());
        SimpleDateFormat simpleDateFormatDayOfWeekFull = new SimpleDateFormat("EEEE", Locale.getDefault());
        SimpleDateFormat simpleDateFormatMonth = new SimpleDateFormat("MMM", Locale.getDefault());
        // The calendar starts at the current instant. Each set changes one field before
        // formatting, so each format call reads the weekday or month just set. The months start
        // from the 1st, so a 29th to 31st cannot roll a short month into the next one.
        Calendar calendar = Calendar.getInstance();

        // Only the weekday of the resulting date is formatted, so it does not matter which day of
        // month this set lands on.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String mondayShort = simpleDateFormatDayOfWeekShort.format(calendar.getTime());
        String mondayFull = simpleDateFormatDayOfWeekFull.format(calendar.getTime());

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        String tuesdayShort = simpleDateFormatDayOfWeekShort.format(calendar.getTime());
        String tuesdayFull = simpleDateFormatDayOfWeekFull.format(calendar.getTime());

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        String wednesdayShort = simpleDateFormatDayOfWeekShort.format(calendar.getTime());
        String wednesdayFull = simpleDateFormatDayOfWeekFull.format(calendar.getTime());

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        String thursdayShort = simpleDateFormatDayOfWeekShort.format(calendar.getTime());
        String thursdayFull = simpleDateFormatDayOfWeekFull.format(calendar.getTime());

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        String fridayShort = simpleDateFormatDayOfWeekShort.format(calendar.getTime());
        String fridayFull = simpleDateFormatDayOfWeekFull.format(calendar.getTime());

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        String saturdayShort = simpleDateFormatDayOfWeekShort.format(calendar.getTime());
        String saturdayFull = simpleDateFormatDayOfWeekFull.format(calendar.getTime());

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String sundayShort = simpleDateFormatDayOfWeekShort.format(calendar.getTime());
        String sundayFull = simpleDateFormatDayOfWeekFull.format(calendar.getTime());

        // Only the first character of each short name is kept, upper-cased in the default locale,
        // so an English Monday gives "M".
        DEFAULT_DAY_OF_WEEK_DISPLAY_NAMES.put(Calendar.MONDAY, mondayShort.substring(0,1).toUpperCase());
        DEFAULT_DAY_OF_WEEK_DISPLAY_NAMES.put(Calendar.TUESDAY, tuesdayShort.substring(0,1).toUpperCase());
        DEFAULT_DAY_OF_WEEK_DISPLAY_NAMES.put(Calendar.WEDNESDAY, wednesdayShort.substring(0,1).toUpperCase());
        DEFAULT_DAY_OF_WEEK_DISPLAY_NAMES.put(Calendar.THURSDAY, thursdayShort.substring(0,1).toUpperCase());
        DEFAULT_DAY_OF_WEEK_DISPLAY_NAMES.put(Calendar.FRIDAY, fridayShort.substring(0,1).toUpperCase());
        DEFAULT_DAY_OF_WEEK_DISPLAY_NAMES.put(Calendar.SATURDAY, saturdayShort.substring(0,1).toUpperCase());
        DEFAULT_DAY_OF_WEEK_DISPLAY_NAMES.put(Calendar.SUNDAY, sundayShort.substring(0,1).toUpperCase());

        DEFAULT_DAY_OF_WEEK_DISPLAY_FULL_NAMES.put(Calendar.MONDAY, mondayFull);
        DEFAULT_DAY_OF_WEEK_DISPLAY_FULL_NAMES.put(Calendar.TUESDAY, tuesdayFull);
        DEFAULT_DAY_OF_WEEK_DISPLAY_FULL_NAMES.put(Calendar.WEDNESDAY, wednesdayFull);
        DEFAULT_DAY_OF_WEEK_DISPLAY_FULL_NAMES.put(Calendar.THURSDAY, thursdayFull);
        DEFAULT_DAY_OF_WEEK_DISPLAY_FULL_NAMES.put(Calendar.FRIDAY, fridayFull);
        DEFAULT_DAY_OF_WEEK_DISPLAY_FULL_NAMES.put(Calendar.SATURDAY, saturdayFull);
        DEFAULT_DAY_OF_WEEK_DISPLAY_FULL_NAMES.put(Calendar.SUNDAY, sundayFull);

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        String januaryShort = simpleDateFormatMonth.format(calendar.getTime());

        calendar.set(Calendar.MONTH, Calendar.FEBRUARY);
        String februaryShort = simpleDateFormatMonth.format(calendar.getTime());

        calendar.set(Calendar.MONTH, Calendar.MARCH);
        String marchShort = simpleDateFormatMonth.format(calendar.getTime());

        calendar.set(Calendar.MONTH, Calendar.APRIL);
        String aprilShort = simpleDateFormatMonth.format(calendar.getTime());

        calendar.set(Calendar.MONTH, Calendar.MAY);
        String mayShort = simpleDateFormatMonth.format(calendar.getTime());

        calendar.set(Calendar.MONTH, Calendar.JUNE);
        String juneShort = simpleDateFormatMonth.format(calendar.getTime());

        calendar.set(Calendar.MONTH, Calendar.JULY);
        String julyShort = simpleDateFormatMonth.format(calendar.getTime());

        calendar.set(Calendar.MONTH, Calendar.AUGUST);
        String augustShort = simpleDateFormatMonth.format(calendar.getTime());

        calendar.set(Calendar.MONTH, Calendar.SEPTEMBER);
        String septemberShort = simpleDateFormatMonth.format(calendar.getTime());

        calendar.set(Calendar.MONTH, Calendar.OCTOBER);
        String octoberShort = simpleDateFormatMonth.format(calendar.getTime());

        calendar.set(Calendar.MONTH, Calendar.NOVEMBER);
        String novemberShort = simpleDateFormatMonth.format(calendar.getTime());

        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        String decemberShort = simpleDateFormatMonth.format(calendar.getTime());


        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.JANUARY, januaryShort);
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.FEBRUARY, februaryShort);
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.MARCH, marchShort);
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.APRIL, aprilShort);
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.MAY, mayShort);
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.JUNE, juneShort);
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.JULY, julyShort);
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.AUGUST, augustShort);
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.SEPTEMBER, septemberShort);
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.OCTOBER, octoberShort);
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.NOVEMBER, novemberShort);
        DEFAULT_MONTH_DISPLAY_NAMES.put(Calendar.DECEMBER, decemberShort);

    }

    /**
     * Keys run 0 to 11 like Calendar.MONTH, so a caller can look up calendar.get(Calendar.MONTH)
     * directly.
     */
    public static Map<Integer, String> getMonthDisplayFullNames() {
        Calendar calendar = Calendar.getInstance();
        Map<String, Integer> monthNames = calendar.getDisplayNames(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

        // Only a null result falls back; a non-null map is used whatever its size.
        if (monthNames == null) {
            // The shared static map itself is returned, so a caller that changes it changes what
            // every later fallback returns.
            return DEFAULT_MONTH_DISPLAY_NAMES;
        } else {
            Map<Integer, String> monthNamesMap = new HashMap<>();
            // Inversion turns {"January"→0} into {0→"January"}; if two names shared one value,
            // whichever was iterated last would be kept.
            Objects.requireNonNull(monthNames).forEach((name, value) -> monthNamesMap.put(value, name));
            return monthNamesMap;
        }
    }

    /**
     * Keys follow Calendar.DAY_OF_WEEK, 1 for Sunday to 7 for Saturday, matching
     * calendar.get(Calendar.DAY_OF_WEEK).
     */
    public static Map<Integer, String> getDayOfWeekDisplayFullNames() {
        Calendar calendar = Calendar.getInstance();
        Map<String, Integer> dayOfWeekNames = calendar.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());

        // Unlike getDayOfWeekDisplayNames(int), no size check is made here; only a null result
        // selects the fallback.
        if (dayOfWeekNames == null) {
            return DEFAULT_DAY_OF_WEEK_DISPLAY_FULL_NAMES;
        } else {
            Map<Integer, String> dayOfWeekNamesMap = new HashMap<>();
            Objects.requireNonNull(dayOfWeekNames).forEach((name, value) -> dayOfWeekNamesMap.put(value, name));
            return dayOfWeekNamesMap;
        }
    }

    public static Map<Integer, String> getDayOfWeekDisplayNames() {
        // Passing NARROW_FORMAT means the narrow forms decide whether the single-letter fallback
        // is used.
        return getDayOfWeekDisplayNames(Calendar.NARROW_FORMAT);
    }

    /**
     * style goes straight to getDisplayNames. Whatever style is asked for, a null result, or one
     * where days share a name (narrow "T" for Tuesday and Thursday) and so miss from it, falls
     * back to the single-letter table.
     */
    public static Map<Integer, String> getDayOfWeekDisplayNames(int style) {
        Calendar calendar = Calendar.getInstance();
        Map<String, Integer> dayOfWeekNames = calendar.getDisplayNames(Calendar.DAY_OF_WEEK, style, Locale.getDefault());

        // In English the narrow names S, M, T, W, T, F, S leave only five distinct keys (S, M, T,
        // W, F), so size 5 < 7 selects the fallback; seven distinct names pass.
        if (dayOfWeekNames == null || dayOfWeekNames.size() < 7) {
            return DEFAULT_DAY_OF_WEEK_DISPLAY_NAMES;
        } else {
            Map<Integer, String> dayOfWeekNamesMap = new HashMap<>();
            // With seven distinct names, each entry inverts to day number to name, so all seven
            // days are present in the result.
            Objects.requireNonNull(dayOfWeekNames).forEach((name, value) -> dayOfWeekNamesMap.put(value, name));
            return dayOfWeekNamesMap;
        }
    }

    /**
     * Convert a time in 24h to 12h
     * @param timeIn24h accepted format: "HH:mm" e.g. "00:01" or "20:20"
     * @return pair of hour, am/pm: ("12:00", "am") 1st is time, 2nd is meridian
     */
    public static Pair<String, String> convertTo12h(String timeIn24h) {
        // No locale is passed, so all three formatters use the default locale and the meridian
        // text follows it, e.g. "AM" or "PM" in English.
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm");
        // "hh" is the 1 to 12 hour, so hour 00 shows as 12: "00:01" gives ("12:01", "AM") and
        // "20:20" gives ("08:20", "PM").
        SimpleDateFormat hourFormat = new SimpleDateFormat("hh:mm");
        SimpleDateFormat meridianFormat = new SimpleDateFormat("aa");

        try {
            // Parsing is lenient by default, so an out-of-range hour such as "25:00" rolls into
            // the next day and yields ("01:00", "AM") instead of failing; text after the minutes
            // is not checked.
            Date date = inputFormat.parse(timeIn24h);
            if (date != null) {
                return new Pair<>(hourFormat.format(date), meridianFormat.format(date));
            }
        } catch (ParseException ex) {
            // The printed stack trace is the only record of the failure; the caller sees just the
            // fallback pair below.
            ex.printStackTrace();
        }

        // Unparseable input comes back unchanged with an empty meridian, e.g. "noon" gives
        // ("noon", ""); a null parse result lands here too.
        return new Pair<>(timeIn24h, "");
    }

}
