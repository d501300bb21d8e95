/*
 * Shows every habit with its alarms, not only the active ones. onCreateView sets up the
 * RecyclerView and then asks a DefaultHabitService for all habits, with this fragment as listener.
 * allHabitsAndAlarmsResult builds an OverviewAdapter from the answer and swaps the loading view
 * for the list.
 */
package com.beltera.habitdash.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.beltera.habitdash.R;
import com.beltera.habitdash.adapter.OverviewAdapter;
import com.beltera.habitdash.listener.OnRequestHabitsAndAlarmsResult;
import com.beltera.habitdash.model.HabitWithAlarmsModel;
import com.beltera.habitdash.service.impl.DefaultHabitService;

import java.util.List;

public class OverviewFragment extends Fragment implements OnRequestHabitsAndAlarmsResult {
    private LinearLayout contentLoading;
    private RecyclerView recyclerView;
    private OverviewAdapter adapter;

    public OverviewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_overview, container, false);

        contentLoading = rootView.findViewById(R.id.overview_content_loading);
        recyclerView = rootView.findViewById(R.id.overview_list_content);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (animator != null) {
            // Disables the change cross-fade so rows updated in place do not flicker.
            animator.setSupportsChangeAnimations(false);
        }

        // The service is kept in a local variable. The fragment holds no reference to it and makes
        // this single request each time its view is created.
        DefaultHabitService habitService = new DefaultHabitService(getContext(), this);
        habitService.requestAllHabitsAndAlarms();

        return rootView;
    }

    @Override
    public void allHabitsAndAlarmsResult(final List<HabitWithAlarmsModel> habitList) {
        // A new adapter is built for each result, so each answer replaces the whole list.
        adapter = new OverviewAdapter(getContext(), habitList);
        recyclerView.setAdapter(adapter);

        contentLoading.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
