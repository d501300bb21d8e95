/*
 * Shows each habit and its alarms as a card in a RecyclerView. Tapping the top part of a card
 * expands or collapses it, the archive button asks for confirmation before archiving, and the edit
 * button hands the habit id and position to the owning fragment. The adapter keeps one list of
 * models, which is sorted by HabitWithAlarmsComparator when a list is handed in, and each method
 * that changes the list sends a change notification. The expanded state is stored on the habit
 * model itself, so a rebind reads it back. When a card is expanded, a nested RecyclerView lists
 * its alarms through a SmallAlarmsAdapter built with the shared default preferences.
 */
package com.beltera.habitdash.adapter;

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
import androidx.transition.TransitionManager;

import com.beltera.habitdash.R;
import com.beltera.habitdash.comparator.HabitWithAlarmsComparator;
import com.beltera.habitdash.fragment.MyHabitsFragment;
import com.beltera.habitdash.listener.OnRequestHabitsAndAlarmsResult;
import com.beltera.habitdash.model.HabitWithAlarmsModel;
import com.beltera.habitdash.service.impl.DefaultHabitService;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

public class MyHabitsAdapter extends RecyclerView.Adapter<MyHabitsAdapter.ViewHolder> {

    /**
     * Backing list; the second constructor keeps the caller's list object instead of copying it,
     * so the sort and later edits also change that list.
     */
    private final List<HabitWithAlarmsModel> localDataSet;
    private final MyHabitsFragment fragment;
    /**
     * Static so the static ViewHolder can read it in bind; each construction overwrites it, so
     * every instance uses the preferences taken last from a fragment's context.
     */
    private static SharedPreferences sharedPreferences;

    public MyHabitsAdapter(MyHabitsFragment fragment) {
        localDataSet = new ArrayList<>();
        this.fragment = fragment;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
    }

    public MyHabitsAdapter(List<HabitWithAlarmsModel> dataSet, MyHabitsFragment fragment) {
        this.localDataSet = dataSet;
        // Sorted once here; items added later through addItem or addAllItems are not sorted again.
        this.localDataSet.sort(new HabitWithAlarmsComparator());
        this.fragment = fragment;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
    }

