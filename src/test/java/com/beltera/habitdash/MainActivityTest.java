/*
 * Checks MainActivity from start-up: the Today tab, the notification channels, the widget work,
 * the drawer header, the drawer's links and the 24-hour setting. startMain, todayList and chipText
 * are package-level helpers that MyHabitsTest reuses. Each test closes its ActivityController with
 * try-with-resources, so startMain hands ownership of the controller to its caller.
 */
package com.beltera.habitdash;

import static com.beltera.habitdash.HabitDashConstants.NOTIFICATION_CHANNEL_ID;
import static com.beltera.habitdash.HabitDashConstants.NOTIFICATION_WIDGET_UPDATE_CHANNEL_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.beltera.habitdash.fragment.TodayFragment;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.chip.Chip;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** The start, the drawer and the settings, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestSupport {

    /**
     * The activity is treated as ready only once the Today data view is visible, which means the
     * day's habits have loaded asynchronously.
     */
    static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View data = controller.get().findViewById(R.id.today_content_data);
        idleUntil("Today tab", () -> data.getVisibility() == View.VISIBLE);
        return controller;
    }

    static RecyclerView todayList(Activity activity) {
        return activity.findViewById(R.id.today_list_content);
    }

    @Test
    public void startOpensTodayWithChannelsWidgetWorkAndVersion() throws Exception {
        try (ActivityController<MainActivity> controller = startMain()) {
            MainActivity activity = controller.get();
            BottomNavigationView bottomNavigation = activity.findViewById(R.id.bottomNavigationView);
            assertEquals(R.id.home_bottom_navigation_today, bottomNavigation.getSelectedItemId());
            // Today is both the selected bottom tab and the fragment actually shown in the
            // container.
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TodayFragment);

            NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
            // Both channels exist as soon as the activity has started, with the main one at high
            // importance and the widget-update one without vibration.
            assertEquals(NotificationManager.IMPORTANCE_HIGH, notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID).getImportance());
            assertFalse(notificationManager.getNotificationChannel(NOTIFICATION_WIDGET_UPDATE_CHANNEL_ID).shouldVibrate());

            // get() blocks on the returned future, which is why the test declares throws
            // Exception.
            List<WorkInfo> widgetWork = WorkManager.getInstance(activity).getWorkInfosForUniqueWork("UPDATE_WIDGET_WORK_NAME").get();
            // Exactly one work item is enqueued under this unique name after one start.
            assertEquals(1, widgetWork.size());
            assertEquals(WorkInfo.State.ENQUEUED, widgetWork.get(0).getState());
            assertTrue(widgetWork.get(0).getTags().contains("UPDATE_WIDGET"));

            NavigationView navigationView = activity.findViewById(R.id.navigationView);
            TextView version = navigationView.getHeaderView(0).findViewById(R.id.main_navigation_drawer_header_version);
            assertEquals("v1.3.0", version.getText().toString());
        }
    }

    @Test
    public void drawerOpensFromToolbarAndStartsRateAndPrivacy() {
        try (ActivityController<MainActivity> controller = startMain()) {
            MainActivity activity = controller.get();
            MaterialToolbar toolbar = activity.findViewById(R.id.topAppBar);
            // Taps the toolbar's navigation icon, which should open the drawer.
            navigationButton(toolbar).performClick();
            DrawerLayout drawerLayout = activity.findViewById(R.id.drawerLayout);
            // Robolectric draws no frames, so the drawer's slide is stepped as frames would step it.
            for (int frame = 0; frame < 60; frame++) {
                // 60 steps of 16 ms cover just under one second of frames.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                drawerLayout.computeScroll();
            }
            assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));

            NavigationView navigationView = activity.findViewById(R.id.navigationView);
            // Runs the menu item's handler the same way a tap on it would.
            navigationView.getMenu().performIdentifierAction(R.id.main_menu_rate, 0);
            // getNextStartedActivity takes the intent off the queue, so the next call returns the
            // privacy intent, not this one.
            Intent rate = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertEquals("market://details?id=com.beltera.habitdash", rate.getDataString());

            navigationView.getMenu().performIdentifierAction(R.id.privacy, 0);
            Intent privacy = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, privacy.getAction());
            // Only the scheme of the privacy link is checked.
            assertEquals("https", privacy.getData().getScheme());
        }
    }

    /**
     * Returns the first ImageButton child of the toolbar, taken to be the navigation icon, and
     * fails the test if there is none.
     */
    private static View navigationButton(MaterialToolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    @Test
    public void settingsChangeTheChipFormatOnToday() {
        // The alarm is on today's weekday, so the habit shows on the Today list.
        saveHabit("Evening walk", alarm("20:00", 0, Calendar.getInstance().get(Calendar.DAY_OF_WEEK)));
        try (ActivityController<MainActivity> controller = startMain()) {
            MainActivity activity = controller.get();
            // The card and its chips are filled in after loading, so the test waits for them
            // before reading.
            idleUntil("chip", () -> chipText(activity) != null);
            // With the default 24-hour clock the alarm time shows as it was saved.
            assertEquals("20:00", chipText(activity));

            NavigationView navigationView = activity.findViewById(R.id.navigationView);
            navigationView.getMenu().performIdentifierAction(R.id.main_menu_settings, 0);
            // The settings item starts SettingsActivity. The captured intent is used both to build
            // that activity and to send its result back later.
            Intent settingsIntent = shadowOf(activity).getNextStartedActivity();
            assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());

            try (ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup()) {
                PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.get().getSupportFragmentManager()
                        .findFragmentById(android.R.id.content);
                SwitchPreferenceCompat clock24h = fragment.findPreference(HabitDashConstants.SHARED_PREF_TIME_PICKER_24H);
                // The 24-hour switch starts on; clicking it turns it off.
                assertTrue(clock24h.isChecked());
                clock24h.performClick();
                settings.get().finish();
                // Finishing the settings screen sets RESULT_OK, which is what MainActivity
                // receives next.
                assertEquals(Activity.RESULT_OK, shadowOf(settings.get()).getResultCode());
            }
            // Robolectric doesn't return results between activities on its own, so the result is
            // handed to MainActivity by hand.
            shadowOf(activity).receiveResult(settingsIntent, Activity.RESULT_OK, null);
            // After the result, the Today list redraws its chips in 12-hour form.
            idleUntil("12-hour chip", () -> "08:00 PM".equals(chipText(activity)));
        }
    }

    /**
     * Reads only the first chip of the first card on the Today list. It returns null while the
     * list has no rows or that card has no chips, which is what lets idleUntil wait on it.
     */
    static String chipText(Activity activity) {
        RecyclerView list = todayList(activity);
        if (list.getChildCount() == 0) {
            return null;
        }
        ViewGroup chips = list.getChildAt(0).findViewById(R.id.content_habit_today_card_chip_group);
        return chips.getChildCount() == 0 ? null : ((Chip) chips.getChildAt(0)).getText().toString();
    }
}
