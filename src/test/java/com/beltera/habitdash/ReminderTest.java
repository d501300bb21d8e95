/*
 * Drives the reminder path end to end. A habit with one alarm is saved, and the alarm's unique
 * WorkManager work is started directly instead of waiting out its delay. The test then reads the
 * posted notification, the day status the worker wrote and the next run it queued. runWork returns
 * the id of the run it started, so assertNextRunEnqueued can tell the rescheduled entry apart. The
 * last tests open HabitDialogActivity and ChangeHabitStatusActivity with a habit id and a time, as
 * a notification tap does, and check the status stored for that day.
 */
package com.beltera.habitdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;

import com.beltera.habitdash.model.AlarmModel;
import com.beltera.habitdash.model.HabitCalendarModel;
import com.beltera.habitdash.model.HabitModel;
import com.beltera.habitdash.model.HabitStatus;
import com.beltera.habitdash.worker.HabitNotificationWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;

/**
 * Reminders as WorkManager runs them when their time comes, the notification's Dismiss action,
 * and the two activities that set a day's status from outside the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends TestSupport {

    /**
     * Read once when the class loads, so every alarm built with it is set for the weekday the run
     * began on.
     */
    private static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

    private static NotificationManager notificationManager() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    /**
     * Looks up the calendar row between the day start that HabitCalendarModel derives from time
     * and time itself. When no row is found, the result is NONE.
     */
    private static HabitStatus status(long habitId, long time) {
        HabitCalendarModel day = inBackground(() -> db().getHabitCalendarDao()
                .findHabitCalendarForHabitBetweenDates(habitId, new HabitCalendarModel(habitId, time).getDate(), time));
        return day == null ? HabitStatus.NONE : day.getHabitStatus();
    }

    /**
     * Opens the app once (it creates the notification channels), then runs the alarm's work as
     * WorkManager does when its delay is over (work-testing's TestDriver.setInitialDelayMet, which
     * is not served for this WorkManager) and waits until it is done. Returns the work's id.
     */
    private static String runReminder(HabitModel habit) {
        MainActivityTest.startMain().close();
        // The work name joins the habit id with a trailing index 0; for habit 12 it is
        // "alarm_12_0", so this runs the habit's first alarm.
        return runWork("alarm_" + habit.getId() + "_0");
    }

    static String runWork(String workName) {
        // Waits until exactly one entry exists under the name, so the id taken next is
        // unambiguous.
        idleUntil(workName, () -> NewHabitActivityTest.alarmWork(workName).size() == 1);
        String id = NewHabitActivityTest.alarmWork(workName).get(0).getId().toString();
        // Starting the work through WorkManagerImpl with a generation-0 token skips its initial
        // delay. The following wait ends once no entry with that id is still unfinished.
        WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).startWork(new StartStopToken(new WorkGenerationalId(id, 0)));
        idleUntil(workName + " ran", () -> NewHabitActivityTest.alarmWork(workName).stream()
                .noneMatch(w -> w.getId().toString().equals(id) && !w.getState().isFinished()));
        return id;
    }

    private static void assertNextRunEnqueued(HabitModel habit, String ran) {
        List<WorkInfo> work = NewHabitActivityTest.alarmWork("alarm_" + habit.getId() + "_0");
        // The worker re-enqueues under the same unique name, so an ENQUEUED entry with a different
        // id shows the next run is scheduled.
        assertTrue(work.stream().anyMatch(w -> w.getState() == WorkInfo.State.ENQUEUED && !w.getId().toString().equals(ran)));
    }

    private static Notification reminder(AlarmModel alarm) {
        // The shadow returns the notification posted under the alarm's notification id, or null
        // when none is showing.
        return shadowOf(notificationManager()).getNotification(alarm.getNotificationId());
    }

    @Test
    public void reminderPostsTheNotificationCreatesWaitingAndStaysScheduled() {
        AlarmModel alarm = alarm("07:30", 0, TODAY);
        HabitModel habit = saveHabit("Vitamins", alarm);
        String ran = runReminder(habit);

        idleUntil("notification", () -> reminder(alarm) != null);
        Notification notification = reminder(alarm);
        assertEquals("Vitamins", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Vitamins every day", notification.extras.getString(Notification.EXTRA_TEXT));
        // The tap opens HabitDialogActivity for this habit, and the time it carries points at the
        // day the worker set to WAITING.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HabitDialogActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(habit.getId(), tap.getLongExtra(HabitDashConstants.PARAM_HABIT_ID, -1));
        assertEquals("Dismiss", notification.actions[0].title.toString());
        assertEquals(HabitStatus.WAITING, status(habit.getId(), tap.getLongExtra(HabitDashConstants.PARAM_TIME, -1)));
        assertNextRunEnqueued(habit, ran);
    }

    @Test
    public void todaysReminderOpensTodayAfterYesterdaysOne() {
        AlarmModel alarm = alarm("07:30", 0, TODAY);
        HabitModel habit = saveHabit("Vitamins", alarm);
        MainActivityTest.startMain().close();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        // A one-off run of the notification worker is queued for yesterday with the same alarm and
        // habit. Both runs post under one notification id, so the later run's tap intent is the
        // one left showing.
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).enqueueUniqueWork("yesterday", ExistingWorkPolicy.REPLACE,
                new OneTimeWorkRequest.Builder(HabitNotificationWorker.class).setInputData(new Data.Builder()
                        .putString(HabitDashConstants.PARAM_ALARM_ID, alarm.getId())
                        .putLong(HabitDashConstants.PARAM_HABIT_ID, habit.getId())
                        .putLong(HabitDashConstants.PARAM_ALARM_DATE_IN_MILLIS, day.getTimeInMillis()).build()).build());
        runWork("yesterday");
        runWork("alarm_" + habit.getId() + "_0");

        // The time in the tap intent must be today's midnight, even though yesterday's run posted
        // first.
        long todayAtMidnight = new HabitCalendarModel().getDate();
        assertEquals(todayAtMidnight, shadowOf(reminder(alarm).contentIntent).getSavedIntent().getLongExtra(HabitDashConstants.PARAM_TIME, -1));
    }

    @Test
    public void noReminderOnADayAlreadyDone() {
        AlarmModel alarm = alarm("07:30", 0, TODAY);
        HabitModel habit = saveHabit("Vitamins", alarm);
        // Today's row is already CHECKED, so the run posts nothing but still queues the next run.
        inBackground(() -> db().getHabitCalendarDao().insert(
                new HabitCalendarModel(habit.getId(), System.currentTimeMillis(), HabitStatus.CHECKED)));
        String ran = runReminder(habit);

        assertNextRunEnqueued(habit, ran);
        assertEquals(null, reminder(alarm));
    }

    @Test
    public void dismissActionCancelsTheNotification() throws Exception {
        AlarmModel alarm = alarm("07:30", 0, TODAY);
        runReminder(saveHabit("Vitamins", alarm));
        idleUntil("notification", () -> reminder(alarm) != null);

        // The first action is Dismiss. Sending its PendingIntent and idling removes the
        // notification.
        reminder(alarm).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, reminder(alarm));
    }

    private static Intent statusIntent(Class<?> activity, long habitId, long time) {
        return new Intent(RuntimeEnvironment.getApplication(), activity)
                .putExtra(HabitDashConstants.PARAM_HABIT_ID, habitId)
                .putExtra(HabitDashConstants.PARAM_TIME, time);
    }

    @Test
    public void habitDialogShowsTheDayAndSetsItsStatus() {
        HabitModel habit = saveHabit("Read");
        Calendar day = Calendar.getInstance();
        // A fixed day is used so that its weekday and month names can be checked exactly. The day
        // number shows zero-padded.
        day.set(2026, Calendar.MARCH, 4, 9, 0);
        try (ActivityController<HabitDialogActivity> controller = Robolectric.buildActivity(HabitDialogActivity.class,
                statusIntent(HabitDialogActivity.class, habit.getId(), day.getTimeInMillis())).setup()) {
            HabitDialogActivity activity = controller.get();
            TextView title = activity.findViewById(R.id.habit_dialog_title);
            idleUntil("habit", () -> title.length() > 0);
            assertEquals("Read", title.getText().toString());
            assertEquals("04", ((TextView) activity.findViewById(R.id.habit_dialog_day_number)).getText().toString());
            assertEquals("Wednesday", ((TextView) activity.findViewById(R.id.habit_dialog_day_name)).getText().toString());
            assertEquals("March", ((TextView) activity.findViewById(R.id.habit_dialog_month_name)).getText().toString());

            // The cancel button finishes the dialog and stores CANCELLED for that day in the
            // background.
            activity.findViewById(R.id.habit_dialog_cancel).performClick();
            assertTrue(activity.isFinishing());
            idleUntil("cancelled", () -> status(habit.getId(), day.getTimeInMillis()) == HabitStatus.CANCELLED);
        }
    }

    @Test
    public void habitDialogOfADisabledHabitOnlyShowsTheMessage() {
        HabitModel habit = saveHabit("Old habit");
        // inBackground takes a lambda that returns a value, so the void DAO call is followed by
        // return null.
        inBackground(() -> {
            db().getHabitDao().disable(habit.getId());
            return null;
        });
        try (ActivityController<HabitDialogActivity> controller = Robolectric.buildActivity(HabitDialogActivity.class,
                statusIntent(HabitDialogActivity.class, habit.getId(), System.currentTimeMillis())).setup()) {
            View message = controller.get().findViewById(R.id.habit_dialog_disabled_message);
            // A disabled habit shows only the message, and the done button stays hidden.
            idleUntil("disabled message", () -> message.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, controller.get().findViewById(R.id.habit_dialog_done).getVisibility());
        }
    }

    @Test
    public void changeHabitStatusAdvancesTheDayAndFinishes() {
        HabitModel habit = saveHabit("Water plants");
        long now = System.currentTimeMillis();
        // Each launch moves the day's status one step, with no UI input, and finishes: from no
        // status to CHECKED, then to CANCELLED.
        for (HabitStatus expected : new HabitStatus[] {HabitStatus.CHECKED, HabitStatus.CANCELLED}) {
            ChangeHabitStatusActivity activity = Robolectric.buildActivity(ChangeHabitStatusActivity.class,
                    statusIntent(ChangeHabitStatusActivity.class, habit.getId(), now)).setup().get();
            idleUntil("finished", activity::isFinishing);
            idleUntil(expected + " stored", () -> status(habit.getId(), now) == expected);
        }
        assertNotEquals(HabitStatus.NONE, status(habit.getId(), now));
    }
}
