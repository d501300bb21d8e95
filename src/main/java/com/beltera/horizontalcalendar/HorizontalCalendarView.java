/*
 * Draws a horizontal row of day cells, from a first date to a last one. Every date is computed
 * from minDate plus a position, so the adapter keeps no list of dates. setUpCalendar must be
 * called before anything else, because it sets the range, the listener and the adapter. select
 * moves the highlight and reports the date; it is reached through goToday or a tap on a day.
 */
package com.beltera.horizontalcalendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A horizontal strip of days from a first to a last date, each shown with its day number and
 * weekday. Today is selected at start; a tap on a day selects it and reports it to the listener.
 */
public class HorizontalCalendarView extends RecyclerView {

    /**
     * A copy of the first date; position 0 is this date.
     */
    private Calendar minDate;
    /**
     * The number of cells, counting both end dates.
     */
    private int dayCount;
    /**
     * The number of cells that fit across the view, which may be a fraction, such as 7.5.
     */
    private float daysOnScreen;
    /**
     * The position that is highlighted and rebound whenever the selection changes.
     */
    private int selectedPosition;
    private OnDateSelectedListener listener;

    public HorizontalCalendarView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
    }

    /**
     * Shows the days from minDate to maxDate, about daysOnScreen of them across the view.
     */
    public void setUpCalendar(Calendar minDate, Calendar maxDate, float daysOnScreen, OnDateSelectedListener listener) {
        // Copied, so that later changes to the caller's Calendar do not move the strip.
        this.minDate = (Calendar) minDate.clone();
        // For example, January 1 to January 31 is 30 days apart, which gives 31 cells.
        this.dayCount = daysBetween(minDate, maxDate) + 1;
        this.daysOnScreen = daysOnScreen;
        this.listener = listener;
        // Marks today's position without calling the listener; only goToday and taps report a
        // date.
        this.selectedPosition = daysBetween(minDate, Calendar.getInstance());
        setAdapter(new DayAdapter());
        scrollToSelected();
    }

    /**
     * Scrolls to today, selects it and reports it.
     */
    public void goToday() {
        select(daysBetween(minDate, Calendar.getInstance()));
        scrollToSelected();
    }

    private void select(int position) {
        // Both the old and the new position are rebound, so the old highlight clears and the new
        // one appears.
        getAdapter().notifyItemChanged(selectedPosition);
        selectedPosition = position;
        getAdapter().notifyItemChanged(selectedPosition);
        Calendar selected = dateAt(position);
        // The listener set in setUpCalendar receives the date and its calendar type.
        listener.onDateSelected(selected, selected.getCalendarType());
    }

    /**
     * Puts the selected day near the middle of the view. With 7 days on screen and position 10,
     * the scroll starts at 7, so the selected day is the fourth cell. Math.max keeps early
     * positions at 0.
     */
    private void scrollToSelected() {
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(
                Math.max(0, selectedPosition - (int) (daysOnScreen / 2)), 0);
    }

    /**
     * Adds days to a copy, so minDate is never changed.
     */
    private Calendar dateAt(int position) {
        Calendar date = (Calendar) minDate.clone();
        date.add(Calendar.DAY_OF_MONTH, position);
        return date;
    }

    /**
     * Whole days from the day of one to the day of the other, whatever their times of day.
     */
    private static int daysBetween(Calendar from, Calendar to) {
        // The 12 extra hours round to the nearest day, so a day shortened to 23 hours by a clock
        // change still counts as 1: 23h + 12h = 35h, which gives 1 day, where 23h alone would give
        // 0.
        return (int) TimeUnit.MILLISECONDS.toDays(startOfDay(to) - startOfDay(from) + TimeUnit.HOURS.toMillis(12));
    }

    private static long startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private final class DayAdapter extends Adapter<DayViewHolder> {
        @NonNull
        @Override
        public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Uses the screen width when the parent has not been measured yet. A width of 1080
            // with 7.5 days on screen gives cells 144 pixels wide.
            int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setLayoutParams(new LayoutParams((int) (width / daysOnScreen), ViewGroup.LayoutParams.MATCH_PARENT));
            TextView dayNumber = new TextView(parent.getContext());
            dayNumber.setTextSize(18);
            TextView dayName = new TextView(parent.getContext());
            cell.addView(dayNumber);
            cell.addView(dayName);
            return new DayViewHolder(cell, dayNumber, dayName);
        }

        @Override
        public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
            Calendar date = dateAt(position);
            holder.dayNumber.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
            holder.dayName.setText(date.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
            boolean selected = position == selectedPosition;
            // The selected cell gets a filled background and white text, and every other cell is
            // reset, because views are recycled.
            holder.itemView.setBackgroundColor(selected ? Color.rgb(0x39, 0x49, 0xAB) : Color.TRANSPARENT);
            holder.dayNumber.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
            holder.dayName.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
            // Reads the position when the tap happens, not when the cell was bound, so a recycled
            // cell reports its current day.
            holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            // One cell for each day in the range, both ends included.
            return dayCount;
        }
    }

    private static final class DayViewHolder extends ViewHolder {
        final TextView dayNumber;
        final TextView dayName;

        DayViewHolder(LinearLayout cell, TextView dayNumber, TextView dayName) {
            super(cell);
            this.dayNumber = dayNumber;
            this.dayName = dayName;
        }
    }
}
