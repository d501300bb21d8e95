package com.beltera.yearinpixels;

/**
 * One day cell of a SmallYearInPixelsView: its day and month, and the colours it is drawn in.
 */
public class YearInPixelItem {
    private int day;
    private int month;
    private int backgroundColor;
    private int textColor;

    public int getDay() {
        return day;
    }

    public void setDay(final int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(final int month) {
        this.month = month;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(final int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(final int textColor) {
        this.textColor = textColor;
    }
}
