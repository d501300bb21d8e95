/*
 * Shows the list of archived habits in a RecyclerView, with a loading view until the data arrives.
 * onCreate builds the views, gives the list an empty ArchivedHabitsAdapter, and asks
 * DefaultHabitService for archived habits, passing this activity, which implements the result
 * listener. allHabitsAndAlarmsResult then fills the adapter and swaps the loading view for the
 * list, while the toolbar's Up button closes the screen.
 */
package com.beltera.habitdash;

import static com.beltera.habitdash.HabitDashConstants.TAG_LOG;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltera.habitdash.adapter.ArchivedHabitsAdapter;
import com.beltera.habitdash.listener.OnRequestHabitsAndAlarmsResult;
import com.beltera.habitdash.model.HabitWithAlarmsModel;
import com.beltera.habitdash.service.impl.DefaultHabitService;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.List;

public class ArchivedHabitsActivity extends AppCompatActivity implements OnRequestHabitsAndAlarmsResult {

    private LinearLayout loadingContentView;

    private RecyclerView dataContentView;

    private ArchivedHabitsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archived_habits);
        // The result defaults to cancelled and nothing here sets another, so a caller using an
        // activity-result launcher sees RESULT_CANCELED when this screen closes.
        setResult(RESULT_CANCELED);

        dataContentView = findViewById(R.id.archived_habits_list_content);
        dataContentView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        loadingContentView = findViewById(R.id.archived_habits_loading_content);
        MaterialToolbar topAppBar = findViewById(R.id.archived_habit_toolbar);
        setSupportActionBar(topAppBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // The adapter is attached before any data exists so the list has one from its first
        // layout; the data itself is supplied later by allHabitsAndAlarmsResult.
        adapter = new ArchivedHabitsAdapter(this);
        dataContentView.setAdapter(adapter);
        new DefaultHabitService(this, this)
                .requestArchivedHabitAndAlarms();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Closes this screen, running any shared-element return transition, instead of
            // navigating to a parent activity.
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void allHabitsAndAlarmsResult(final List<HabitWithAlarmsModel> habitList) {
        // Replaces the adapter's data, sets it on the list again, then hides the loading view and
        // shows the list; an empty list still hides the loading view.
        Log.d(TAG_LOG, "Archived habits: " + habitList.size());
        adapter.setLocalDataSet(habitList);
        dataContentView.setAdapter(adapter);
        loadingContentView.setVisibility(View.GONE);
        dataContentView.setVisibility(View.VISIBLE);
    }
}
