/*
 * Holds one alarm of a habit: an HH:MM time string, seven weekday flags, repetition settings and
 * notification options. The weekday flags are mirrored into activeDays, a string of Calendar day
 * numbers. Each day setter and both field-setting constructors rebuild that string through
 * setCurrentActiveDays. getHourNumber and getMinuteNumber parse the stored time string on every
 * call rather than caching numbers. Each alarm built without an explicit id draws its notification
 * id from NotificationID. It is Serializable, so it can travel inside HabitWithAlarmsModel as an
 * Intent extra.
 */
package com.beltera.habitdash.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlarmModel implements Serializable {
    /**
     * Produces strings that HOUR_PATTERN accepts; for example, hour 7 and minute 5 format as
     * 07:05.
     */
    public static final String HOUR_FORMAT = "%02d:%02d";
    public static final String WORK_NAME_FORMAT = "alarm_%s_%s";
    /**
     * Checks only the digit count, exactly two on each side of the colon, so 7:05 does not match.
     */
    public static final Pattern HOUR_PATTERN = Pattern.compile("([0-9]{2}):([0-9]{2})");
    private static final String HOUR_DEFAULT_VALUE = "00:00";
    /**
     * Group indices in HOUR_PATTERN: group 1 is the hour and group 2 the minutes.
     */
    private static final int POSITION_HOUR = 1;
    private static final int POSITION_MINUTES = 2;
    private boolean active;
    private String id;
    private String workName;
    private String hour;
    /**
     * Derived from the day flags by setCurrentActiveDays. setActiveDays can overwrite it directly,
     * and the next day setter recomputes it from the flags.
     */
    private String activeDays;
    private long habitId;
    private boolean monday;
    private boolean tuesday;
    private boolean wednesday;
    private boolean thursday;
    private boolean friday;
    private boolean saturday;
    private boolean sunday;
    private boolean repetitive;
    private long repetitionDelay;
    private int position;
    /**
     * Chosen at construction; the no-argument constructor draws a fresh value from NotificationID.
     */
    private int notificationId;
    private boolean ongoing;
    private boolean autoCancel;
    private long date;

    /**
     * Each call consumes a new id, so two alarms built this way in one process never share an id.
     */
    public AlarmModel() {
        this(NotificationID.getID());
    }

    /**
     * Starts at 00:00 with no days set, so activeDays is empty and hasAnyDay is false until flags
     * are set.
     */
    public AlarmModel(int notificationID) {
        this.setHour(AlarmModel.HOUR_DEFAULT_VALUE);
        this.notificationId = notificationID;
        this.repetitive = false;
        this.repetitionDelay = 0;

        this.setCurrentActiveDays();
    }

    public AlarmModel(final String hour, final boolean monday, final boolean tuesday,
                      final boolean wednesday, final boolean thursday, final boolean friday,
                      final boolean saturday, final boolean sunday, final int position,
                      final boolean repetitive, final long repetitionDelay, final boolean active,
                      final boolean ongoing, final boolean autoCancel, final int notificationID) {
        // Chaining here stores the defaults first; the assignments below then overwrite them,
        // using setHour for the time.
        this(notificationID);
        this.setHour(hour);
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thursday = thursday;
        this.friday = friday;
        this.saturday = saturday;
        this.sunday = sunday;
        this.position = position;
        this.repetitive = repetitive;
        this.repetitionDelay = repetitionDelay;
        this.active = active;
        this.ongoing = ongoing;
        this.autoCancel = autoCancel;
        
        // Needed because the day fields above are assigned directly, bypassing the setters that
        // would otherwise rebuild activeDays.
        this.setCurrentActiveDays();
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(final String workName) {
        this.workName = workName;
    }

    public String getHour() {
        return hour;
    }

    /**
     * hour must not be null, because the calls below run the pattern over it. A string that does
     * not match is still stored, and both number getters then report 0.
     */
    public void setHour(final String hour) {
        this.hour = hour;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
        calendar.set(Calendar.HOUR_OF_DAY, this.getHourNumber());
        calendar.set(Calendar.MINUTE, this.getMinuteNumber());
    }

    public long getHabitId() {
        return habitId;
    }

    public void setHabitId(final long habitId) {
        this.habitId = habitId;
    }

    public boolean isMonday() {
        return monday;
    }

    public void setMonday(final boolean monday) {
        this.monday = monday;

        this.setCurrentActiveDays();
    }

    public boolean isTuesday() {
        return tuesday;
    }

    public void setTuesday(final boolean tuesday) {
        this.tuesday = tuesday;

        this.setCurrentActiveDays();
    }

    public boolean isWednesday() {
        return wednesday;
    }

    public void setWednesday(final boolean wednesday) {
        this.wednesday = wednesday;

        this.setCurrentActiveDays();
    }

    public boolean isThursday() {
        return thursday;
    }

    public void setThursday(final boolean thursday) {
        this.thursday = thursday;

        this.setCurrentActiveDays();
    }

    public boolean isFriday() {
        return friday;
    }

    public void setFriday(final boolean friday) {
        this.friday = friday;

        this.setCurrentActiveDays();
    }

    public boolean isSaturday() {
        return saturday;
    }

    public void setSaturday(final boolean saturday) {
        this.saturday = saturday;

        this.setCurrentActiveDays();
    }

    public boolean isSunday() {
        return sunday;
    }

    public void setSunday(final boolean sunday) {
        this.sunday = sunday;

        this.setCurrentActiveDays();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(final int notificationId) {
        this.notificationId = notificationId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(final long date) {
        this.date = date;
    }

    public String getActiveDays() {
        return activeDays;
    }

    public void setActiveDays(final String activeDays) {
        this.activeDays = activeDays;
    }

    /**
     * Appends Calendar day numbers in Monday-to-Sunday order. Since SUNDAY is 1, MONDAY is 2 and
     * WEDNESDAY is 4, the days Monday, Wednesday and Sunday give 241. With no days set the result
     * is an empty string.
     */
    public void setCurrentActiveDays() {
        StringBuilder activeDays = new StringBuilder();
        if (monday) activeDays.append(Calendar.MONDAY);
        if (tuesday) activeDays.append(Calendar.TUESDAY);
        if (wednesday) activeDays.append(Calendar.WEDNESDAY);
        if (thursday) activeDays.append(Calendar.THURSDAY);
        if (friday) activeDays.append(Calendar.FRIDAY);
        if (saturday) activeDays.append(Calendar.SATURDAY);
        if (sunday) activeDays.append(Calendar.SUNDAY);

        this.activeDays = activeDays.toString();
    }

    public int getHourNumber() {
        return this.getNumberInHour(AlarmModel.POSITION_HOUR);
    }

    public int getMinuteNumber() {
        return this.getNumberInHour(AlarmModel.POSITION_MINUTES);
    }

    /**
     * Returns 0 when the stored time does not match HOUR_PATTERN. On a match both groups are
     * present, so requireNonNull does not fail there. For 08:30, position 1 yields 8 and position
     * 2 yields 30.
     */
    private int getNumberInHour(final int hourPosition) {
        Matcher matcher = AlarmModel.HOUR_PATTERN.matcher(this.hour);

        return matcher.matches() ? Integer.parseInt(Objects.requireNonNull(matcher.group(hourPosition))) : 0;
    }

    public boolean hasAnyDay() {
        return monday || tuesday || wednesday || thursday || friday || saturday || sunday;
    }

    /**
     * Unlike activeDays, this list puts Sunday first, following Calendar numbering, so Monday and
     * Sunday give [1, 2]. With no day set the list is empty.
     */
    public List<Integer> getActiveDayList() {
        List<Integer> activeDayList = new ArrayList<>();

        if (hasAnyDay()) {
            if (sunday) activeDayList.add(Calendar.SUNDAY);
            if (monday) activeDayList.add(Calendar.MONDAY);
            if (tuesday) activeDayList.add(Calendar.TUESDAY);
            if (wednesday) activeDayList.add(Calendar.WEDNESDAY);
            if (thursday) activeDayList.add(Calendar.THURSDAY);
            if (friday) activeDayList.add(Calendar.FRIDAY);
            if (saturday) activeDayList.add(Calendar.SATURDAY);
        }

        return activeDayList;
    }

    public boolean isRepetitive() {
        return repetitive;
    }

    public void setRepetitive(boolean repetitive) {
        this.repetitive = repetitive;
    }

    public long getRepetitionDelay() {
        return repetitionDelay;
    }

    public void setRepetitionDelay(long repetitionDelay) {
        this.repetitionDelay = repetitionDelay;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isOngoing() {
        return ongoing;
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    public boolean isAutoCancel() {
        return autoCancel;
    }

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    @Override
    public String toString() {
        return "AlarmModel{" +
                "id='" + id + '\'' +
                ", workName='" + workName + '\'' +
                ", hour='" + hour + '\'' +
                ", habitId=" + habitId +
                ", monday=" + monday +
                ", tuesday=" + tuesday +
                ", wednesday=" + wednesday +
                ", thursday=" + thursday +
                ", friday=" + friday +
                ", saturday=" + saturday +
                ", sunday=" + sunday +
                ", repetitive=" + repetitive +
                ", repetitionDelay=" + repetitionDelay +
                ", position=" + position +
                '}';
    }
}
