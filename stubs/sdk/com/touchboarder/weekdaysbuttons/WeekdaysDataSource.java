// Stand-in for the weekdays-buttons library (not served by any registry): only the members the app calls.
package com.touchboarder.weekdaysbuttons;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A row of seven toggle buttons, Sunday first, put in place of the view with the given id. */
public class WeekdaysDataSource {

    /** Told when a day is tapped, with all seven days. */
    public interface Callback {
        void onWeekdaysItemClicked(int viewId, WeekdaysDataItem item);

        void onWeekdaysSelected(int viewId, ArrayList<WeekdaysDataItem> items);
    }

    private final AppCompatActivity activity;
    private final int viewId;
    private final View root;
    private final ArrayList<WeekdaysDataItem> items = new ArrayList<>();
    private final List<TextView> buttons = new ArrayList<>();
    private int fontBaseSize = 14;
    private int numberOfLetters = 1;
    private int selectedColor = Color.rgb(0x21, 0x96, 0xF3);
    private int unselectedColor = Color.LTGRAY;
    private Typeface typeface;

    public WeekdaysDataSource(AppCompatActivity activity, int viewId, View root) {
        this.activity = activity;
        this.viewId = viewId;
        this.root = root;
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            items.add(new WeekdaysDataItem(i, names[Calendar.SUNDAY + i]));
        }
    }

    public WeekdaysDataSource setFontBaseSize(int fontBaseSize) {
        this.fontBaseSize = fontBaseSize;
        return this;
    }

    public WeekdaysDataSource setNumberOfLetters(int numberOfLetters) {
        this.numberOfLetters = numberOfLetters;
        return this;
    }

    public WeekdaysDataSource setUnselectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
        return this;
    }

    public WeekdaysDataSource setFontTypeFace(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /** Selects the days given Sunday first. */
    public WeekdaysDataSource setSelectedDays(boolean sunday, boolean monday, boolean tuesday, boolean wednesday,
                                              boolean thursday, boolean friday, boolean saturday) {
        boolean[] days = {sunday, monday, tuesday, wednesday, thursday, friday, saturday};
        for (int i = 0; i < 7; i++) {
            items.get(i).setSelected(days[i]);
        }
        for (int i = 0; i < buttons.size(); i++) {
            style(buttons.get(i), items.get(i));
        }
        return this;
    }

    public ArrayList<WeekdaysDataItem> getWeekdaysItems() {
        return items;
    }

    /** Builds the buttons in place of the view (a ViewStub, say) or inside it, and reports taps. */
    public WeekdaysDataSource start(Callback callback) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        View target = root.findViewById(viewId);
        if (!(target instanceof ViewGroup)) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            row.setId(viewId);
            parent.addView(row, index, params);
        } else {
            ((ViewGroup) target).removeAllViews();
            ((ViewGroup) target).addView(row, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        buttons.clear();
        for (WeekdaysDataItem item : items) {
            TextView button = new TextView(activity);
            String label = item.getLabel();
            button.setText(label.substring(0, Math.min(numberOfLetters, label.length())));
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontBaseSize);
            if (typeface != null) {
                button.setTypeface(typeface);
            }
            style(button, item);
            button.setOnClickListener(v -> {
                item.setSelected(!item.isSelected());
                style(button, item);
                if (callback != null) {
                    callback.onWeekdaysItemClicked(viewId, item);
                    callback.onWeekdaysSelected(viewId, items);
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            buttons.add(button);
        }
        return this;
    }

    private void style(TextView button, WeekdaysDataItem item) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(item.isSelected() ? selectedColor : unselectedColor);
        button.setBackground(background);
        button.setTextColor(item.isSelected() ? Color.WHITE : Color.DKGRAY);
    }
}
