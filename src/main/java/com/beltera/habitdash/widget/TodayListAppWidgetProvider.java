/*
 * Builds the today-list home screen widget: for every widget id it inflates one layout and
 * connects the list to TodayListRemoteViewsService, which supplies the rows. It sets a click
 * template that row clicks fill in to open HabitDialogActivity. It makes the header open
 * MainActivity and writes today's day number, weekday and month into the header. It then pushes
 * the views to AppWidgetManager.
 */
package com.beltera.habitdash.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.beltera.habitdash.HabitDialogActivity;
import com.beltera.habitdash.MainActivity;
import com.beltera.habitdash.R;
import com.beltera.habitdash.util.CalendarUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class TodayListAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Read once before the loop, so every widget updated in this pass shows the same date even
        // if the loop runs across midnight.
        Calendar now = Calendar.getInstance();
        // Create an Intent to launch MainActivity
        Intent intent = new Intent(context, MainActivity.class);
        // Created once outside the loop and reused as the header click action of every widget.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int appWidgetId : appWidgetIds) {
            // Get the layout for the App Widget and attach an on-click listener
            // to the header
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.today_list_appwidget);

            final Intent pendingIntentTemplate = new Intent(context, HabitDialogActivity.class);

            // Row clicks merge their fill-in intent's extras into this template, which needs a
            // mutable PendingIntent. FLAG_MUTABLE only exists from Android 12 (API 31), so older
            // versions pass FLAG_UPDATE_CURRENT alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                remoteViews.setPendingIntentTemplate(R.id.today_list_appwidget_listview,
                        PendingIntent.getActivity(
                                context,
                                0,
                                pendingIntentTemplate,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                        ));
            } else {
                remoteViews.setPendingIntentTemplate(R.id.today_list_appwidget_listview,
                        PendingIntent.getActivity(
                                context,
                                0,
                                pendingIntentTemplate,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        ));
            }
            // The service returns a TodayListRemoteViewsFactory that builds the list rows and
            // their fill-in intents.
            Intent adapterIntent = new Intent(context, TodayListRemoteViewsService.class);
            remoteViews.setRemoteAdapter(R.id.today_list_appwidget_listview, adapterIntent);

            remoteViews.setOnClickPendingIntent(R.id.today_list_appwidget_header, pendingIntent);

            // Zero-padded to two digits, so the 5th shows as 05.
            remoteViews.setTextViewText(R.id.today_list_appwidget_day_number, String.format(Locale.getDefault(), "%02d", now.get(Calendar.DAY_OF_MONTH)));
            // The name lists are indexed by the raw Calendar values: DAY_OF_WEEK runs from 1
            // (Sunday) to 7, and MONTH runs from 0 (January) to 11.
            remoteViews.setTextViewText(R.id.today_list_appwidget_day_name, CalendarUtils.getDayOfWeekDisplayFullNames().get(now.get(Calendar.DAY_OF_WEEK)));
            remoteViews.setTextViewText(R.id.today_list_appwidget_month_name, CalendarUtils.getMonthDisplayFullNames().get(now.get(Calendar.MONTH)));


            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
