package com.beltera.habitdash.util;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.beltera.habitdash.HabitDialogActivity;
import com.beltera.habitdash.MainActivity;
import com.beltera.habitdash.R;
import com.beltera.habitdash.widget.TodayListAppWidgetProvider;
import com.beltera.habitdash.widget.TodayListRemoteViewsService;

import java.util.Calendar;
import java.util.Locale;

public class WidgetUtil {

    /**
     * Rebuilds every today-list widget. It binds the list to TodayListRemoteViewsService, sets the
     * taps of the rows and header, and sets today's day number, weekday and month. With no widgets
     * placed, appWidgetIds is empty and both manager calls act on none.
     */
    public static void updateWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, TodayListAppWidgetProvider.class));
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.today_list_appwidget);

        Intent svcIntent = new Intent(context, TodayListRemoteViewsService.class);
        rv.setRemoteAdapter(R.id.today_list_appwidget_listview, svcIntent);

        // This full update replaces the views that TodayListAppWidgetProvider built, so the row
        // template and the header click are set again, as there, for taps to keep working.
        rv.setPendingIntentTemplate(R.id.today_list_appwidget_listview, PendingIntent.getActivity(context, 0,
                new Intent(context, HabitDialogActivity.class), PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0)));
        rv.setOnClickPendingIntent(R.id.today_list_appwidget_header, PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE));

        Calendar calendar = Calendar.getInstance();

        // Zero-padded to two digits, e.g. the 5th shows "05".
        rv.setTextViewText(R.id.today_list_appwidget_day_number, String.format(Locale.getDefault(),
                "%02d", calendar.get(Calendar.DAY_OF_MONTH)));

        // Lookups use Calendar field values, matching how CalendarUtils keys its maps. A missing
        // key passes null as the text.
        rv.setTextViewText(R.id.today_list_appwidget_day_name, CalendarUtils
                .getDayOfWeekDisplayFullNames().get(calendar.get(Calendar.DAY_OF_WEEK)));

        rv.setTextViewText(R.id.today_list_appwidget_month_name, CalendarUtils
                .getMonthDisplayFullNames().get(calendar.get(Calendar.MONTH)));

        // Marks the list data stale so it reloads, then pushes the rebuilt header views.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.today_list_appwidget_listview);
        appWidgetManager.updateAppWidget(appWidgetIds, rv);
    }

}
