/*
 * Lists archived habits as expandable cards that show a title, an alarm count, an optional
 * description and, when expanded, a nested list of alarms. onBindViewHolder wires three actions.
 * Tapping the header flips the habit's expanded flag and rebinds the row. Delete asks for
 * confirmation and then has DefaultHabitService delete the habit and its alarms, and restore has
 * the service restore them. In both service callbacks the habit is removed from this list. The
 * static shared preferences are passed to each nested SmallAlarmsAdapter.
 */
package com.beltera.habitdash.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.beltera.habitdash.R;
import com.beltera.habitdash.comparator.HabitWithAlarmsComparator;
import com.beltera.habitdash.listener.OnRequestHabitsAndAlarmsResult;
import com.beltera.habitdash.model.HabitWithAlarmsModel;
import com.beltera.habitdash.service.impl.DefaultHabitService;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

public class ArchivedHabitsAdapter extends RecyclerView.Adapter<ArchivedHabitsAdapter.ViewHolder> {

    private final List<HabitWithAlarmsModel> localDataSet;
    /**
     * Static so the static nested ViewHolder can pass it to each SmallAlarmsAdapter. Each
     * constructor overwrites it.
     */
    private static SharedPreferences sharedPreferences;

    public ArchivedHabitsAdapter(final Context context) {
        this.localDataSet = new ArrayList<>();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Keeps the caller's list itself, not a copy, and sorts it in place with
     * HabitWithAlarmsComparator. The caller therefore sees the new order and every later change
     * the adapter makes.
     */
    public ArchivedHabitsAdapter(final List<HabitWithAlarmsModel> dataSet, final Context context) {
        this.localDataSet = dataSet;
        localDataSet.sort(new HabitWithAlarmsComparator());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_habit_card_archived, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Read from the holder and captured by the expand handler, which then rebinds only this
        // row.
        final int current = holder.getAdapterPosition();
        HabitWithAlarmsModel habitWithAlarmsModel = localDataSet.get(current);
        holder.bind(habitWithAlarmsModel);

        holder.getFixedView().setOnClickListener(view -> {
            // The expanded flag lives on the model, so a recycled view shows each habit's own
            // state. notifyItemChanged runs bind again, which animates the change.
            boolean expanded = habitWithAlarmsModel.getHabitModel().isExpanded();
            habitWithAlarmsModel.getHabitModel().setExpanded(!expanded);
            notifyItemChanged(current);
        });

        holder.getDeleteButton().setOnClickListener(view ->
                new AlertDialog.Builder(view.getContext())
                        .setTitle(view.getContext().getString(R.string.dialog_delete_title))
                        .setMessage(view.getContext().getString(R.string.dialog_delete_text,
                                habitWithAlarmsModel.getHabitModel().getTitle()))
                        .setIcon(R.drawable.ic_outline_delete_24)
                        .setPositiveButton(view.getContext().getString(android.R.string.ok),
                                (dialog, whichButton) -> {
                                    // The dialog closes only when the service reports the
                                    // deletion, and the card is removed in that same callback.
                                    new DefaultHabitService(view.getContext(), new OnRequestHabitsAndAlarmsResult() {
                                        @Override
                                        public void habitAndAlarmsDeleted(final Long habitId) {
                                            deleteItem(habitWithAlarmsModel);
                                            dialog.dismiss();
                                        }
                                    }).deleteHabitAndAlarms(habitWithAlarmsModel);
                                })
                        .setNegativeButton(view.getContext().getString(android.R.string.cancel), ((dialog, which) -> dialog.dismiss()))
                        .create().show()
        );

        holder.getRestoreButton().setOnClickListener(view ->
                new DefaultHabitService(view.getContext(), new OnRequestHabitsAndAlarmsResult() {
                    @Override
                    public void habitAndAlarmsRestored(final Long habitId) {
                        // A restored habit is removed from this archived list. The callback runs
                        // whenever the service reports the restore, not at the moment of the
                        // click.
                        deleteItem(habitWithAlarmsModel);
                    }
                }).restoreHabitAndAlarms(habitWithAlarmsModel));
    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * Replaces the item at position instead of inserting one. position must be within 0..size-1,
     * or set throws IndexOutOfBoundsException.
     */
    public void addItem(int position, HabitWithAlarmsModel habitWithAlarmsModel) {
        localDataSet.set(position, habitWithAlarmsModel);
        notifyItemChanged(position);
    }

    /**
     * Appends without sorting and redraws every row.
     */
    public void addAllItems(List<HabitWithAlarmsModel> items) {
        localDataSet.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Empties the list before appending, so the result holds only dataSet's items, in dataSet's
     * order.
     */
    public void setLocalDataSet(final List<HabitWithAlarmsModel> dataSet) {
        localDataSet.clear();
        addAllItems(dataSet);
    }

    /**
     * indexOf finds the item, so equals decides the match. If the model is not present, indexOf
     * returns -1 and remove throws IndexOutOfBoundsException.
     */
    public void deleteItem(HabitWithAlarmsModel habitWithAlarmsModel) {
        int position = localDataSet.indexOf(habitWithAlarmsModel);
        localDataSet.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Looks up the card's views once and sets up the nested alarm list. bind fills them in again
     * for whichever habit the row shows.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout cardContainer;

        private final TextView title;
        private final TextView subtitle;
        private final TextView description;
        private final ImageView arrow;
        private final LinearLayout fixedView;
        private final LinearLayout hiddenView;
        private final LinearLayout divider;
        private final RecyclerView alarmListRecyclerView;

        private final MaterialButton deleteButton;
        private final MaterialButton restoreButton;

        public ViewHolder(View view) {
            super(view);
            cardContainer = view.findViewById(R.id.content_archived_habit_card_container);
            title = view.findViewById(R.id.content_archived_habit_card_title);
            subtitle = view.findViewById(R.id.content_archived_habit_card_subtitle);
            description = view.findViewById(R.id.content_archived_habit_card_description);
            arrow = view.findViewById(R.id.content_archived_habit_card_expand_button);
            fixedView = view.findViewById(R.id.content_archived_habit_card_fixed_content);

            hiddenView = view.findViewById(R.id.content_archived_habit_card_expandable_content);
            divider = view.findViewById(R.id.content_archived_habit_card_divider);
            alarmListRecyclerView = view.findViewById(R.id.content_archived_habit_card_alarm_list);

            deleteButton = view.findViewById(R.id.content_archived_habit_card_delete_button);
            restoreButton = view.findViewById(R.id.content_archived_habit_card_restore_button);

            // The layout manager is set once per holder; each bind only swaps the nested adapter.
            alarmListRecyclerView.setLayoutManager(new LinearLayoutManager(alarmListRecyclerView.getContext()));
            alarmListRecyclerView.setHasFixedSize(true);
        }

        private void bind(final HabitWithAlarmsModel habitWithAlarmsModel) {

            final boolean isExpanded = habitWithAlarmsModel.getHabitModel().isExpanded();

            title.setText(habitWithAlarmsModel.getHabitModel().getTitle());
            subtitle.setText(subtitle.getContext().getString(
                    R.string.alarms_count_text,
                    habitWithAlarmsModel.getAlarmList().size()));
            // A description that is null or only whitespace hides the view, so the card shows no
            // empty line.
            if (habitWithAlarmsModel.getHabitModel().getDescription() != null
                    && !habitWithAlarmsModel.getHabitModel().getDescription().trim().equals("")) {
                description.setText(habitWithAlarmsModel.getHabitModel().getDescription());
                description.setVisibility(View.VISIBLE);
            } else {
                description.setVisibility(View.GONE);
            }

            // Show or hide expandable content
            Transition transition = new ChangeBounds();
            transition.setDuration(200);
            transition.setInterpolator(new LinearInterpolator());
            transition.setStartDelay(0);
            // Must run before the visibility changes below. It records the current bounds so
            // ChangeBounds animates the card to its new size over 200 ms at a constant rate.
            TransitionManager.beginDelayedTransition(cardContainer, transition);

            hiddenView.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            arrow.setImageResource(isExpanded ? R.drawable.ic_baseline_expand_less_24 : R.drawable.ic_baseline_expand_more_24);

            // A new SmallAlarmsAdapter is made on every bind from this habit's alarms and the
            // shared preferences. With no alarms, both the nested list and the divider are hidden.
            if (habitWithAlarmsModel.getAlarmList() != null && habitWithAlarmsModel.getAlarmList().size() != 0) {
                final SmallAlarmsAdapter smallAlarmsAdapter = new SmallAlarmsAdapter(sharedPreferences, habitWithAlarmsModel.getAlarmList());
                alarmListRecyclerView.setAdapter(smallAlarmsAdapter);
                alarmListRecyclerView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                alarmListRecyclerView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }

        }

        public ImageView getArrow() {
            return arrow;
        }

        public MaterialButton getDeleteButton() {
            return deleteButton;
        }

        public MaterialButton getRestoreButton() {
            return restoreButton;
        }

        /**
         * The header area whose click toggles expansion in onBindViewHolder.
         */
        public LinearLayout getFixedView() {
            return fixedView;
        }
    }

}
