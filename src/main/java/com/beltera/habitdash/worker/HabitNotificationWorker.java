/*
 * Handles one scheduled habit alarm. doWork reads the alarm id, habit id and alarm time from its
 * input data, loads the habit with its alarms and picks the matching alarm. It then finds or
 * inserts the habit's calendar entry for the alarm's day. Unless that entry is CHECKED or
 * CANCELLED, it posts a reminder that opens HabitDialogActivity or dismisses through
 * DismissActionReceiver, and refreshes the widgets. When the alarm repeats on any day, it then
 * schedules the alarm's next run through WorkRequestUtils.
 */
package com.beltera.habitdash.worker;

import static com.beltera.habitdash.HabitDashConstants.NOTIFICATION_CHANNEL_ID;
import static com.beltera.habitdash.HabitDashConstants.NOTIFICATION_ID;
import static com.beltera.habitdash.HabitDashConstants.PARAM_ALARM_DATE_IN_MILLIS;
import static com.beltera.habitdash.HabitDashConstants.PARAM_ALARM_ID;
import static com.beltera.habitdash.HabitDashConstants.PARAM_HABIT_ID;
import static com.beltera.habitdash.HabitDashConstants.PARAM_TIME;
import static com.beltera.habitdash.HabitDashConstants.TAG_LOG;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.beltera.habitdash.HabitDialogActivity;
import com.beltera.habitdash.R;
import com.beltera.habitdash.database.HabitsDatabase;
import com.beltera.habitdash.model.AlarmModel;
import com.beltera.habitdash.model.HabitCalendarModel;
import com.beltera.habitdash.model.HabitStatus;
import com.beltera.habitdash.model.HabitWithAlarmsModel;
import com.beltera.habitdash.receiver.DismissActionReceiver;
import com.beltera.habitdash.service.impl.DefaultHabitService;
import com.beltera.habitdash.util.WidgetUtil;
import com.beltera.habitdash.util.WorkRequestUtils;

import java.util.Calendar;

