/*
 * Shows today's habits as cards, each with its title, one chip per alarm and a status button, and
 * lets a tap on that button cycle the habit's status for the given date and save it. The
 * constructor drops inactive alarms from each habit and sorts the list with
 * HabitWithAlarmsAndCalendarComparator. onCreateViewHolder stores a shared LayoutInflater that
 * ViewHolder.bind and the click handler read later, so binding depends on a holder having been
 * created first. A click saves through DefaultHabitService, redraws that one card and then
 * refreshes widgets through WidgetUtil.
 */
package com.beltera.habitdash.adapter;

import static com.beltera.habitdash.HabitDashConstants.SHARED_PREF_TIME_PICKER_24H;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltera.habitdash.R;
import com.beltera.habitdash.comparator.AlarmModelComparator;
import com.beltera.habitdash.comparator.HabitWithAlarmsAndCalendarComparator;
import com.beltera.habitdash.model.AlarmModel;
import com.beltera.habitdash.model.HabitCalendarModel;
import com.beltera.habitdash.model.HabitStatus;
import com.beltera.habitdash.model.HabitWithAlarmsAndCalendarModel;
import com.beltera.habitdash.service.impl.DefaultHabitService;
import com.beltera.habitdash.util.CalendarUtils;
import com.beltera.habitdash.util.WidgetUtil;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.List;
import java.util.stream.Collectors;

public class TodayHabitsAdapter extends RecyclerView.Adapter<TodayHabitsAdapter.ViewHolder> {
    /**
     * Static, so it is shared by every instance of this adapter. It is set on each
     * onCreateViewHolder and read by the static ViewHolder class, which has no reference to the
     * adapter.
     */
    private static LayoutInflater inflater;
    /**
     * Static for the same reason as the inflater. It is assigned in the constructor and read in
     * bind to choose between 12-hour and 24-hour chip text.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * This is the same list object the caller passed in, so the in-place alarm filtering and the
     * sorting also change the caller's list.
     */
    private List<HabitWithAlarmsAndCalendarModel> localDataSet;
    /**
     * The day under which a newly created status record is stored.
     */
    private long currentDate;

