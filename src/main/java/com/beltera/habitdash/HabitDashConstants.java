/*
 * Shared string keys: intent extra names, log tags, shared-preference keys and notification
 * channel ids. Keeping them in one place means every sender and reader of an extra or preference
 * uses the same spelling.
 */
package com.beltera.habitdash;

public class HabitDashConstants {

    public static final String PARAM_WORK_NAME = "WorkName";

    public static final String PARAM_ALARM_ID = "AlarmID";

    /**
     * PARAM_HABIT_ID and PARAM_TIME are read as long extras by ChangeHabitStatusActivity and
     * HabitDialogActivity, each defaulting to -1 when absent.
     */
    public static final String PARAM_HABIT_ID = "HabitID";

    public static final String PARAM_DELAY = "Delay";

    public static final String PARAM_TIME = "TimeParam";

    public static final String PARAM_ALARM_DATE_IN_MILLIS = "AlarmDateInMillis";

    public static final String TAG_LOG = "HabitLog";

    public static final String TAG_ALARMS = "ALARMS";

    public static final String TAG_UPDATE_WIDGET = "UPDATE_WIDGET";

    public static final String SHARED_PREF_TIME_PICKER_24H = "timePicker24h";

    public static final String SHARED_PREF_CHECK_TODAY_DEFAULT = "checkToday";

    public static final String NOTIFICATION_ID = "NotificationID";

    public static final String SHARED_PREF_ONGOING_DEFAULT = "permanentNotification";

    public static final String SHARED_PREF_CANCEL_ON_CLICK_DEFAULT = "cancelOnClick";

    /**
     * MainActivity creates a channel for each of these ids only when none exists yet, so changing
     * an id leads to a new channel rather than an update.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "com.example.habitdash.notifications";

    public static final String NOTIFICATION_WIDGET_UPDATE_CHANNEL_ID = "com.example.habitdash.notifications.widget.update";
}