public class HabitNotificationWorker extends Worker {
    public HabitNotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG_LOG, "Starting Notification Work");
        Context context = getApplicationContext();
        Data data = getInputData();

        String alarmID = data.getString(PARAM_ALARM_ID);
        // -1 marks a missing alarm time; in that case alarmCalendar keeps the current time.
        long alarmDateInMillis = data.getLong(PARAM_ALARM_DATE_IN_MILLIS, -1L);
        Log.d(TAG_LOG, "ID: " + getId() + " :: Data: " + data);

        // -100 marks a missing habit id, which the habitID < 0 check below rejects.
        long habitID = data.getLong(PARAM_HABIT_ID, -100);

        Calendar alarmCalendar = Calendar.getInstance();
        if (alarmDateInMillis >= 0L) {
            alarmCalendar.setTimeInMillis(alarmDateInMillis);
        }

        // A copy of the alarm instant, so the two calendars can be moved to the start and end of
        // the same day independently.
        Calendar endDateCalendar = Calendar.getInstance();
        endDateCalendar.setTimeInMillis(alarmCalendar.getTimeInMillis());

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Log.d(TAG_LOG, "HabitID: " + habitID + " and alarmID: " + alarmID);

        // Missing ids or a missing NotificationManager fail the work before the database is
        // touched.
        if (notificationManager == null || habitID < 0 || alarmID == null) {
            Log.d(TAG_LOG, "Notified ERROR: something went wrong");
            return Result.failure();
        }

        HabitsDatabase db = HabitsDatabase.getInstance(context);
        HabitWithAlarmsModel habitWithAlarms = db.getHabitAndAlarmsDao().getHabitWithAlarms(habitID);

        AlarmModel alarmModel = null;
        // Alarm ids are compared as strings. If none matches, doWork skips everything below and
        // returns failure.
        for (AlarmModel alarm : habitWithAlarms.getAlarmList()) {
            if (alarmID.equals(alarm.getId())) {
                alarmModel = alarm;
                break;
            }
        }

        // Example: an alarm time of 08:30 gives bounds of 00:00:00.000 and 23:59:59.999 on that
        // day. From here on, alarmCalendar holds that midnight value.
        if (alarmModel != null) {
            alarmCalendar.set(Calendar.HOUR_OF_DAY, 0);
            alarmCalendar.set(Calendar.MINUTE, 0);
            alarmCalendar.set(Calendar.SECOND, 0);
            alarmCalendar.set(Calendar.MILLISECOND, 0);

            endDateCalendar.set(Calendar.HOUR_OF_DAY, 23);
            endDateCalendar.set(Calendar.MINUTE, 59);
            endDateCalendar.set(Calendar.SECOND, 59);
            endDateCalendar.set(Calendar.MILLISECOND, 999);

            HabitCalendarModel habitCalendarModel = db.getHabitCalendarDao().findHabitCalendarForHabitBetweenDates(habitID, alarmCalendar.getTimeInMillis(), endDateCalendar.getTimeInMillis());

            if (habitCalendarModel == null) {
                // A new entry is stamped with the day's midnight and inserted, so later lookups
                // within this day's range find it.
                habitCalendarModel = new HabitCalendarModel(habitID, alarmCalendar.getTimeInMillis());

                db.getHabitCalendarDao().insert(habitCalendarModel);
                Log.d(TAG_LOG, "Habit Calendar Created");
            } else {
                Log.d(TAG_LOG, "Habit Calendar from DB");
            }

            // Days already marked CHECKED or CANCELLED get no notification, but the alarm is still
            // rescheduled below.
            if (!(habitCalendarModel.getHabitStatus().equals(HabitStatus.CHECKED) || habitCalendarModel.getHabitStatus().equals(HabitStatus.CANCELLED))) {
                NotificationChannel channel = getNotificationChannel(notificationManager);
                if (channel != null) {
                    Intent dialogIntent = new Intent(getApplicationContext(), HabitDialogActivity.class);
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dialogIntent.putExtra(PARAM_HABIT_ID, habitID);
                    // Carries the alarm day's midnight rather than the current time, so the dialog
                    // receives the day the alarm belongs to even when opened later.
                    dialogIntent.putExtra(PARAM_TIME, alarmCalendar.getTimeInMillis());

                    // The alarm's notification id serves as both the notify id and the request
                    // code. Each alarm therefore gets its own PendingIntents, and
                    // DismissActionReceiver receives the id to act on. FLAG_UPDATE_CURRENT puts
                    // this day's TimeParam into the alarm's PendingIntent of an earlier day.
                    int notificationID = alarmModel.getNotificationId();

                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationID, dialogIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    Intent dismissIntent = new Intent(context, DismissActionReceiver.class);
                    Log.d(TAG_LOG, "Creating notification for habitID: " + habitID + " and notificationID: " + notificationID);
                    dismissIntent.putExtra(NOTIFICATION_ID, notificationID);
                    PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(
                            context,
                            notificationID,
                            dismissIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    );

                    // Ongoing and auto-cancel behaviour come from the alarm's own settings.
                    // BigTextStyle lets the full description show when the notification is
                    // expanded.
                    notificationManager.notify(notificationID, new NotificationCompat.Builder(context, channel.getId())
                            .setOngoing(alarmModel.isOngoing())
                            .setAutoCancel(alarmModel.isAutoCancel())
                            .setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(habitWithAlarms.getHabitModel().getTitle())
                            .setContentText(habitWithAlarms.getHabitModel().getDescription())
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setCategory(Notification.CATEGORY_REMINDER)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(habitWithAlarms.getHabitModel().getDescription()))
                            .setContentIntent(pendingIntent)
                            .addAction(R.drawable.ic_baseline_close_24, context.getString(R.string.notification_action_dismiss), dismissPendingIntent)
                            .build());
                    Log.d(TAG_LOG, "Notified OK");
                    // Widgets are refreshed after posting, because the day's calendar entry may
                    // have just been inserted.
                    WidgetUtil.updateWidgets(context);
                } else {
                    Log.d(TAG_LOG, "Notified ERROR: Channel does not exists");
                }

            } else {
                Log.d(TAG_LOG, "Notification NOT Created");
            }

            // The next run time is computed from both the alarm and the day's current status, and
            // is registered under the alarm's unique work name.
            if (alarmModel.hasAnyDay()) {
                WorkManager workManager = WorkManager.getInstance(getApplicationContext());
                String alarmUniqueWorkName = alarmModel.getWorkName();

                Log.d(TAG_LOG, "Programming alarm " + alarmModel.getId());

                // Built with a null listener, since only getNextExecutionInMillis is called on it.
                DefaultHabitService habitService = new DefaultHabitService(context, null);

                long nextExecutionInMillis = habitService.getNextExecutionInMillis(alarmModel, habitCalendarModel.getHabitStatus());
                Log.d(TAG_LOG, "Next execution in " + nextExecutionInMillis + "ms");

                WorkRequestUtils.createOrReplaceAlarm(workManager, alarmUniqueWorkName, alarmID, habitID, nextExecutionInMillis);
            }

            // Returns success whenever the alarm was found, even if no notification was posted
            // because the channel was missing or the day was already done.
            return Result.success();
        }

        return Result.failure();
    }

    /**
     * The channel must already exist; this worker never creates it, and a missing channel only
     * skips the notification.
     */
    private NotificationChannel getNotificationChannel(final NotificationManager manager) {
        return manager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
    }
}