    public TodayHabitsAdapter(Context context, final List<HabitWithAlarmsAndCalendarModel> dataSet, final long currentDate) {
        this.localDataSet = dataSet;
        // Keeps only the active alarms in each non-empty alarm list. A habit whose alarms are all
        // inactive ends up with an empty list, which the comparator treats like a habit without
        // alarms.
        for (HabitWithAlarmsAndCalendarModel model : this.localDataSet) {
            if (model.getAlarmList() != null && model.getAlarmList().size() > 0) {
                model.setAlarmList(model.getAlarmList().stream().filter(AlarmModel::isActive).collect(Collectors.toList()));
            }
        }
        // Sorting runs after the filtering, so the order is based only on active alarms. Items
        // added later through addItem are appended without sorting again.
        this.localDataSet.sort(new HabitWithAlarmsAndCalendarComparator());

        this.currentDate = currentDate;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.component_habit_today_card, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        HabitWithAlarmsAndCalendarModel habitWithAlarmsAndCalendarModel = this.localDataSet.get(position);
        viewHolder.bind(habitWithAlarmsAndCalendarModel);

        // The listener is set again on each bind, replacing the one from the holder's previous
        // item. It captures this item and its position.
        viewHolder.getStatusButton().setOnClickListener(view -> {
            // Disabled habits cannot change status; a tap on one only shows a short toast.
            if (habitWithAlarmsAndCalendarModel.getHabitModel().isActive()) {
                //Add new HabitStatus
                HabitCalendarModel newHabitCalendarModel;
                HabitCalendarModel todayHabitCalendar = habitWithAlarmsAndCalendarModel.getHabitCalendarModel();
                // An existing record moves on to getNextHabitStatus. Without a record, a new
                // CHECKED record for currentDate is created and attached to the item, so the next
                // tap cycles that record.
                if (todayHabitCalendar != null) {
                    //If the status exists, the status changes to next status
                    todayHabitCalendar.setHabitStatus(todayHabitCalendar.getNextHabitStatus());
                    newHabitCalendarModel = todayHabitCalendar;
                } else {
                    //If there is no status, create model with checked and attach it to the habit
                    newHabitCalendarModel = new HabitCalendarModel(habitWithAlarmsAndCalendarModel.getHabitModel().getId(), this.currentDate, HabitStatus.CHECKED);
                    habitWithAlarmsAndCalendarModel.setHabitCalendarModel(newHabitCalendarModel);
                }

                // Saves the record whether it was just created or changed. The object passed is
                // the same one the item now holds.
                DefaultHabitService habitService = new DefaultHabitService(inflater.getContext(), null);
                habitService.addOrUpdateHabitCalendar(newHabitCalendarModel);

                // Redraws only this card from the updated model. The list is not sorted again, so
                // the card keeps its place.
                notifyItemChanged(position);


                WidgetUtil.updateWidgets(inflater.getContext());

            } else {
                Toast.makeText(view.getContext(), view.getContext().getString(R.string.habit_is_disabled_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.localDataSet.size();
    }

    /**
     * Appends the item at the end, outside the sort order, and rebinds every card.
     */
    public void addItem(HabitWithAlarmsAndCalendarModel item) {
        this.localDataSet.add(item);
        notifyDataSetChanged();
    }

    /**
     * List.remove drops the first element equal to item by its equals method and leaves the list
     * unchanged if there is none. Every card is then rebound.
     */
    public void deleteItem(HabitWithAlarmsAndCalendarModel item) {
        this.localDataSet.remove(item);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final ImageView statusButton;
        private final ChipGroup chipGroup;

        public ViewHolder(View view) {
            super(view);

            this.title = view.findViewById(R.id.content_habit_today_card_title);
            this.statusButton = view.findViewById(R.id.content_habit_today_card_status_button);

            this.chipGroup = view.findViewById(R.id.content_habit_today_card_chip_group);
        }

        /**
         * Rebuilds the whole card, because the holder may be reused for a different habit.
         */
        private void bind(final HabitWithAlarmsAndCalendarModel habitWithAlarmsModel) {
            this.title.setText(habitWithAlarmsModel.getHabitModel().getTitle());

            // Clears the chips left over from the habit previously bound to this holder.
            this.chipGroup.removeAllViews();

            List<AlarmModel> alarmModels = habitWithAlarmsModel.getAlarmList();
            // Sorts the model's own alarm list in place, earliest hour and minute first, so the
            // chips appear in time order.
            alarmModels.sort(new AlarmModelComparator());
            for (AlarmModel alarmModel : alarmModels) {
                View itemView = inflater.inflate(R.layout.component_habit_today_card_chip, this.chipGroup, false);
                Chip chip = itemView.findViewById(R.id.content_habit_today_card_chip);
                if (alarmModel.isRepetitive()) {
                    chip.setChipIconResource(R.drawable.ic_baseline_notifications_active_24);
                } else {
                    chip.setChipIconResource(R.drawable.ic_baseline_notifications_24);
                }
                String hour = "";
                String meridian = "";
                // If no preference is saved the default is true, so times show as stored. Only an
                // explicit false converts them through CalendarUtils.convertTo12h.
                if (!sharedPreferences.getBoolean(SHARED_PREF_TIME_PICKER_24H, true)) {
                    Pair<String, String> pair = CalendarUtils.convertTo12h(alarmModel.getHour());
                    hour = pair.first;
                    meridian = pair.second;
                } else {
                    hour = alarmModel.getHour();
                }

                // In 24-hour mode the meridian stays empty, so the text is just the hour. In
                // 12-hour mode the two parts of the pair are joined with one space.
                chip.setText(hour + (meridian.equals("") ? "" : " " + meridian));
                this.chipGroup.addView(itemView);
            }

            HabitCalendarModel habitCalendarModel = habitWithAlarmsModel.getHabitCalendarModel();
            // No record for today shows an empty circle. Any status other than CHECKED and
            // CANCELLED, such as WAITING, falls through to the ongoing icon.
            if (habitCalendarModel == null) {
                this.statusButton.setImageResource(R.drawable.ic_outline_circle_24);
            } else {
                switch (habitCalendarModel.getHabitStatus()) {
                    case CHECKED:
                        this.statusButton.setImageResource(R.drawable.ic_baseline_done);
                        break;
                    case CANCELLED:
                        this.statusButton.setImageResource(R.drawable.ic_baseline_cancel_24);
                        break;
                    default:
                        this.statusButton.setImageResource(R.drawable.ic_baseline_ongoing);
                        break;
                }
            }
        }

        public ImageView getStatusButton() {
            return statusButton;
        }
    }
}
