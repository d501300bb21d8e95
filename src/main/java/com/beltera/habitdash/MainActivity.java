/*
 * Hosts the home screen: a bottom navigation bar that swaps fragments in fragment_container, a
 * navigation drawer, and a button that opens NewHabitActivity. onCreate wires these views, shows
 * TodayFragment first, writes the app version into the drawer header, makes sure both notification
 * channels exist and schedules the widget-update work. Results from the new-habit and settings
 * screens, and any new intent delivered to the running activity, all go through
 * selectBottomNavigationItem with the current bottom item, so the visible fragment is refreshed.
 * selectedFragment holds the fragment last put in the container and is what that method compares
 * against.
 */
package com.beltera.habitdash;

import static com.beltera.habitdash.HabitDashConstants.NOTIFICATION_CHANNEL_ID;
import static com.beltera.habitdash.HabitDashConstants.NOTIFICATION_WIDGET_UPDATE_CHANNEL_ID;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.work.WorkManager;

import com.beltera.habitdash.fragment.MyHabitsFragment;
import com.beltera.habitdash.fragment.OverviewFragment;
import com.beltera.habitdash.fragment.StatisticsFragment;
import com.beltera.habitdash.fragment.TodayFragment;
import com.beltera.habitdash.util.WorkRequestUtils;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.util.Optional;