    @NonNull
    @Override
    public MyHabitsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.component_habit_card_v2, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHabitsAdapter.ViewHolder viewHolder, int position) {

        // The position is captured once for the listeners below, so they act on the row that was
        // at this index when it was bound.
        final int pos = viewHolder.getAdapterPosition();
        final HabitWithAlarmsModel habitWithAlarmsModel = localDataSet.get(pos);

        viewHolder.bind(habitWithAlarmsModel);

        viewHolder.getFixedView().setOnClickListener(v -> {
            // Modify the status and the view
            boolean status = habitWithAlarmsModel.getHabitModel().isExpanded();
            habitWithAlarmsModel.getHabitModel().setExpanded(!status);
            // notifyItemChanged rebinds this row, and bind then shows or hides the hidden part
            // with an animated transition based on the flipped flag.
            notifyItemChanged(pos);
        });

        // Archiving happens only after the user confirms; the dialog message includes the habit
        // title.
        viewHolder.getDeleteButton().setOnClickListener(v -> {

            new AlertDialog.Builder(v.getContext())
                    .setTitle(v.getContext().getString(R.string.dialog_archive_title))
                    .setMessage(v.getContext()
                            .getString(R.string.dialog_archive_text, habitWithAlarmsModel.getHabitModel().getTitle()))
                    .setIcon(R.drawable.baseline_archive_24)
                    .setPositiveButton(v.getContext().getString(android.R.string.ok),
                            (dialog, id) -> {
                                // archive habit
                                DefaultHabitService habitService = new DefaultHabitService(
                                        v.getContext(),
                                        new OnRequestHabitsAndAlarmsResult() {
                                            // Runs when the service reports the habit deleted; the
                                            // card is removed from the list and the dialog is
                                            // closed only at that point, not when OK is tapped.
                                            @Override
                                            public void habitAndAlarmsDeleted(Long habitId) {
                                                deleteItem(habitWithAlarmsModel);
                                                dialog.dismiss();
                                            }
                                        }
                                );

                                // A new service is built for each confirmation so that its
                                // listener can capture this card's model and dialog.
                                habitService.archiveHabitAndAlarms(habitWithAlarmsModel);

                            })
                    .setNegativeButton(v.getContext().getString(android.R.string.cancel),
                            (dialog, id) -> {
                                // Cancel action
                                dialog.dismiss();
                            })
                    .create().show();
        });

        // Editing is left to the fragment, which receives the habit id and the bound position.
        viewHolder.getEditButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Let the fragment open the habit for editing
                fragment.startActivityForResult(
                        habitWithAlarmsModel.getHabitModel().getId(), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * Replaces the element at position rather than inserting one, so position must already lie
     * within 0 to size-1; only that row is rebound.
     */
    public void addItem(int position, HabitWithAlarmsModel item) {
        localDataSet.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * Appends without sorting and refreshes every row.
     */
    public void addAllItems(List<HabitWithAlarmsModel> itemList) {
        localDataSet.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * Empties the current list and appends the given items, keeping the same list object.
     */
    public void setLocalDataSet(final List<HabitWithAlarmsModel> localDataSet) {
        this.localDataSet.clear();
        this.addAllItems(localDataSet);
    }

    /**
     * indexOf matches by equals; the item must be in the list, because a missing item gives -1 and
     * remove(-1) throws IndexOutOfBoundsException.
     */
    public void deleteItem(HabitWithAlarmsModel item) {
        int pos = localDataSet.indexOf(item);
        localDataSet.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Looks up the card's views once at creation and fills them from one model in bind.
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
        private final MaterialButton editButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.cardContainer = itemView.findViewById(R.id.content_habit_card_container);
            this.title = itemView.findViewById(R.id.content_habit_card_title);
            this.subtitle = itemView.findViewById(R.id.content_habit_card_subtitle);
            this.description = itemView.findViewById(R.id.content_habit_card_description);
            this.arrow = itemView.findViewById(R.id.content_habit_card_expand_button);
            this.fixedView = itemView.findViewById(R.id.content_habit_card_fixed_content);
            this.hiddenView = itemView.findViewById(R.id.content_habit_card_expandable_content);
            this.divider = itemView.findViewById(R.id.content_habit_card_divider);
            this.alarmListRecyclerView = itemView.findViewById(R.id.content_habit_card_alarm_list);
            this.deleteButton = itemView.findViewById(R.id.content_habit_card_delete_button);
            this.editButton = itemView.findViewById(R.id.content_habit_card_edit_button);

            // The nested alarm list needs its own layout manager; setHasFixedSize tells
            // RecyclerView that its size does not depend on the adapter contents.
            alarmListRecyclerView.setLayoutManager(new LinearLayoutManager(alarmListRecyclerView.getContext()));
            alarmListRecyclerView.setHasFixedSize(true);
        }

        private void bind(final HabitWithAlarmsModel habitWithAlarmsModel) {
            boolean isExpanded = habitWithAlarmsModel.getHabitModel().isExpanded();

            title.setText(habitWithAlarmsModel.getHabitModel().getTitle());
            subtitle.setText(
                    subtitle.getContext().getString(R.string.alarms_count_text,
                            habitWithAlarmsModel.getAlarmList().size())
            );

            // The description is shown only when it is non-null and not blank after trimming;
            // otherwise GONE removes it from the layout.
            if (habitWithAlarmsModel.getHabitModel().getDescription() != null &&
                    !habitWithAlarmsModel.getHabitModel().getDescription().trim().equals("")) {
                description.setText(habitWithAlarmsModel.getHabitModel().getDescription());
                description.setVisibility(View.VISIBLE);
            } else {
                description.setVisibility(View.GONE);
            }

            // Set Animation to the card
            ChangeBounds changeBounds = new ChangeBounds();
            changeBounds.setDuration(200);
            changeBounds.setInterpolator(new LinearInterpolator());
            changeBounds.setStartDelay(0);

            // The transition has to begin before the visibility changes below, so that the bound
            // changes inside cardContainer animate over 200 ms instead of jumping.
            TransitionManager.beginDelayedTransition(cardContainer, changeBounds);

            // Expand the views, and put data in the alarm recyclerView
            hiddenView.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            // The arrow points up while the card is expanded and down while it is collapsed.
            arrow.setImageResource(isExpanded ? R.drawable.ic_baseline_expand_less_24 : R.drawable.ic_baseline_expand_more_24);

            // A new SmallAlarmsAdapter is created on each bind; when there are no alarms, the
            // divider and the alarm list are hidden together.
            if (habitWithAlarmsModel.getAlarmList() != null
                    && habitWithAlarmsModel.getAlarmList().size() != 0) {
                SmallAlarmsAdapter smallAlarmsAdapter = new SmallAlarmsAdapter(sharedPreferences, habitWithAlarmsModel.getAlarmList());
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

        public MaterialButton getEditButton() {
            return editButton;
        }

        public LinearLayout getFixedView() {
            return fixedView;
        }
    }

}
