/*
 * Draws a single horizontal strip of day cells, one per YearInPixelItem and in list order. Each
 * cell is filled with the item's background colour, and the item's day number is centred in it in
 * the item's text colour. setData copies the list and asks for a redraw, and onDraw splits the
 * view width evenly between the items.
 */
package com.beltera.yearinpixels;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of day cells, one per item, each with its day number in the item's text colour on the
 * item's background colour.
 */
public class SmallYearInPixelsView extends View {

    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty, so the view draws nothing until setData is called.
     */
    private List<YearInPixelItem> data = new ArrayList<>();

    public SmallYearInPixelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<YearInPixelItem> data) {
        // The copy means later edits to the caller's list don't change what is drawn.
        this.data = new ArrayList<>(data);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no items there is nothing to draw, and the width can't be split.
        if (data.isEmpty()) {
            return;
        }
        // Example: 300 px across 10 items gives cells 30 px wide, with a 2.4 px gap on each side
        // from the 8% below.
        float cellWidth = (float) getWidth() / data.size();
        float gap = cellWidth * 0.08f;
        // Text size follows the height, not the cell width, so many items in a narrow view can
        // make the numbers wider than their cells.
        textPaint.setTextSize(getHeight() * 0.4f);
        for (int i = 0; i < data.size(); i++) {
            YearInPixelItem item = data.get(i);
            float left = i * cellWidth;
            cellPaint.setColor(item.getBackgroundColor());
            canvas.drawRect(left + gap, gap, left + cellWidth - gap, getHeight() - gap, cellPaint);
            textPaint.setColor(item.getTextColor());
            // ascent is negative, so subtracting half of (descent + ascent) moves the baseline
            // down. That puts the middle of the glyphs, not the baseline, at half the height.
            canvas.drawText(String.valueOf(item.getDay()), left + cellWidth / 2,
                    getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
