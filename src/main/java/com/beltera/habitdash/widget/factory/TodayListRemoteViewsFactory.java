/*
 * Supplies the rows of the today-list widget. onDataSetChanged loads the active habits scheduled
 * for today's weekday, attaches each habit's calendar entry for today, sorts them and replaces
 * localDataSet. getCount, getViewAt and getItemId then read that snapshot. Each row shows the
 * habit title and a status icon. It also carries a fill-in intent with the habit id and a time,
 * which the provider's click template turns into a HabitDialogActivity launch.
 */
package com.beltera.habitdash.widget.factory;

import static com.beltera.habitdash.HabitDashConstants.PARAM_HABIT_ID;
import static com.beltera.habitdash.HabitDashConstants.PARAM_TIME;
import static com.beltera.habitdash.HabitDashConstants.TAG_LOG;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.beltera.habitdash.HabitDialogActivity;
import com.beltera.habitdash.R;
import com.beltera.habitdash.comparator.HabitWithAlarmsAndCalendarComparator;
import com.beltera.habitdash.database.HabitsDatabase;
import com.beltera.habitdash.listener.OnRequestHabitsAndAlarmsResult;
import com.beltera.habitdash.model.HabitCalendarModel;
import com.beltera.habitdash.model.HabitStatus;
import com.beltera.habitdash.model.HabitWithAlarmsAndCalendarModel;
import com.beltera.habitdash.service.HabitService;
import com.beltera.habitdash.service.impl.DefaultHabitService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodayListRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory, OnRequestHabitsAndAlarmsResult {

    private Context mContext;
    private HabitService habitService;

    /**
     * Starts empty, so the list shows no rows before the first onDataSetChanged.
     */
    private List<HabitWithAlarmsAndCalendarModel> localDataSet = new ArrayList<>();

    public TodayListRemoteViewsFactory(Context applicationContext, Intent intent) {
        mContext = applicationContext;
        habitService = new DefaultHabitService(mContext, this);
    }

    @Override
    public void onCreate() {
        Log.d(TAG_LOG, "onCreate");
    }

    @Override
    public void onDataSetChanged() {
        // Get today start and end time
        Calendar today = Calendar.getInstance();
        Calendar todayStart = Calendar.getInstance();
        Calendar todayEnd = Calendar.getInstance();
        // Calendar numbers weekdays from 1 (Sunday) to 7 (Saturday). Wrapped in % signs below, a
        // Tuesday becomes the pattern "%3%".
        int todayOfWeek = today.get(Calendar.DAY_OF_WEEK);

        // todayStart and todayEnd bound the current local day, from 00:00:00.000 to 23:59:59.999,
        // and select today's calendar entries.
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);

        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.SECOND, 59);
        todayEnd.set(Calendar.MILLISECOND, 999);

        // habitStartDate and habitEndDate use the same 00:00:00.000 and 23:59:59.999 times, but on
        // the local day containing epoch instant 0 instead of today.
        Calendar habitStartDate = Calendar.getInstance();
        habitStartDate.setTimeInMillis(0);
        habitStartDate.set(Calendar.HOUR_OF_DAY, 0);
        habitStartDate.set(Calendar.MINUTE, 0);
        habitStartDate.set(Calendar.SECOND, 0);
        habitStartDate.set(Calendar.MILLISECOND, 0);

        Calendar habitEndDate = Calendar.getInstance();
        habitEndDate.setTimeInMillis(0);
        habitEndDate.set(Calendar.HOUR_OF_DAY, 23);
        habitEndDate.set(Calendar.MINUTE, 59);
        habitEndDate.set(Calendar.SECOND, 59);
        habitEndDate.set(Calendar.MILLISECOND, 999);

        List<HabitWithAlarmsAndCalendarModel> todayHabitList = HabitsDatabase.getInstance(mContext).getHabitAndAlarmsDao().getAllActiveHabitsWithAlarmsBetweenDatesModel("%" + todayOfWeek + "%", habitStartDate.getTimeInMillis(), habitEndDate.getTimeInMillis(), todayStart.getTimeInMillis(), todayEnd.getTimeInMillis());

        // One extra query per habit. When the DAO returns null for a habit, getViewAt shows it as
        // HabitStatus.NONE.
        for (HabitWithAlarmsAndCalendarModel habit : todayHabitList) {
            HabitCalendarModel itemHabitCalendarModel = HabitsDatabase.getInstance(mContext).getHabitCalendarDao().findHabitCalendarForHabitBetweenDates(habit.getHabitModel().getId(), todayStart.getTimeInMillis(), todayEnd.getTimeInMillis());
            habit.setHabitCalendarModel(itemHabitCalendarModel);
        }

        todayHabitList.sort(new HabitWithAlarmsAndCalendarComparator());

        // The list is cleared and refilled in place rather than reassigned, so the field keeps
        // pointing at the same list object.
        localDataSet.clear();
        localDataSet.addAll(todayHabitList);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return localDataSet != null ? localDataSet.size() : 0;
    }

    @Override
    public RemoteViews getViewAt(int position) {

        // Out-of-range positions return null instead of throwing.
        if (position >= getCount() || position < 0) return null;

        HabitWithAlarmsAndCalendarModel habit = localDataSet.get(position);

        RemoteViews habitWidgetView = new RemoteViews(mContext.getPackageName(), R.layout.widget_habit_today_card);
        habitWidgetView.setTextViewText(R.id.widget_habit_today_card_title, habit.getHabitModel().getTitle());
        habitWidgetView.setImageViewResource(
                R.id.widget_habit_today_card_status_button,
                getStatusImageByStatus(
                        habit.getHabitCalendarModel() != null ?
                                habit.getHabitCalendarModel().getHabitStatus()
                                : HabitStatus.NONE
                )
        );

        Intent fillInIntent = new Intent(mContext, HabitDialogActivity.class);

        fillInIntent.putExtra(PARAM_HABIT_ID, habit.getHabitModel().getId());
        // The time is taken when the row is built, not when it is clicked, so a row rendered
        // before midnight carries the previous day's time.
        fillInIntent.putExtra(PARAM_TIME, Calendar.getInstance().getTimeInMillis());

        // The provider's PendingIntent template on the list view decides what is launched. This
        // intent only adds the habit id and time extras to it.
        habitWidgetView.setOnClickFillInIntent(R.id.widget_habit_today_card_container, fillInIntent);

        return habitWidgetView;
    }

    /**
     * Maps a status to its icon: NONE to the outline circle, CHECKED to done, CANCELLED to cancel,
     * and any other status to the ongoing icon.
     */
    private int getStatusImageByStatus(HabitStatus status) {
        int resource;
        if (status == HabitStatus.NONE) {
            resource = R.drawable.ic_outline_circle_24;
        } else {
            switch (status) {
                case CHECKED:
                    resource = R.drawable.ic_baseline_done;
                    break;
                case CANCELLED:
                    resource = R.drawable.ic_baseline_cancel_24;
                    break;
                default:
                    resource = R.drawable.ic_baseline_ongoing;
                    break;
            }
        }

        return resource;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the habits' database ids, which matches the true returned by hasStableIds.
        return localDataSet.get(position).getHabitModel().getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
