/*
 * Shows each habit as a card with its title and a seven-day strip of colored day cells, and opens
 * YearInPixelsActivity for that habit when the card is tapped. Binding a row stores the model as
 * the card's tag and asks the habit service for the habit's calendar entries from seven days ago
 * up to now. The results come back through allHabitCalendarsResult, because this adapter is the
 * service's listener. That callback builds one item per day, colors it by the entry's status, and
 * hands the list to the card only if the card is still tagged with the same model. The today field
 * links the time of the request made in binding to the days built in the callback.
 */
package com.beltera.habitdash.adapter;

import static com.beltera.habitdash.HabitDashConstants.PARAM_HABIT_ID;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.beltera.habitdash.R;
import com.beltera.habitdash.YearInPixelsActivity;
import com.beltera.habitdash.comparator.HabitWithAlarmsComparator;
import com.beltera.habitdash.listener.OnRequestHabitsAndAlarmsResult;
import com.beltera.habitdash.model.HabitCalendarModel;
import com.beltera.habitdash.model.HabitStatus;
import com.beltera.habitdash.model.HabitWithAlarmsModel;
import com.beltera.habitdash.service.HabitService;
import com.beltera.habitdash.service.impl.DefaultHabitService;
import com.beltera.yearinpixels.SmallYearInPixelsView;
import com.beltera.yearinpixels.YearInPixelItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OverviewAdapter extends RecyclerView.Adapter<OverviewAdapter.ViewHolder> implements OnRequestHabitsAndAlarmsResult {

    /**
     * The second constructor sorts this in place and keeps the caller's list object.
     */
    private final List<HabitWithAlarmsModel> localDataSet;
    /**
     * Set on every bind and read by the callback to rebuild the week, so it holds the time of the
     * latest bind.
     */
    private Calendar today;

    private final HabitService habitService;

    public OverviewAdapter(Context context) {
        localDataSet = new ArrayList<>();
        // The adapter passes itself as the listener, so results arrive in allHabitCalendarsResult.
        habitService = new DefaultHabitService(context, this);
    }

    public OverviewAdapter(Context context, List<HabitWithAlarmsModel> dataSet) {
        this.localDataSet = dataSet;

        this.localDataSet.sort(new HabitWithAlarmsComparator());
        habitService = new DefaultHabitService(context, this);
    }

    @NonNull
    @Override
    public OverviewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_habit_overview_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OverviewAdapter.ViewHolder viewHolder, int position) {
        final int pos = viewHolder.getAdapterPosition();
        final HabitWithAlarmsModel model = localDataSet.get(pos);

        // today is kept in the field so that allHabitCalendarsResult can derive its days from it.
        today = Calendar.getInstance();
        Calendar lastWeek = Calendar.getInstance();
        lastWeek.setTimeInMillis(today.getTimeInMillis());
        lastWeek.add(Calendar.DATE, -7);
        // Queries from 7 days before now up to now. The holder and its habit go along as the extra
        // object so the result knows which card to fill, and whether the card still shows it.
        viewHolder.itemView.setTag(model);
        habitService.requestAllHabitCalendarsForGivenDate(model.getHabitModel().getId(), lastWeek.getTimeInMillis(), today.getTimeInMillis(), new Pair<>(viewHolder, model));

        // The title is set right away, while the day strip is filled later by the callback.
        viewHolder.bind(model);
        viewHolder.getCardContainer().setOnClickListener(v -> {
            // Open an activity with all the year in pixels
            Intent intent = new Intent(v.getContext(), YearInPixelsActivity.class);
            intent.putExtra(PARAM_HABIT_ID, model.getHabitModel().getId());
            v.getContext().startActivity(intent);
        });
    }

    /**
     * Matches on day of month only and returns the first entry whose date has that day, or null if
     * none does; for example, an entry dated the 5th of any month matches day 5.
     */
    private HabitCalendarModel findHabitCalendarForDay(int day, List<HabitCalendarModel> allHabitCalendarsForThisWeek) {
        Calendar calendar = Calendar.getInstance();
        for (HabitCalendarModel habitCalendarModel : allHabitCalendarsForThisWeek) {
            calendar.setTimeInMillis(habitCalendarModel.getDate());
            if (day == calendar.get(Calendar.DATE)) {
                return habitCalendarModel;
            }
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void allHabitCalendarsResult(List<HabitCalendarModel> allHabitCalendars, Object extraObject) {
        // Rebuilds the window from the today field: it starts seven days back and adds one day
        // before each read, which gives the last six days plus today, for example days 4 to 10
        // when today is the 10th.
        Calendar lastWeek = Calendar.getInstance();
        lastWeek.setTimeInMillis(today.getTimeInMillis());
        lastWeek.add(Calendar.DATE, -7);

        List<YearInPixelItem> yearInPixelsItems = new ArrayList<>();

        for (int i = 0; i < 7; i++) {
            lastWeek.add(Calendar.DATE, 1);
            int day = lastWeek.get(Calendar.DATE);

            YearInPixelItem item = new YearInPixelItem();

            // Try to find the habit calendar entry for this day
            HabitCalendarModel habitCalendar = findHabitCalendarForDay(day, allHabitCalendars);

            // CHECKED gives green with black text, CANCELLED gives red with white text, any other
            // status gives orange, and a day with no entry gives light gray.
            if (habitCalendar != null) {
                if (habitCalendar.getHabitStatus() == HabitStatus.CHECKED) {
                    item.setBackgroundColor(habitService.getContext().getColor(R.color.green_500));
                    item.setTextColor(Color.BLACK);

                } else if (habitCalendar.getHabitStatus() == HabitStatus.CANCELLED) {
                    item.setBackgroundColor(habitService.getContext().getColor(R.color.red_400));
                    item.setTextColor(Color.WHITE);
                } else {
                    item.setBackgroundColor(habitService.getContext().getColor(R.color.orange_300));
                    item.setTextColor(Color.BLACK);
                }
            } else {
                item.setBackgroundColor(habitService.getContext().getColor(R.color.light_gray));
                item.setTextColor(Color.BLACK);
            }

            item.setDay(day);
            // Every item gets month 0 and only its day of month.
            item.setMonth(0);

            yearInPixelsItems.add(item);
        }

        // A late result for a habit that the recycled card no longer shows is dropped.
        Pair<ViewHolder, HabitWithAlarmsModel> request = (Pair<ViewHolder, HabitWithAlarmsModel>) extraObject;
        // A reference comparison against the tag set in onBindViewHolder; the cast relies on
        // extraObject being the Pair passed with the request.
        if (request.first.itemView.getTag() == request.second) {
            request.first.bindData(yearInPixelsItems);
        }
    }



    /**
     * Holds the card, title, arrow and day strip views; bind sets the title and bindData sets the
     * strip.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final CardView cardContainer;
        private final SmallYearInPixelsView smallYearInPixelsView;
        private final TextView title;
        private final ImageView arrow;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.cardContainer = itemView.findViewById(R.id.content_habit_card_content);
            this.smallYearInPixelsView = itemView.findViewById(R.id.component_habit_overvirew_smallyearinvixelsview);
            this.title = itemView.findViewById(R.id.content_habit_card_title);
            this.arrow = itemView.findViewById(R.id.content_habit_card_expand_button);

        }

        private void bind(final HabitWithAlarmsModel habitWithAlarms) {
            title.setText(habitWithAlarms.getHabitModel().getTitle());
        }

        private void bindData(List<YearInPixelItem> data) {
            smallYearInPixelsView.setData(data);
        }

        public ImageView getArrow() {
            return arrow;
        }

        public CardView getCardContainer() {
            return cardContainer;
        }
    }
}
