package com.beltera.habitdash.model;

import java.io.Serializable;

/**
 * A habit as stored in the HabitModel table. The id is given by the insert, so a new habit keeps
 * 0 until it is saved. A new habit is active; archiving clears that flag. expanded is only the
 * state of the habit's card in a list and is not stored.
 */
public class HabitModel implements Serializable {
    private long id;
    private String title;
    private String description;
    private boolean active = true;
    private boolean expanded;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(final boolean expanded) {
        this.expanded = expanded;
    }
}
