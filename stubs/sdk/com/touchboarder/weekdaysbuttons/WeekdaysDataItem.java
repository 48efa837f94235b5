// Stand-in for the weekdays-buttons library (not served by any registry): only the members the app calls.
package com.touchboarder.weekdaysbuttons;

/** One weekday button: its position (0 is Sunday) and whether it is selected. */
public final class WeekdaysDataItem {

    private final int position;
    private final String label;
    private boolean selected;

    WeekdaysDataItem(int position, String label) {
        this.position = position;
        this.label = label;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    String getLabel() {
        return label;
    }
}
