/*
 * Shows colour buttons spread over three radio groups plus a reset button, and makes the three
 * groups behave as one exclusive choice. Each group's handler maps the checked button id to a
 * colour int. It then clears a check in another group through uncheckOtherGroups and reports the
 * colour to the single registered listener. setColor works the other way: it checks the button for
 * a colour, which fires the same handlers and so also reaches the listener. The reset button
 * reports -99 straight to the listener and changes no group.
 */
package com.lornerel.rest.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.databinding.DataBindingUtil;

import com.lornerel.rest.R;

import app.databinding.RadioSettingsBinding;

public class LightColorChooserView extends LinearLayout {
    /**
     * Null until setOnLightColorSelectedListener is called; every report first checks for null.
     */
    private OnLightColorSelectedListener listener;
    /**
     * Assigned in init during construction, so every method after the constructor can use it.
     */
    private RadioSettingsBinding binding;

    public LightColorChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * Only the first other group found holding a check is cleared, which is enough while at most
     * one group is checked at a time. Each listener is removed before clearCheck because clearing
     * makes RadioGroup fire its listener with id -1. The same handler is attached again
     * afterwards, matching the wiring in init.
     */
    private void uncheckOtherGroups(RadioGroup buttonGroup) {
        if (buttonGroup == binding.group) {
            if (binding.group1.getCheckedRadioButtonId() != -1) {
                binding.group1.setOnCheckedChangeListener(null);
                binding.group1.clearCheck();
                binding.group1.setOnCheckedChangeListener(this::onColorGroupTwoChecked);
            }
            else if (binding.group2.getCheckedRadioButtonId() != -1) {
                binding.group2.setOnCheckedChangeListener(null);
                binding.group2.clearCheck();
                binding.group2.setOnCheckedChangeListener(this::onColorGroupThreeChecked);
            }
        }
        else if (buttonGroup == binding.group1) {
            if (binding.group.getCheckedRadioButtonId() != -1) {
                binding.group.setOnCheckedChangeListener(null);
                binding.group.clearCheck();
                binding.group.setOnCheckedChangeListener(this::onColorGroupOneChecked);
            }
            else if (binding.group2.getCheckedRadioButtonId() != -1) {
                binding.group2.setOnCheckedChangeListener(null);
                binding.group2.clearCheck();
                binding.group2.setOnCheckedChangeListener(this::onColorGroupThreeChecked);
            }
        }
        else if (buttonGroup == binding.group2) {
            if (binding.group.getCheckedRadioButtonId() != -1) {
                binding.group.setOnCheckedChangeListener(null);
                binding.group.clearCheck();
                binding.group.setOnCheckedChangeListener(this::onColorGroupOneChecked);
            }
            else if (binding.group2.getCheckedRadioButtonId() != -1) {
                binding.group1.setOnCheckedChangeListener(null);
                binding.group1.clearCheck();
                binding.group1.setOnCheckedChangeListener(this::onColorGroupTwoChecked);
            }
        }
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);

        // With attachToRoot set to true, the inflated layout becomes a child of this vertical
        // LinearLayout.
        binding = DataBindingUtil.inflate(inflater, R.layout.view_light_color_chooser, this, true);
        binding.button1.setOnClickListener(this::onResetClicked);
        // Each group gets its own handler because the same button id maps to a colour only within
        // its own group.
        binding.group.setOnCheckedChangeListener(this::onColorGroupOneChecked);
        binding.group1.setOnCheckedChangeListener(this::onColorGroupTwoChecked);
        binding.group2.setOnCheckedChangeListener(this::onColorGroupThreeChecked);
    }

    /**
     * Any id not listed, including red_btn (which setColor checks for -1149324), takes the default
     * colour. Color.BLACK is the same value that setColor matches as 0xFF000000.
     */
    public void onColorGroupOneChecked(RadioGroup group, int checkedId) {
        int selectedColor;
        switch (checkedId) {
            case R.id.no_color_btn:
                selectedColor = Color.BLACK;
                break;
            case R.id.white_btn:
                selectedColor = Color.WHITE;
                break;
            case R.id.orange_btn:
                selectedColor = -1339832;
                break;
            default:
                selectedColor = -1149324;
                break;
        }

        uncheckOtherGroups(group);

        if (listener != null) {
            listener.onLightColorSelected(selectedColor);
        }
    }

    /**
     * The default branch gives -13974824, the value setColor maps to blue_btn.
     */
    public void onColorGroupTwoChecked(RadioGroup buttonGroup, int checkedId) {
        int selectedColor;
        switch (checkedId) {
            case R.id.green_btn:
                selectedColor = -10628194;
                break;
            case R.id.dk_blue_btn:
                selectedColor = -11890462;
                break;
            case R.id.yellow_btn:
                selectedColor = -143059;
                break;
            default:
                selectedColor = -13974824;
                break;
        }

        uncheckOtherGroups(buttonGroup);

        if (listener != null) {
            listener.onLightColorSelected(selectedColor);
        }
    }

    /**
     * Any id not listed, such as custom_btn, gives -99. The check below then keeps the listener
     * from being called, though the other groups are still cleared.
     */
    public void onColorGroupThreeChecked(RadioGroup buttonGroup, int colorSelected) {
        int selectedColor;
        switch (colorSelected) {
            case R.id.pink_btn:
                selectedColor = -564309;
                break;
            case R.id.purple_btn:
                selectedColor = -3704361;
                break;
            case R.id.rainbow_btn:
                selectedColor = -65794;
                break;
            default:
                selectedColor = -99;
                break;
        }

        uncheckOtherGroups(buttonGroup);

        if (listener != null && selectedColor != -99) {
            listener.onLightColorSelected(selectedColor);
        }
    }

    /**
     * Sends -99 without clearing any radio group, so the last checked button stays checked.
     */
    public void onResetClicked(View view) {
        if (listener != null) {
            listener.onLightColorSelected(-99);
        }
    }

    /**
     * Each colour is matched to the group and button whose handler produces it. For example,
     * -11890462 checks dk_blue_btn in group1, and onColorGroupTwoChecked then reports -11890462
     * back. Color.WHITE is -1, which is why -1 selects white_btn. Any other value, including -99,
     * checks custom_btn. RadioGroup.check does not notify when the button is already checked.
     */
    public void setColor(int color) {
        switch (color) {
            case 0xFF000000:
                binding.group.check(R.id.no_color_btn);
                break;
            case -3704361:
                binding.group2.check(R.id.purple_btn);
                break;
            case -11890462:
                binding.group1.check(R.id.dk_blue_btn);
                break;
            case -13974824:
                binding.group1.check(R.id.blue_btn);
                break;
            case -10628194:
                binding.group1.check(R.id.green_btn);
                break;
            case -1339832:
                binding.group.check(R.id.orange_btn);
                break;
            case -1149324:
                binding.group.check(R.id.red_btn);
                break;
            case -564309:
                binding.group2.check(R.id.pink_btn);
                break;
            case -143059:
                binding.group1.check(R.id.yellow_btn);
                break;
            case -65794:
                binding.group2.check(R.id.rainbow_btn);
                break;
            case -1:
                binding.group.check(R.id.white_btn);
                break;
            default:
                binding.group2.check(R.id.custom_btn);
                break;
        }
    }

    public void setOnLightColorSelectedListener(OnLightColorSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the colour int chosen by a button, or -99 from reset.
     */
    public interface OnLightColorSelectedListener {
        void onLightColorSelected(int color);
    }
}
