/*
 * Draws a year of day colours as a grid: one column per month and 32 rows, where the first row
 * holds each month's initial and rows 1 to 31 hold the days. setData stores a
 * month-to-day-to-colour map and asks for a redraw, and clear does the same with an empty map.
 * onMeasure picks the height from the width alone, so the cells keep a 2:1 shape, and onDraw uses
 * the same width-derived sizes. A day missing from the map, or a month missing entirely, is drawn
 * in the light grey empty colour.
 */
package com.beltera.yearinpixels;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.beltera.yearinpixels.util.CalendarUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * A year as twelve month columns of 31 day cells under the months' initials. A day with data is
 * filled with its colour; the others stay plain.
 */
public class FullYearInPixelsView extends View {

    /**
     * Every month column gets 31 cells whatever its real length, so short months show grey cells
     * at the bottom.
     */
    private static final int DAYS = 31;
    private static final int MONTHS = 12;
    private static final int EMPTY_COLOR = Color.rgb(0xEE, 0xEE, 0xEE);

    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Keyed by Calendar.MONTH values 0 to 11, the same range the onDraw loop walks.
     */
    private Map<Integer, Map<Integer, Integer>> data = new HashMap<>();

    public FullYearInPixelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    /**
     * @param data month (Calendar.MONTH, January 0) to day of month to colour
     */
    public void setData(Map<Integer, Map<Integer, Integer>> data) {
        // The map is kept as given, not copied, so later changes by the caller show up on the next
        // draw.
        this.data = data;
        invalidate();
    }

    public void clear() {
        setData(new HashMap<>());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a 600 px wide view with no padding gives cells 50 px wide; each row is half
        // that, 25 px, and 32 rows make the height 800 px.
        float cell = (float) (width - getPaddingLeft() - getPaddingRight()) / MONTHS;
        // The height spec is ignored; DAYS + 1 adds the row of month initials above the 31 day
        // rows.
        setMeasuredDimension(width, (int) (cell * 0.5f * (DAYS + 1)) + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / MONTHS;
        // This must match the 0.5 factor in onMeasure, or the last rows would fall outside the
        // measured height.
        float cellHeight = cellWidth * 0.5f;
        // With 25 px rows the gap is 2.5 px on every side of a cell, which leaves white lines
        // between neighbours.
        float gap = cellHeight * 0.1f;
        textPaint.setTextSize(cellHeight * 0.8f);
        Map<Integer, String> initials = CalendarUtils.getMonthDisplayNames();
        for (int month = Calendar.JANUARY; month <= Calendar.DECEMBER; month++) {
            float left = getPaddingLeft() + month * cellWidth;
            // The baseline sits one gap above the bottom of row 0, so the letter stays inside the
            // header row.
            canvas.drawText(String.valueOf(initials.get(month)), left + cellWidth / 2,
                    getPaddingTop() + cellHeight - gap, textPaint);
            Map<Integer, Integer> days = data.get(month);
            for (int day = 1; day <= DAYS; day++) {
                // A month with no entry gives null here, and every day in it falls back to
                // EMPTY_COLOR.
                Integer color = days == null ? null : days.get(day);
                cellPaint.setColor(color != null ? color : EMPTY_COLOR);
                // Day 1 starts at row 1 because row 0 is taken by the initials.
                float top = getPaddingTop() + day * cellHeight;
                canvas.drawRect(left + gap, top + gap, left + cellWidth - gap, top + cellHeight - gap, cellPaint);
            }
        }
    }
}
