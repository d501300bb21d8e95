/*
 * Checks the home-screen widget in two ways. It creates the widget with Robolectric's
 * AppWidgetManager shadow and reads the day number from the views the provider built. It builds
 * the list's RemoteViewsFactory from the service, loads its rows and inflates each row to check
 * its title, status icon and fill-in intent. It then forces an update that rebuilds the views and
 * checks that the header and row template still open the app. The second test puts stale views in
 * place and runs the midnight work by name. It expects that work to restore the day number and
 * post a notice on the widget-update channel.
 */
package com.beltera.habitdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.beltera.habitdash.model.HabitCalendarModel;
import com.beltera.habitdash.model.HabitModel;
import com.beltera.habitdash.model.HabitStatus;
import com.beltera.habitdash.util.WidgetUtil;
import com.beltera.habitdash.widget.TodayListAppWidgetProvider;
import com.beltera.habitdash.widget.TodayListRemoteViewsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;
import java.util.Locale;

/** The home-screen widget as a launcher drives it, and its refresh at midnight. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends TestSupport {

    private static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    /**
     * The day of the month padded to two digits, as the widget's day number is expected to show
     * it; the 5th gives "05".
     */
    private static final String DAY_NUMBER = String.format(Locale.getDefault(), "%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

    /**
     * The text comes from the view that the shadow AppWidgetManager holds for this widget id,
     * which is whatever the last update applied.
     */
    private static String dayNumber(int widgetId) {
        View widget = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(widgetId);
        return ((TextView) widget.findViewById(R.id.today_list_appwidget_day_number)).getText().toString();
    }

    /** A row as the widget's list shows it: RemoteViewsAdapter marks its rows as collection items. */
    private static View row(RemoteViewsService.RemoteViewsFactory factory, int position) {
        RemoteViews row = factory.getViewAt(position);
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        // The FrameLayout serves only as the parent the row is inflated against.
        return row.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void widgetShowsTheDateAndTodaysHabitsWithTheirStatus() {
        HabitModel read = saveHabit("Read", alarm("21:00", 0, TODAY));
        HabitModel stretch = saveHabit("Stretch", alarm("07:00", 0, TODAY));
        // A habit without alarms is not due today, so the factory is expected to list two rows.
        saveHabit("Not today");
        inBackground(() -> db().getHabitCalendarDao().insert(new HabitCalendarModel(stretch.getId(), System.currentTimeMillis(), HabitStatus.CHECKED)));

        // Creating the widget runs the provider's update, which fills in the day number read just
        // below.
        int widgetId = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(TodayListAppWidgetProvider.class, R.layout.today_list_appwidget);
        assertEquals(DAY_NUMBER, dayNumber(widgetId));

        RemoteViewsService service = Robolectric.buildService(TodayListRemoteViewsService.class).create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        // onCreate comes before onDataSetChanged, the order in which the widget host calls a
        // factory.
        factory.onCreate();
        inBackground(() -> {
            // Loading the rows reads Room, which refuses the main thread.
            factory.onDataSetChanged();
            return null;
        });
        assertEquals(2, factory.getCount());
        // Read, with no status, is expected at position 0 and shows the outlined circle; Stretch,
        // CHECKED today, is at position 1 and shows the done icon.
        View first = row(factory, 0);
        assertEquals("Read", ((TextView) first.findViewById(R.id.widget_habit_today_card_title)).getText().toString());
        ImageView status = first.findViewById(R.id.widget_habit_today_card_status_button);
        assertEquals(R.drawable.ic_outline_circle_24, shadowOf(status.getDrawable()).getCreatedFromResId());
        ImageView done = row(factory, 1).findViewById(R.id.widget_habit_today_card_status_button);
        assertEquals(R.drawable.ic_baseline_done, shadowOf(done.getDrawable()).getCreatedFromResId());

        View card = first.findViewById(R.id.widget_habit_today_card_container);
        // The row's fill-in intent is taken from the RemoteResponse stored on the container's tag;
        // a missing habit id extra would read as -1.
        Intent fillIn = ((RemoteViews.RemoteResponse) card.getTag(com.android.internal.R.id.fillInIntent)).getLaunchOptions(card).first;
        assertEquals(read.getId(), fillIn.getLongExtra(HabitDashConstants.PARAM_HABIT_ID, -1));
        assertEquals(HabitDialogActivity.class.getName(), fillIn.getComponent().getClassName());

        // A status change on Today refreshes the widget; a launcher that builds the widget again
        // from that refresh, e.g. after it restarts, still opens the app and the rows' dialog.
        ShadowAppWidgetManager widgetManager = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // With this setting, the shadow inflates the widget afresh on each update instead of
        // applying the update to the views it already has.
        widgetManager.setAlwaysRecreateViewsDuringUpdate(true);
        WidgetUtil.updateWidgets(RuntimeEnvironment.getApplication());
        View widget = widgetManager.getViewFor(widgetId);
        assertTrue(widget.findViewById(R.id.today_list_appwidget_header).hasOnClickListeners());
        // The list view's tag holds the PendingIntent template that row clicks are filled into.
        PendingIntent rowTemplate = (PendingIntent) widget.findViewById(R.id.today_list_appwidget_listview).getTag();
        assertEquals(HabitDialogActivity.class.getName(), shadowOf(rowTemplate).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void midnightWorkPostsItsNoticeAndRefreshesTheWidget() {
        // The main activity is started and closed once before the widget exists, so the app's
        // start has run.
        MainActivityTest.startMain().close();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int widgetId = shadowOf(appWidgetManager).createWidget(TodayListAppWidgetProvider.class, R.layout.today_list_appwidget);
        // These stale views replace the provider's, so the day number only comes back if the work
        // below refreshes the widget.
        RemoteViews stale = new RemoteViews(RuntimeEnvironment.getApplication().getPackageName(), R.layout.today_list_appwidget);
        stale.setTextViewText(R.id.today_list_appwidget_day_number, "--");
        appWidgetManager.updateAppWidget(widgetId, stale);
        assertEquals("--", dayNumber(widgetId));

        ReminderTest.runWork("UPDATE_WIDGET_WORK_NAME");

        assertEquals(DAY_NUMBER, dayNumber(widgetId));
        // The notice is read as notification id 0, and its channel and title identify it as the
        // widget-update notice.
        Notification notice = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals(HabitDashConstants.NOTIFICATION_WIDGET_UPDATE_CHANNEL_ID, notice.getChannelId());
        assertEquals("Updating the widget…", notice.extras.getString(Notification.EXTRA_TITLE));
    }
}