public class MainActivity extends AppCompatActivity
        implements DrawerLayout.DrawerListener, NavigationView.OnNavigationItemSelectedListener {

    private BottomNavigationView bottomNavigationView;
    /**
     * Set to a TodayFragment in onCreate; selectBottomNavigationItem reads its class, so it must
     * be non-null whenever that method runs.
     */
    private Fragment selectedFragment = null;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    /**
     * Launchers are registered as field initializers because registerForActivityResult has to be
     * called before the activity is started. Both refresh the current tab only when the launched
     * screen returns RESULT_OK.
     */
    final ActivityResultLauncher<Intent> newHabitActivityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            selectBottomNavigationItem(bottomNavigationView.getSelectedItemId());
                        }
                    });
    final ActivityResultLauncher<Intent> openSettingsActivityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            selectBottomNavigationItem(bottomNavigationView.getSelectedItemId());
                        }
                    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomNavigationView = findViewById(R.id.bottomNavigationView);

        ExtendedFloatingActionButton floatingActionButton = findViewById(R.id.fab);
        // Returning true marks the tapped item as selected in the bar.
        bottomNavigationView.setOnItemSelectedListener(item -> {
            selectBottomNavigationItem(item.getItemId());
            return true;
        });
        floatingActionButton.setOnClickListener(
                view -> {
                    Intent intent = new Intent(this.getApplicationContext(), NewHabitActivity.class);
                    newHabitActivityResultLauncher.launch(intent);
                });
        MaterialToolbar topAppBar = findViewById(R.id.topAppBar);
        setSupportActionBar(topAppBar);
        NavigationView navigationView = findViewById(R.id.navigationView);
        drawerLayout = findViewById(R.id.drawerLayout);
        // The toggle draws the drawer icon in the toolbar. It is not registered as a drawer
        // listener itself; this activity is, and forwards each drawer event to it in the four
        // DrawerListener methods below.
        toggle =
                new ActionBarDrawerToggle(
                        this,
                        drawerLayout,
                        topAppBar,
                        R.string.navigation_drawer_open,
                        R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(this);
        // Sets the icon to match whether the drawer is open at this moment.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // Set version
        try {
            // versionName comes from the installed package; if the lookup fails, the header label
            // keeps whatever the layout gives it.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            String version = pInfo.versionName;
            TextView tvVersion =
                    navigationView
                            .getHeaderView(0)
                            .findViewById(R.id.main_navigation_drawer_header_version);
            tvVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            // Version label stays unset
        }

        // TodayFragment is the start tab; keeping it in selectedFragment lets a later tap on the
        // Today item be recognised as a repeat.
        selectedFragment = new TodayFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, selectedFragment)
                .commit();

        createNotificationChannel();

        WorkRequestUtils.createOrReplaceUpdateWidgetAlarm(WorkManager.getInstance(this));
    }

    /**
     * Creates the general habit channel and the widget-update channel, each only if
     * getNotificationChannel returns null for its id. Because an existing channel is never touched
     * again, the settings below take effect only when a channel is first created. Both use
     * IMPORTANCE_HIGH and request Do Not Disturb bypass, but only the habit channel enables
     * vibration and lights. If the NotificationManager is null, a toast reports it and no channel
     * is created.
     */
    private void createNotificationChannel() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            NotificationChannel channel =
                    notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
            if (!Optional.ofNullable(channel).isPresent()) {
                // The user-visible name of the channel.
                CharSequence name = "Habit Notifications";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

                mChannel.setBypassDnd(true);

                mChannel.enableVibration(true);
                mChannel.enableLights(true);
                mChannel.setLightColor(getColor(R.color.accent_light));
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                notificationManager.createNotificationChannel(mChannel);
            }

            NotificationChannel widgetUpdateChannel =
                    notificationManager.getNotificationChannel(NOTIFICATION_WIDGET_UPDATE_CHANNEL_ID);
            if (!Optional.ofNullable(widgetUpdateChannel).isPresent()) {
                // The user-visible name of the channel.
                CharSequence name = "Widget Update Notification";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_WIDGET_UPDATE_CHANNEL_ID, name, importance);

                mChannel.setBypassDnd(true);

                mChannel.enableLights(false);
                mChannel.enableVibration(false);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                notificationManager.createNotificationChannel(mChannel);
            }
        } else {
            Toast.makeText(this, getText(R.string.notification_null_error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses the fragment for a bottom item and swaps it in. Tapping Today while a TodayFragment
     * is already shown calls moveToday on it instead of replacing it; every other known item
     * builds a new fragment, so its state starts fresh. An id that matches none of the branches
     * keeps selectedFragment and commits it again.
     */
    private void selectBottomNavigationItem(int itemId) {
        boolean needToSelectItem = true;
        if (itemId == R.id.home_bottom_navigation_today) {
            if (selectedFragment.getClass().equals(TodayFragment.class)) {
                TodayFragment fragment = ((TodayFragment) selectedFragment);
                fragment.moveToday();
                needToSelectItem = false;
            } else {
                selectedFragment = new TodayFragment();
            }
        } else if (itemId == R.id.home_bottom_navigation_charts) {
            selectedFragment = new StatisticsFragment();
        } else if (itemId == R.id.home_bottom_navigation_overview) {
            selectedFragment = new OverviewFragment();
        } else if (itemId == R.id.home_bottom_navigation_search) {
            selectedFragment = new MyHabitsFragment();
        }
        // The replace is skipped only in the repeated-Today case.
        if (selectedFragment != null && needToSelectItem) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, selectedFragment)
                    .commit();
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Re-selects the current bottom item, which on the Today tab calls moveToday and on the
        // other tabs rebuilds the fragment.
        selectBottomNavigationItem(bottomNavigationView.getSelectedItemId());
    }

    @Override
    public void onDrawerSlide(final View drawerView, final float slideOffset) {
        // Forwarding keeps the toolbar icon's animation in step with the drawer; without it the
        // toggle would receive no drawer events.
        toggle.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public void onDrawerOpened(final View drawerView) {
        toggle.onDrawerOpened(drawerView);
    }

    @Override
    public void onDrawerClosed(final View drawerView) {
        toggle.onDrawerClosed(drawerView);
    }

    @Override
    public void onDrawerStateChanged(final int newState) {
        toggle.onDrawerStateChanged(newState);
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        // Settings opens through its launcher so a RESULT_OK return refreshes the current tab; the
        // rate and privacy items open view intents with plain startActivity and trigger no
        // refresh.
        if (item.getItemId() == R.id.main_menu_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            openSettingsActivityResultLauncher.launch(intent);
        } else if (item.getItemId() == R.id.main_menu_rate) {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (item.getItemId() == R.id.privacy) {
            Uri uri = Uri.parse("https://privacy.example/terms-cond-habit-dash.html");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        // Every item closes the drawer and returns true, so the tapped item is shown as selected
        // even when it only opened another app.
        drawerLayout.closeDrawers();
        return true;
    }
}
