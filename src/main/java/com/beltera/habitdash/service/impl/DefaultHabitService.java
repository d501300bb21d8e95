/*
 * Stores, loads and schedules habits, their alarms and per-day calendar records, and sends every
 * load or change result to one listener. Database work goes through the HabitsDatabase DAOs off
 * the main thread. Alarms are scheduled or cancelled in WorkManager by each alarm's work name,
 * with getNextExecutionInMillis supplying the delay. Older requests use AsyncTask subclasses whose
 * onPostExecute reports on the main thread. Date-based requests run Callable tasks on a one-shot
 * executor and post the result back through a main-looper Handler. The context and the possibly
 * null listener are the only state; both are fixed at construction and shared by every inner task.
 */
package com.beltera.habitdash.service.impl;

import static com.beltera.habitdash.HabitDashConstants.TAG_LOG;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.work.WorkManager;

import com.beltera.habitdash.database.HabitsDatabase;
import com.beltera.habitdash.listener.OnRequestHabitsAndAlarmsResult;
import com.beltera.habitdash.model.AlarmModel;
import com.beltera.habitdash.model.HabitCalendarModel;
import com.beltera.habitdash.model.HabitModel;
import com.beltera.habitdash.model.HabitStatus;
import com.beltera.habitdash.model.HabitWithAlarmsAndCalendarModel;
import com.beltera.habitdash.model.HabitWithAlarmsModel;
import com.beltera.habitdash.service.HabitService;
import com.beltera.habitdash.util.WorkRequestUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultHabitService implements HabitService {

    /**
     * Lower bound in milliseconds for the delay of a repeated alarm, so a repetition delay of 2000
     * still yields 5000 from getNextExecutionInMillis.
     */
    private static final Long MIN_REPETITION_DELAY = 5000L;

    /**
     * Used to open the HabitsDatabase instance and WorkManager from any thread, including inside
     * every inner task.
     */
    private final Context context;
    /**
     * May be null, and every callback site checks it first, so the service can also be used only
     * for writes and scheduling.
     */
    private final OnRequestHabitsAndAlarmsResult onRequestHabitsAndAlarmsResult;

    public DefaultHabitService(Context context, OnRequestHabitsAndAlarmsResult onRequestHabitsAndAlarmsResult) {
        this.context = context;
        this.onRequestHabitsAndAlarmsResult = onRequestHabitsAndAlarmsResult;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Returns at once and the list arrives later through allHabitsAndAlarmsResult.
     * requestAllHabitsAndAlarms and requestArchivedHabitAndAlarms use the same callback, so the
     * listener must keep track of which request it made.
     */
    @Override
    public void requestAllActiveHabitsAndAlarms() {

        new RequestAllActiveHabitsAndAlarmsAsyncTask().execute();
    }

    @Override
    public void requestAllHabitsAndAlarms() {

        new RequestAllHabitsAndAlarmsAsyncTask().execute();
    }

    @Override
    public void requestHabitAndAlarms(long habitId) {

        // The id is boxed to Long and read back as habitsId[0] in the task.
        new RequestHabitAndAlarmsAsyncTask().execute(habitId);
    }

    @Override
    public void requestArchivedHabitAndAlarms() {

        new RequestArchivedHabitAndAlarmsAsyncTask().execute();
    }

    /**
     * Saves a habit together with its complete alarm list and schedules the alarms that should
     * fire. An id above zero means update and anything else means insert; on update the given list
     * replaces every stored alarm of the habit.
     */
    @Override
    public void addNewHabitAndAlarms(HabitModel habitModel, List<AlarmModel> alarmModelList) {

        final HabitsDatabase habitsDatabase = HabitsDatabase.getInstance(context);

        // The whole save runs off the calling thread, and no listener callback is sent when it
        // finishes.
        AsyncTask.execute(() -> {

            long habitId;

            if(habitModel.getId() > 0) {

                habitId = habitModel.getId();

                // Old alarms are read before the delete so that their work names are still known
                // for cancelling their WorkManager jobs.
                List<AlarmModel> alarmModels = habitsDatabase.getAlarmDao().findAlarmsForHabit(habitId);

                habitsDatabase.getAlarmDao().deleteAllAlarmsForHabit(habitId);

                if(alarmModels != null && alarmModels.size() > 0) {
                    WorkManager workManager = WorkManager.getInstance(context);
                    for(AlarmModel alarmModel: alarmModels) {
                        WorkRequestUtils.cancelAlarm(workManager, alarmModel.getWorkName());
                    }
                }

                habitsDatabase.getHabitDao().update(habitModel);
            } else {

                // For a new habit the id comes from the insert, so alarms can only be linked to it
                // after this point.
                habitId = habitsDatabase.getHabitDao().insert(habitModel);
            }

            for(AlarmModel alarmModel: alarmModelList) {

                alarmModel.setHabitId(habitId);

                // An alarm without an id gets one built from the habit id and its position, and
                // its work name becomes the same text. An alarm that already has an id keeps its
                // stored work name, which the update path cancelled above and the scheduling below
                // reuses.
                if(alarmModel.getId() == null || alarmModel.getId().equals("")) {
                    alarmModel.setId(String.format(AlarmModel.WORK_NAME_FORMAT, habitId, alarmModel.getPosition()));
                    alarmModel.setWorkName(alarmModel.getId());
                }

                habitsDatabase.getAlarmDao().insert(alarmModel);

                // Only active alarms with at least one day, belonging to an active habit, get a
                // job; all others are stored but left unscheduled.
                if(habitModel.isActive() && alarmModel.isActive() && alarmModel.hasAnyDay()) {

                    Log.d(TAG_LOG, "Alarm created for habit: " + habitId + " with alarmID: " + alarmModel.getId());

                    // HabitStatus.NONE sends getNextExecutionInMillis down the weekly calendar
                    // path, never the short repetition delay.
                    long nextExecutionInMillis = getNextExecutionInMillis(alarmModel, HabitStatus.NONE);

                    WorkManager workManager = WorkManager.getInstance(context);

                    WorkRequestUtils.createOrReplaceAlarm(workManager, alarmModel.getWorkName(), alarmModel.getId(), habitId, nextExecutionInMillis);
                }
            }
        });
    }

    @Override
    public void addOrUpdateHabitCalendar(HabitCalendarModel habitCalendarModel) {

        final HabitsDatabase habitsDatabase = HabitsDatabase.getInstance(context);

        // Inserts the given record off the calling thread; no callback follows.
        AsyncTask.execute(() -> habitsDatabase.getHabitCalendarDao().insert(habitCalendarModel));
    }

    /**
     * Returns the delay in milliseconds from now until the alarm should next fire, or 0 when the
     * alarm has no active day.
     */
    @Override
    public long getNextExecutionInMillis(AlarmModel alarmModel, HabitStatus status) {

        long executionInMillis = 0L;

        if(alarmModel.hasAnyDay()) {

            // The short repetition delay applies only to repetitive alarms whose status is none of
            // CHECKED, CANCELLED or NONE; every other case schedules the next weekly occurrence.
            if (alarmModel.isRepetitive() &&
                    !status.equals(HabitStatus.CHECKED) && !status.equals(HabitStatus.CANCELLED) &&
                    !status.equals(HabitStatus.NONE)) {
                // Math.max unboxes the constant, so a delay of 0 or 3000 becomes 5000 while 60000
                // stays 60000.
                executionInMillis = Math.max(MIN_REPETITION_DELAY, alarmModel.getRepetitionDelay());
            } else {

                // Both calendars start at now; the alarm calendar is then moved to the alarm's
                // hour and minute today, with seconds and milliseconds cleared.
                Calendar calendarNow = Calendar.getInstance();
                Calendar calendarAlarm = Calendar.getInstance();

                int alarmHour = alarmModel.getHourNumber();
                int alarmMinute = alarmModel.getMinuteNumber();

                calendarAlarm.set(Calendar.HOUR_OF_DAY, alarmHour);
                calendarAlarm.set(Calendar.MINUTE, alarmMinute);
                calendarAlarm.set(Calendar.SECOND, 0);
                calendarAlarm.set(Calendar.MILLISECOND, 0);

                // Days are Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday, and
                // are compared directly with the active day list.
                int dayOfWeek = calendarNow.get(Calendar.DAY_OF_WEEK);

                int currentHour = calendarNow.get(Calendar.HOUR_OF_DAY);
                int currentMinute = calendarNow.get(Calendar.MINUTE);

                List<Integer> activeDayList = alarmModel.getActiveDayList();

                Integer dayNearest = null;

                // The loop stops at the first entry that sets dayNearest. Example: today is
                // Wednesday (4) at 10:00, the alarm is at 09:00 and the days are [2, 4, 6]. Entry
                // 2 is skipped, and 4 matches but 09:00 has passed, so the next entry gives 6 - 4
                // = 2 days, Friday.
                for(int i = 0; i < activeDayList.size() && dayNearest == null; i++) {

                    int day = activeDayList.get(i);

                    if(day > dayOfWeek) {

                        dayNearest = day - dayOfWeek;
                    } else if(day == dayOfWeek) {

                        // An alarm in the current minute counts as past, so an alarm at 10:00
                        // checked at 10:00 moves to a later day.
                        final boolean isInTheFuture = alarmHour > currentHour ||
                                (alarmHour == currentHour && alarmMinute > currentMinute);

                        if(isInTheFuture) {

                            dayNearest = 0;
                        } else if(activeDayList.size() > i + 1) {

                            dayNearest = activeDayList.get(i + 1) - dayOfWeek;
                        } else {

                            // Today is the last listed day and its time has passed, so the first
                            // day of next week is used. With days [2, 5] on Thursday (5) after the
                            // time, that is 2 + 7 - 5 = 4 days, Monday.
                            dayNearest = activeDayList.get(0) + 7 - dayOfWeek;
                        }
                    }
                }

                // No entry was later than or equal to today, so the count wraps to the first
                // listed day next week. For example, Saturday (7) with days [2, 4] gives 2 + 7 - 7
                // = 2.
                dayNearest = dayNearest == null ?
                        activeDayList.get(0) + 7 - dayOfWeek :
                        dayNearest;

                // Adding to DAY_OF_MONTH rolls over month and year ends, so adding 2 on the 30th
                // of a 31-day month lands on the 1st.
                calendarAlarm.add(Calendar.DAY_OF_MONTH, dayNearest);

                // The delay runs from the instant captured at the start. For example, 09:00 Friday
                // seen from 10:00 Wednesday is 47 hours, 169200000 ms.
                executionInMillis = calendarAlarm.getTimeInMillis() - calendarNow.getTimeInMillis();
            }
        }

        return executionInMillis;
    }

    /**
     * Jobs are cancelled on the calling thread first, then the habit is disabled by id in the
     * background. The listener hears habitAndAlarmsDeleted, the same callback a real delete sends.
     */
    @Override
    public void archiveHabitAndAlarms(HabitWithAlarmsModel habitWithAlarmsModel) {

        WorkManager workManager = WorkManager.getInstance(context);
        for (AlarmModel alarmModel : habitWithAlarmsModel.getAlarmList()) {

            WorkRequestUtils.cancelAlarm(workManager, alarmModel.getWorkName());
        }

        new ArchiveHabitAndAlarmsAsyncTask().execute(habitWithAlarmsModel);
    }

    /**
     * Jobs are cancelled by the work names in the given model before the background delete; the
     * stored alarms are not read again.
     */
    @Override
    public void deleteHabitAndAlarms(HabitWithAlarmsModel habitWithAlarmsModel) {

        WorkManager workManager = WorkManager.getInstance(context);
        for (AlarmModel alarmModel: habitWithAlarmsModel.getAlarmList()) {

            WorkRequestUtils.cancelAlarm(workManager, alarmModel.getWorkName());
        }

        new DeleteHabitAndAlarmsAsyncTask().execute(habitWithAlarmsModel);
    }

    /**
     * Reschedules each active alarm that has a day, without checking the habit's own active flag.
     * It then restores the habit by id in the background and reports habitAndAlarmsRestored.
     */
    @Override
    public void restoreHabitAndAlarms(HabitWithAlarmsModel habitWithAlarmsModel) {

        WorkManager.getInstance(context);

        long habitId = habitWithAlarmsModel.getHabitModel().getId();

        for(AlarmModel alarmModel: habitWithAlarmsModel.getAlarmList()) {

            if(alarmModel.isActive() && alarmModel.hasAnyDay()) {

                Log.d(TAG_LOG, "Alarm created for habit: " + habitId + " with alarmID: " + alarmModel.getId());

                // The NONE status gives the next weekly occurrence, as in addNewHabitAndAlarms.
                long nextExecutionInMillis = getNextExecutionInMillis(alarmModel, HabitStatus.NONE);

                WorkRequestUtils.createOrReplaceAlarm(WorkManager.getInstance(context), alarmModel.getWorkName(),
                        alarmModel.getId(), habitId, nextExecutionInMillis);
            }
        }

        new RestoreHabitAndAlarmsAsyncTask().execute(habitWithAlarmsModel);
    }

    @Override
    public void requestAllHabitsForToday() {

        // Passes the current instant; the task later widens it to the whole local day.
        long currentDate = Calendar.getInstance().getTimeInMillis();

        requestAllHabitsForGivenDate(currentDate);
    }

    @Override
    public void requestAllHabitsForGivenDate(long currentDate) {

        // A new single-thread executor is created on every call and shut down once its task is
        // handed over, so its thread ends with the task. The result is posted back to the main
        // looper, so listener callbacks always run on the main thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        Callable<List<HabitWithAlarmsAndCalendarModel>> allHabitsAndRelatedModels = new RequestAllHabitsAndCalendarsAsyncTask(currentDate);
        executor.execute(() -> {
            List<HabitWithAlarmsAndCalendarModel> allHabits;
            // Any exception from the query is replaced by an empty list, so a failed load still
            // reaches the listener as a list.
            try {
                allHabits = allHabitsAndRelatedModels.call();
            } catch (Exception e) {
                allHabits = new ArrayList<>();
            }

            List<HabitWithAlarmsAndCalendarModel> finalAllHabits = allHabits;
            handler.post(() -> {
                if (onRequestHabitsAndAlarmsResult != null) {
                    onRequestHabitsAndAlarmsResult.allHabitsAndCalendarsResult(finalAllHabits, currentDate);
                }
            });
        });
        executor.shutdown();
    }

    /**
     * On any exception the listener receives null as the habit, unlike the list requests, which
     * get an empty list.
     */
    @Override
    public void requestHabitForGivenDate(long habitId, long currentDate) {

        // Uses the same one-shot executor and main-looper posting as requestAllHabitsForGivenDate.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        Callable<HabitWithAlarmsAndCalendarModel> habitAndRelatedModels = new RequestHabitsAndCalendarsAsyncTask(habitId, currentDate);
        executor.execute(() -> {
            HabitWithAlarmsAndCalendarModel habit = null;
            try {
                habit = habitAndRelatedModels.call();
            } catch (Exception e) {}

            HabitWithAlarmsAndCalendarModel finalHabit = habit;
            handler.post(() -> {
                if (onRequestHabitsAndAlarmsResult != null) {
                    onRequestHabitsAndAlarmsResult.habitWithAlarmsAndCalendarResult(finalHabit, currentDate);
                }
            });
        });
        executor.shutdown();
    }

    /**
     * extra is not read here; it is only handed back unchanged with the result in
     * allHabitCalendarsResult.
     */
    @Override
    public void requestAllHabitCalendarsForGivenDate(long habitId, long initDate, long endDate, Object extra) {

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        Callable<List<HabitCalendarModel>> habitAndRelatedModels = new RequestAllHabitCalendarsAsyncTask(habitId, initDate, endDate);
        executor.execute(() -> {

            List<HabitCalendarModel> habitCalendarModelList;
            try {
                habitCalendarModelList = habitAndRelatedModels.call();
            } catch (Exception e) {
                habitCalendarModelList = new ArrayList<>();
            }

            List<HabitCalendarModel> finalHabitCalendarModelList = habitCalendarModelList;
            handler.post(() -> {
                if (onRequestHabitsAndAlarmsResult != null) {
                    onRequestHabitsAndAlarmsResult.allHabitCalendarsResult(finalHabitCalendarModelList, extra);
                }
            });
        });
        executor.shutdown();
    }

    /**
     * Reports through the same allHabitCalendarsResult callback as the date-range request, with
     * null as extra.
     */
    @Override
    public void requestAllHabitCalendarsForGivenYear(long habitId, int year) {

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        Callable<List<HabitCalendarModel>> habitAndRelatedModels = new RequestAllHabitCalendarsInAYearAsyncTask(habitId, year);
        executor.execute(() -> {

            List<HabitCalendarModel> habitCalendarModelList;
            try {
                habitCalendarModelList = habitAndRelatedModels.call();
            } catch (Exception e) {
                habitCalendarModelList = new ArrayList<>();
            }

            List<HabitCalendarModel> finalHabitCalendarModelList = habitCalendarModelList;
            handler.post(() -> {
                if (onRequestHabitsAndAlarmsResult != null) {
                    onRequestHabitsAndAlarmsResult.allHabitCalendarsResult(finalHabitCalendarModelList, null);
                }
            });
        });
        executor.shutdown();
    }

    /**
     * onPostExecute runs on the main thread, so the listener always receives the list there.
     */
    private final class RequestAllActiveHabitsAndAlarmsAsyncTask extends AsyncTask<Void, Void, List<HabitWithAlarmsModel>> {

        @Override
        protected List<HabitWithAlarmsModel> doInBackground(Void... voids) {

            return HabitsDatabase.getInstance(context).getHabitAndAlarmsDao().getAllActiveHabitsWithAlarms();
        }

        @Override
        protected void onPostExecute(List<HabitWithAlarmsModel> habitWithAlarmsModels) {

            if (onRequestHabitsAndAlarmsResult != null) {

                onRequestHabitsAndAlarmsResult.allHabitsAndAlarmsResult(habitWithAlarmsModels);
            }
        }
    }

    private final class RequestAllHabitsAndAlarmsAsyncTask extends AsyncTask<Void, Void, List<HabitWithAlarmsModel>> {

        @Override
        protected List<HabitWithAlarmsModel> doInBackground(Void... voids) {

            return HabitsDatabase.getInstance(context).getHabitAndAlarmsDao().getAllHabitsWithAlarms();
        }

        @Override
        protected void onPostExecute(List<HabitWithAlarmsModel> habitWithAlarmsModels) {

            if (onRequestHabitsAndAlarmsResult != null) {

                onRequestHabitsAndAlarmsResult.allHabitsAndAlarmsResult(habitWithAlarmsModels);
            }
        }
    }

    /**
     * Expects at least one argument; only habitsId[0] is read.
     */
    private final class RequestHabitAndAlarmsAsyncTask extends AsyncTask<Long, Void, HabitWithAlarmsModel> {

        @Override
        protected HabitWithAlarmsModel doInBackground(Long... habitsId) {

            return HabitsDatabase.getInstance(context).getHabitAndAlarmsDao().getHabitWithAlarms(habitsId[0]);
        }

        @Override
        protected void onPostExecute(HabitWithAlarmsModel habitWithAlarmsModel) {

            if (onRequestHabitsAndAlarmsResult != null) {

                onRequestHabitsAndAlarmsResult.habitAndAlarmsResult(habitWithAlarmsModel);
            }
        }
    }

    /**
     * Returns the id read before the delete, so onPostExecute can still report it after the row is
     * gone.
     */
    private final class DeleteHabitAndAlarmsAsyncTask extends AsyncTask<HabitWithAlarmsModel, Void, Long> {

        @Override
        protected Long doInBackground(HabitWithAlarmsModel... habitWithAlarmsModels) {

            HabitWithAlarmsModel habitWithAlarmsModel = habitWithAlarmsModels[0];

            long habitId = habitWithAlarmsModel.getHabitModel().getId();

            HabitsDatabase habitsDatabase = HabitsDatabase.getInstance(context);

            habitsDatabase.getHabitAndAlarmsDao().delete(habitWithAlarmsModel.getHabitModel());

            return habitId;
        }

        @Override
        protected void onPostExecute(Long habitId) {

            if (onRequestHabitsAndAlarmsResult != null) {

                onRequestHabitsAndAlarmsResult.habitAndAlarmsDeleted(habitId);
            }
        }
    }

    /**
     * Archiving calls disable with the habit id instead of deleting. The result is reported with
     * the same callback as a delete.
     */
    private final class ArchiveHabitAndAlarmsAsyncTask extends AsyncTask<HabitWithAlarmsModel, Void, Long> {

        @Override
        protected Long doInBackground(HabitWithAlarmsModel... habitWithAlarmsModels) {

            HabitWithAlarmsModel habitWithAlarmsModel = habitWithAlarmsModels[0];

            long habitId = habitWithAlarmsModel.getHabitModel().getId();

            HabitsDatabase habitsDatabase = HabitsDatabase.getInstance(context);

            habitsDatabase.getHabitDao().disable(habitId);

            return habitId;
        }

        @Override
        protected void onPostExecute(Long habitId) {

            if (onRequestHabitsAndAlarmsResult != null) {

                onRequestHabitsAndAlarmsResult.habitAndAlarmsDeleted(habitId);
            }
        }
    }

    /**
     * The counterpart of archiving: it restores by habit id. restoreHabitAndAlarms has already
     * rescheduled the alarms before this task runs.
     */
    private final class RestoreHabitAndAlarmsAsyncTask extends AsyncTask<HabitWithAlarmsModel, Void, Long> {

        @Override
        protected Long doInBackground(HabitWithAlarmsModel... habitWithAlarmsModels) {

            HabitWithAlarmsModel habitWithAlarmsModel = habitWithAlarmsModels[0];

            long habitId = habitWithAlarmsModel.getHabitModel().getId();

            HabitsDatabase habitsDatabase = HabitsDatabase.getInstance(context);

            habitsDatabase.getHabitDao().restore(habitId);

            return habitId;
        }

        @Override
        protected void onPostExecute(Long habitId) {

            if (onRequestHabitsAndAlarmsResult != null) {

                onRequestHabitsAndAlarmsResult.habitAndAlarmsRestored(habitId);
            }
        }
    }

    /**
     * Declares Long parameters but is executed with none, so the array is empty and never read.
     */
    private final class RequestArchivedHabitAndAlarmsAsyncTask extends AsyncTask<Long, Void, List<HabitWithAlarmsModel>> {

        @Override
        protected List<HabitWithAlarmsModel> doInBackground(Long... ignore) {

            return HabitsDatabase.getInstance(context).getHabitAndAlarmsDao().getArchivedHabitWithAlarms();
        }

        @Override
        protected void onPostExecute(List<HabitWithAlarmsModel> habitWithAlarmsModels) {

            if (onRequestHabitsAndAlarmsResult != null) {

                onRequestHabitsAndAlarmsResult.allHabitsAndAlarmsResult(habitWithAlarmsModels);
            }
        }
    }

    /**
     * For one date, loads each habit the DAO matches for that weekday, then attaches that day's
     * alarms and calendar record. It is a Callable, not an AsyncTask, and runs on the executor of
     * requestAllHabitsForGivenDate.
     */
    private final class RequestAllHabitsAndCalendarsAsyncTask implements Callable<List<HabitWithAlarmsAndCalendarModel>> {

        /**
         * Both fields start at the requested instant; call clamps them in place to the first and
         * last millisecond of that local day.
         */
        private final Calendar calendarTodayInit;
        private final Calendar calendarTodayEnd;

        /**
         * Defaults both bounds to now; the long constructor then overwrites them.
         */
        public RequestAllHabitsAndCalendarsAsyncTask() {

            calendarTodayInit = Calendar.getInstance();
            calendarTodayEnd = Calendar.getInstance();
        }

        public RequestAllHabitsAndCalendarsAsyncTask(long currentDate) {

            this();
            calendarTodayInit.setTimeInMillis(currentDate);
            calendarTodayEnd.setTimeInMillis(currentDate);
        }

        @Override
        public List<HabitWithAlarmsAndCalendarModel> call() throws Exception {

            // The weekday of the requested date decides which alarms match; a Monday gives
            // Calendar.MONDAY, which is 2.
            int dayOfWeek = calendarTodayInit.get(Calendar.DAY_OF_WEEK);

            calendarTodayInit.set(Calendar.HOUR_OF_DAY, 0);
            calendarTodayInit.set(Calendar.MINUTE, 0);
            calendarTodayInit.set(Calendar.SECOND, 0);
            calendarTodayInit.set(Calendar.MILLISECOND, 0);

            calendarTodayEnd.set(Calendar.HOUR_OF_DAY, 23);
            calendarTodayEnd.set(Calendar.MINUTE, 59);
            calendarTodayEnd.set(Calendar.SECOND, 59);
            calendarTodayEnd.set(Calendar.MILLISECOND, 999);

            // The alarm bounds span the local day that contains instant 0, from 00:00:00.000 to
            // 23:59:59.999, not the requested date. They are passed to the DAO as the alarm-time
            // range.
            Calendar calendarAlarmInit = Calendar.getInstance();
            calendarAlarmInit.setTimeInMillis(0);
            calendarAlarmInit.set(Calendar.HOUR_OF_DAY, 0);
            calendarAlarmInit.set(Calendar.MINUTE, 0);
            calendarAlarmInit.set(Calendar.SECOND, 0);
            calendarAlarmInit.set(Calendar.MILLISECOND, 0);

            Calendar calendarAlarmEnd = Calendar.getInstance();
            calendarAlarmEnd.setTimeInMillis(0);
            calendarAlarmEnd.set(Calendar.HOUR_OF_DAY, 23);
            calendarAlarmEnd.set(Calendar.MINUTE, 59);
            calendarAlarmEnd.set(Calendar.SECOND, 59);
            calendarAlarmEnd.set(Calendar.MILLISECOND, 999);

            // The weekday goes in with a percent sign on each side, so a Monday becomes "%2%". The
            // bounds of the requested day come last.
            List<HabitWithAlarmsAndCalendarModel> allActiveHabitsWithAlarmsBetweenDatesModel = HabitsDatabase.getInstance(context)
                    .getHabitAndAlarmsDao().getAllActiveHabitsWithAlarmsBetweenDatesModel(
                                        "%" + dayOfWeek + "%",
                                            calendarAlarmInit.getTimeInMillis(),
                                    calendarAlarmEnd.getTimeInMillis(),
                                    calendarTodayInit.getTimeInMillis(),
                                    calendarTodayEnd.getTimeInMillis());

            for(HabitWithAlarmsAndCalendarModel habitWithAlarmsAndCalendarModel: allActiveHabitsWithAlarmsBetweenDatesModel) {

                List<AlarmModel> alarmModelList = new ArrayList<>();

                // Every habit's alarm list is replaced: active habits get alarms filtered by
                // weekday and the fixed time range, and inactive ones get an empty list.
                if(habitWithAlarmsAndCalendarModel.getHabitModel().isActive()) {

                    alarmModelList = HabitsDatabase.getInstance(context)
                            .getAlarmDao()
                            .findAlarmsForHabitBetweenDates(habitWithAlarmsAndCalendarModel.getHabitModel().getId(),
                                                "%" + dayOfWeek + "%",
                                                calendarAlarmInit.getTimeInMillis(),
                                        calendarAlarmEnd.getTimeInMillis());
                }

                habitWithAlarmsAndCalendarModel.setAlarmList(alarmModelList);

                // Attaches the calendar record found between the day's first and last millisecond.
                habitWithAlarmsAndCalendarModel.setHabitCalendarModel(
                        HabitsDatabase.getInstance(context).getHabitCalendarDao()
                            .findHabitCalendarForHabitBetweenDates(habitWithAlarmsAndCalendarModel.getHabitModel().getId(),
                                    calendarTodayInit.getTimeInMillis(),
                                    calendarTodayEnd.getTimeInMillis()));
            }

            return allActiveHabitsWithAlarmsBetweenDatesModel;
        }
    }

    /**
     * Single-habit form of the task above, run on the executor of requestHabitForGivenDate, with
     * the same day clamping and alarm filtering.
     */
    private final class RequestHabitsAndCalendarsAsyncTask implements Callable<HabitWithAlarmsAndCalendarModel> {

        private final long habitId;
        private final Calendar calendarTodayInit;
        private final Calendar calendarTodayEnd;

        /**
         * Defaults both bounds to now; the two-argument constructor then sets them to the
         * requested date.
         */
        public RequestHabitsAndCalendarsAsyncTask(long habitId) {
            this.habitId = habitId;
            calendarTodayInit = Calendar.getInstance();
            calendarTodayEnd = Calendar.getInstance();
        }

        public RequestHabitsAndCalendarsAsyncTask(long habitId, long currentDate) {
            this(habitId);
            calendarTodayInit.setTimeInMillis(currentDate);
            calendarTodayEnd.setTimeInMillis(currentDate);
        }

        @Override
        public HabitWithAlarmsAndCalendarModel call() throws Exception {

            int dayOfWeek = calendarTodayInit.get(Calendar.DAY_OF_WEEK);

            calendarTodayInit.set(Calendar.HOUR_OF_DAY, 0);
            calendarTodayInit.set(Calendar.MINUTE, 0);
            calendarTodayInit.set(Calendar.SECOND, 0);
            calendarTodayInit.set(Calendar.MILLISECOND, 0);

            calendarTodayEnd.set(Calendar.HOUR_OF_DAY, 23);
            calendarTodayEnd.set(Calendar.MINUTE, 59);
            calendarTodayEnd.set(Calendar.SECOND, 59);
            calendarTodayEnd.set(Calendar.MILLISECOND, 999);

            Calendar calendarAlarmInit = Calendar.getInstance();
            calendarAlarmInit.setTimeInMillis(0);
            calendarAlarmInit.set(Calendar.HOUR_OF_DAY, 0);
            calendarAlarmInit.set(Calendar.MINUTE, 0);
            calendarAlarmInit.set(Calendar.SECOND, 0);
            calendarAlarmInit.set(Calendar.MILLISECOND, 0);

            Calendar calendarAlarmEnd = Calendar.getInstance();
            calendarAlarmEnd.setTimeInMillis(0);
            calendarAlarmEnd.set(Calendar.HOUR_OF_DAY, 23);
            calendarAlarmEnd.set(Calendar.MINUTE, 59);
            calendarAlarmEnd.set(Calendar.SECOND, 59);
            calendarAlarmEnd.set(Calendar.MILLISECOND, 999);

            // Any exception thrown here propagates out of call, and requestHabitForGivenDate turns
            // it into a null result.
            HabitWithAlarmsModel habitWithAlarmsModel = HabitsDatabase.getInstance(context)
                    .getHabitAndAlarmsDao().getHabitWithAlarms(habitId);

            // A new model is built from the habit alone; the alarm list loaded with it is not
            // reused, and the list is set below.
            HabitWithAlarmsAndCalendarModel habitWithAlarmsAndCalendarModel = new HabitWithAlarmsAndCalendarModel(habitWithAlarmsModel.getHabitModel());

            List<AlarmModel> alarmModelList = new ArrayList<>();

            // Inactive habits get an empty alarm list; active ones get only alarms matching the
            // weekday and the fixed time range.
            if(habitWithAlarmsModel.getHabitModel().isActive()) {

                alarmModelList = HabitsDatabase.getInstance(context)
                        .getAlarmDao()
                        .findAlarmsForHabitBetweenDates(habitId,
                                "%" + dayOfWeek + "%",
                                calendarAlarmInit.getTimeInMillis(),
                                calendarAlarmEnd.getTimeInMillis());
            }

            habitWithAlarmsAndCalendarModel.setAlarmList(alarmModelList);

            habitWithAlarmsAndCalendarModel.setHabitCalendarModel(
                    HabitsDatabase.getInstance(context).getHabitCalendarDao()
                            .findHabitCalendarForHabitBetweenDates(habitId,
                                    calendarTodayInit.getTimeInMillis(),
                                    calendarTodayEnd.getTimeInMillis()));

            return habitWithAlarmsAndCalendarModel;
        }
    }

    /**
     * Loads every calendar record of one habit between two dates; the constructor widens both ends
     * to whole local days.
     */
    private final class RequestAllHabitCalendarsAsyncTask implements Callable<List<HabitCalendarModel>> {

        private final long habitId;
        private final Calendar calendarTodayInit;
        private final Calendar calendarTodayEnd;

        public RequestAllHabitCalendarsAsyncTask(long habitId, long initDate, long endDate) {
            this.habitId = habitId;
            calendarTodayInit = Calendar.getInstance();
            calendarTodayInit.setTimeInMillis(initDate);
            calendarTodayEnd = Calendar.getInstance();
            calendarTodayEnd.setTimeInMillis(endDate);

            // Example: an initDate at 15:30 one day and an endDate at 08:00 three days later
            // become 00:00:00.000 of the first day and 23:59:59.999 of the last. Records at any
            // time on either end day are therefore included.
            calendarTodayInit.set(Calendar.HOUR_OF_DAY, 0);
            calendarTodayInit.set(Calendar.MINUTE, 0);
            calendarTodayInit.set(Calendar.SECOND, 0);
            calendarTodayInit.set(Calendar.MILLISECOND, 0);

            calendarTodayEnd.set(Calendar.HOUR_OF_DAY, 23);
            calendarTodayEnd.set(Calendar.MINUTE, 59);
            calendarTodayEnd.set(Calendar.SECOND, 59);
            calendarTodayEnd.set(Calendar.MILLISECOND, 999);
        }

        @Override
        public List<HabitCalendarModel> call() throws Exception {
            return HabitsDatabase.getInstance(context).getHabitCalendarDao()
                    .findAllHabitCalendarsForHabitBetweenDates(habitId, calendarTodayInit.getTimeInMillis(), calendarTodayEnd.getTimeInMillis());
        }
    }

    /**
     * Loads every calendar record of one habit within one calendar year in the default time zone.
     */
    private final class RequestAllHabitCalendarsInAYearAsyncTask implements Callable<List<HabitCalendarModel>> {

        private final long habitId;
        private final Calendar calendarTodayInit;
        private final Calendar calendarTodayEnd;

        public RequestAllHabitCalendarsInAYearAsyncTask(long habitId, int year) {
            this.habitId = habitId;
            calendarTodayInit = Calendar.getInstance();
            calendarTodayEnd = Calendar.getInstance();

            // The year starts at 00:00:00.000 on 1 January; all time fields carried over from now
            // are cleared.
            calendarTodayInit.set(Calendar.YEAR, year);
            calendarTodayInit.set(Calendar.MONTH, Calendar.JANUARY);
            calendarTodayInit.set(Calendar.DAY_OF_MONTH, 1);
            calendarTodayInit.set(Calendar.HOUR_OF_DAY, 0);
            calendarTodayInit.set(Calendar.MINUTE, 0);
            calendarTodayInit.set(Calendar.SECOND, 0);
            calendarTodayInit.set(Calendar.MILLISECOND, 0);

            // The year ends at the last millisecond of 31 December, so a record at 23:59 on that
            // day is still included.
            calendarTodayEnd.set(Calendar.YEAR, year);
            calendarTodayEnd.set(Calendar.MONTH, Calendar.DECEMBER);
            calendarTodayEnd.set(Calendar.DAY_OF_MONTH, 31);
            calendarTodayEnd.set(Calendar.HOUR_OF_DAY, 23);
            calendarTodayEnd.set(Calendar.MINUTE, 59);
            calendarTodayEnd.set(Calendar.SECOND, 59);
            calendarTodayEnd.set(Calendar.MILLISECOND, 999);
        }

        @Override
        public List<HabitCalendarModel> call() throws Exception {

            // Uses the same DAO query as the date-range task, so both deliver the same kind of
            // list to allHabitCalendarsResult.
            return HabitsDatabase.getInstance(context).getHabitCalendarDao()
                    .findAllHabitCalendarsForHabitBetweenDates(habitId, calendarTodayInit.getTimeInMillis(), calendarTodayEnd.getTimeInMillis());
        }
    }
}
