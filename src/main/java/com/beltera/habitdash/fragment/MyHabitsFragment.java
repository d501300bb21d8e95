/*
 * Lists the user's active habits and keeps the list current across two child screens. onCreateView
 * asks a DefaultHabitService, with this fragment as listener, for all active habits.
 * allHabitsAndAlarmsResult then builds a new MyHabitsAdapter and swaps the loading view for the
 * list. startActivityForResult opens NewHabitActivity for one habit, and an OK result is inserted
 * into the adapter at the position it carries. Returning from the archive screen always reloads
 * the active habits.
 */
package com.beltera.habitdash.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.beltera.habitdash.ArchivedHabitsActivity;
import com.beltera.habitdash.NewHabitActivity;
import com.beltera.habitdash.R;
import com.beltera.habitdash.adapter.MyHabitsAdapter;
import com.beltera.habitdash.listener.OnRequestHabitsAndAlarmsResult;
import com.beltera.habitdash.model.HabitWithAlarmsModel;
import com.beltera.habitdash.service.HabitService;
import com.beltera.habitdash.service.impl.DefaultHabitService;

import java.util.List;

public class MyHabitsFragment extends Fragment implements OnRequestHabitsAndAlarmsResult {
    private LinearLayout contentLoading;
    private RecyclerView recyclerView;
    private MyHabitsAdapter adapter;
    private HabitService habitService;
    /**
     * Registered as a field initializer because the AndroidX result API requires registration
     * before the fragment is created; registering later, for example inside a click handler,
     * throws IllegalStateException.
     */
    final ActivityResultLauncher<Intent> editHabitActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Results that are not RESULT_OK are dropped, and so are results that arrive
                // before the first load has built an adapter.
                if (result.getResultCode() == Activity.RESULT_OK && adapter != null) {
                    Intent data = result.getData();
                    if (data == null) return;

                    // The returned model carries its own list position, which decides where the
                    // adapter inserts it.
                    HabitWithAlarmsModel habitWithAlarms = (HabitWithAlarmsModel) data.getSerializableExtra(NewHabitActivity.HABIT_OBJECT_PARAM);
                    adapter.addItem(habitWithAlarms.getPosition(), habitWithAlarms);
                }
            });
    final ActivityResultLauncher<Intent> archivedHabitActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> habitService.requestAllActiveHabitsAndAlarms());

    public MyHabitsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_habits, container, false);

        contentLoading = rootView.findViewById(R.id.my_habits_content_loading);
        recyclerView = rootView.findViewById(R.id.my_habits_list_content);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (animator != null) {
            // Turns off the cross-fade RecyclerView plays on item change notifications, so updated
            // rows redraw in place.
            animator.setSupportsChangeAnimations(false);
        }

        habitService = new DefaultHabitService(getContext(), this);
        // The answer comes back through allHabitsAndAlarmsResult, because this fragment was passed
        // to the service as its listener.
        habitService.requestAllActiveHabitsAndAlarms();

        // Without this flag the host never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.my_habits_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.my_habits_menu_archive) {
            Intent intent = new Intent(getContext(), ArchivedHabitsActivity.class);
            archivedHabitActivityResultLauncher.launch(intent);
            return true;
        }
        return false;
    }

    @Override
    public void allHabitsAndAlarmsResult(final List<HabitWithAlarmsModel> habitList) {
        // Each result replaces the adapter outright, so a reload rebuilds the whole list rather
        // than merging changes into it.
        adapter = new MyHabitsAdapter(habitList, this);
        recyclerView.setAdapter(adapter);

        contentLoading.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * This overloads Fragment's own startActivityForResult rather than overriding it, since its
     * parameters differ. It sends both the habit id and the list position so the edited habit can
     * be put back in the same place.
     */
    public void startActivityForResult(final long habitId, final int position) {
        Intent intent = new Intent(getContext(), NewHabitActivity.class);
        intent.putExtra(NewHabitActivity.HABIT_ID_PARAM, habitId);
        intent.putExtra(NewHabitActivity.HABIT_POSITION_PARAM, position);
        editHabitActivityResultLauncher.launch(intent);
    }
}
