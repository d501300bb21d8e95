/*
 * Schedules one-shot WorkManager jobs under unique names: a widget refresh run just after the next
 * midnight, and per-alarm notification jobs delayed by a given number of milliseconds. Both go
 * through createOneTimeWorkRequest, which enqueues with REPLACE so each name holds at most one
 * pending job and returns the request's random id. cancelAlarm cancels by that name, not by the
 * returned id.
 */
package com.beltera.habitdash.util;

import static com.beltera.habitdash.HabitDashConstants.PARAM_ALARM_ID;
import static com.beltera.habitdash.HabitDashConstants.PARAM_DELAY;
import static com.beltera.habitdash.HabitDashConstants.PARAM_HABIT_ID;
import static com.beltera.habitdash.HabitDashConstants.PARAM_WORK_NAME;
import static com.beltera.habitdash.HabitDashConstants.TAG_ALARMS;
import static com.beltera.habitdash.HabitDashConstants.TAG_LOG;
import static com.beltera.habitdash.HabitDashConstants.TAG_UPDATE_WIDGET;

import android.util.Log;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.beltera.habitdash.worker.HabitNotificationWorker;
import com.beltera.habitdash.worker.UpdateWidgetWorker;

import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class WorkRequestUtils {

    public static String createOrReplaceUpdateWidgetAlarm(WorkManager workManager) {
        Calendar from = Calendar.getInstance();

        // One second past the next midnight
        Calendar to = Calendar.getInstance();
        // MILLISECOND is left as is, so at 22:15:30 the target is 00:00:01 the next day and the
        // delay is 1 h 44 min 31 s, 6,271,000 ms; add carries over month and year ends.
        to.add(Calendar.DATE, 1);
        to.set(Calendar.HOUR_OF_DAY, 0);
        to.set(Calendar.MINUTE, 0);
        to.set(Calendar.SECOND, 1);

        // The fixed name means each call replaces the previous pending refresh, so only one is
        // ever queued.
        return createOneTimeWorkRequest(workManager,
                "UPDATE_WIDGET_WORK_NAME",
                to.getTimeInMillis() - from.getTimeInMillis(),
                TimeUnit.MILLISECONDS,
                TAG_UPDATE_WIDGET, null, UpdateWidgetWorker.class);
    }

    public static String createOrReplaceAlarm(WorkManager workManager, String workId, String alarmId,
                                            long habitId, long millis) {
        // The worker receives its own work name, the alarm id, the habit id and the delay in its
        // input data.
        Data input = new Data.Builder()
                .putString(PARAM_WORK_NAME, workId)
                .putString(PARAM_ALARM_ID, alarmId)
                .putLong(PARAM_HABIT_ID, habitId)
                .putLong(PARAM_DELAY, millis)
                .build();

        Log.d(TAG_LOG, "createOrReplaceAlarm :: Data: " + input);

        return createOneTimeWorkRequest(workManager, workId, millis, TimeUnit.MILLISECONDS,
                TAG_ALARMS, input, HabitNotificationWorker.class);
    }

    private static String createOneTimeWorkRequest(WorkManager workManager, String workId,
                                                   long delayToStart, TimeUnit timeUnit, String tag, Data input,
                                                   Class<? extends ListenableWorker> type) {
        // Null input becomes empty Data, so every request carries an input object.
        if (input == null) {
            input = new Data.Builder().build();
        }

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(type)
                .setId(UUID.randomUUID())
                .setInputData(input)
                .addTag(tag)
                .setInitialDelay(delayToStart, timeUnit)
                .build();

        Log.d(TAG_LOG, "createOneTimeWorkRequest: " + request.getId() + " with data: " + input);
        // REPLACE cancels a pending or running work with the same name and enqueues this request,
        // so a worker that schedules its own next run keeps that run.
        workManager.enqueueUniqueWork(workId, ExistingWorkPolicy.REPLACE, request);
        // The returned id is random per call and differs from the unique name used for replacing
        // and cancelling.
        return request.getId().toString();
    }

    /**
     * workName must be the unique name given at scheduling, such as the workId passed to
     * createOrReplaceAlarm or the fixed widget name.
     */
    public static void cancelAlarm(WorkManager workManager, String workName) {
        workManager.cancelUniqueWork(workName);
    }

}
