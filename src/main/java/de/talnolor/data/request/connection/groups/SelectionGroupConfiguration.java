package de.talnolor.data.request.connection.groups;

/**
 * A selectable filter of the connection groups: its bit in the groups' selection masks, its name
 * and icon.
 */
public class SelectionGroupConfiguration {

    private int bitIndex = -1;
    private String name;
    private String icon;

    public int getBitIndex() {
        return bitIndex;
    }

    public void setBitIndex(int bitIndex) {
        this.bitIndex = bitIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
