/*
 * Holds one take-me-there target. Name, icon key and id are fixed at construction, while the
 * setters change location and initials later. TakeMeThereStore saves, finds and replaces these
 * items, and getTmtItem builds an empty one with id -1 for a name that is not stored.
 */
package de.talnolor.data.takemethere;

import android.graphics.Bitmap;

import de.talnolor.data.Location;

import java.util.Objects;

/**
 * A "take me there" target: a name with an icon (emoji key, photo or initials) and the location
 * it leads to. An item without a location is empty and only offers to choose one.
 */
public class TakeMeThereItem {

    private final String name;
    private final String iconKey;
    private Location location;
    private final int id;
    private Bitmap bitmap;
    private String initials;

    public TakeMeThereItem(String name, String iconKey, Location location, int id) {
        this.name = name;
        this.iconKey = iconKey;
        this.location = location;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getIconKey() {
        return iconKey;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getId() {
        return id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    /**
     * An item that getTmtItem makes for a name with no stored item has a null location, so it
     * counts as empty here.
     */
    public boolean isEmpty() {
        return location == null;
    }

    /**
     * Every field except the bitmap is compared, so two items read from the same stored values are
     * equal, and TakeMeThereStore.deleteItem removes the first item that matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TakeMeThereItem)) return false;
        TakeMeThereItem other = (TakeMeThereItem) o;
        return id == other.id
                && Objects.equals(name, other.name)
                && Objects.equals(iconKey, other.iconKey)
                && Objects.equals(location, other.location)
                && Objects.equals(initials, other.initials);
    }

    /**
     * Location and initials are hashed but can change, so an item changed while it sits in a
     * hash-based collection can no longer be found there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name, iconKey, location, id, initials);
    }
}
