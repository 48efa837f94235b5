/*
 * Shows sound buttons spread over three radio groups and makes them behave as one exclusive
 * choice, reporting a track number to a single listener. Each group's handler maps the checked
 * button id to a track number, clears a check in another group through uncheckOtherGroups, and
 * reports the track unless it is the -99 "no match" value. setTrack goes the other way, checking
 * the button for a track number. That fires the same handlers, so the listener hears about the
 * track too.
 */
package com.lornerel.rest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.databinding.DataBindingUtil;

import com.lornerel.rest.R;

import app.databinding.RegistrationFormBinding;

public class SoundChooserView extends LinearLayout {
    /**
     * Null until setOnSoundSelectedListener is called; every report first checks for null.
     */
    private OnSoundSelectedListener listener;
    /**
     * Inflated from view_sound_chooser in init, before any other method can run.
     */
    private RegistrationFormBinding binding;

    public SoundChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * Only the first other group found holding a check is cleared. Each group's listener is
     * removed during clearCheck because RadioGroup fires its listener with id -1 on a clear. The
     * handler from init is attached again afterwards, so later taps are still handled.
     */
    private void uncheckOtherGroups(RadioGroup buttonGroup) {
        if (buttonGroup == binding.firstRadioGroup) {
            if (binding.secondRadioGroup.getCheckedRadioButtonId() != -1) {
                binding.secondRadioGroup.setOnCheckedChangeListener(null);
                binding.secondRadioGroup.clearCheck();
                binding.secondRadioGroup.setOnCheckedChangeListener(this::onSoundGroupTwoChecked);
            }
            else if (binding.thirdRadioGroup.getCheckedRadioButtonId() != -1) {
                binding.thirdRadioGroup.setOnCheckedChangeListener(null);
                binding.thirdRadioGroup.clearCheck();
                binding.thirdRadioGroup.setOnCheckedChangeListener(this::onSoundGroupThreeChecked);
            }
        }
        else if (buttonGroup == binding.secondRadioGroup) {
            if (binding.firstRadioGroup.getCheckedRadioButtonId() != -1) {
                binding.firstRadioGroup.setOnCheckedChangeListener(null);
                binding.firstRadioGroup.clearCheck();
                binding.firstRadioGroup.setOnCheckedChangeListener(this::onSoundGroupOneChecked);
            }
            else if (binding.thirdRadioGroup.getCheckedRadioButtonId() != -1) {
                binding.thirdRadioGroup.setOnCheckedChangeListener(null);
                binding.thirdRadioGroup.clearCheck();
                binding.thirdRadioGroup.setOnCheckedChangeListener(this::onSoundGroupThreeChecked);
            }
        }
        else if (buttonGroup == binding.thirdRadioGroup) {
            if (binding.firstRadioGroup.getCheckedRadioButtonId() != -1) {
                binding.firstRadioGroup.setOnCheckedChangeListener(null);
                binding.firstRadioGroup.clearCheck();
                binding.firstRadioGroup.setOnCheckedChangeListener(this::onSoundGroupOneChecked);
            }
            else if (binding.thirdRadioGroup.getCheckedRadioButtonId() != -1) {
                binding.secondRadioGroup.setOnCheckedChangeListener(null);
                binding.secondRadioGroup.clearCheck();
                binding.secondRadioGroup.setOnCheckedChangeListener(this::onSoundGroupTwoChecked);
            }
        }
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);

        // attachToRoot is true, so the layout's views become children of this vertical
        // LinearLayout.
        binding = DataBindingUtil.inflate(inflater, R.layout.view_sound_chooser, this, true);
        // Each group has its own handler, and each handler knows only its own button ids.
        binding.firstRadioGroup.setOnCheckedChangeListener(this::onSoundGroupOneChecked);
        binding.secondRadioGroup.setOnCheckedChangeListener(this::onSoundGroupTwoChecked);
        binding.thirdRadioGroup.setOnCheckedChangeListener(this::onSoundGroupThreeChecked);
    }

    /**
     * -99 stays in place for any id not listed, such as the -1 sent when the group is cleared with
     * its listener still attached. In that case nothing is reported, although the other groups are
     * still cleared.
     */
    public void onSoundGroupOneChecked(RadioGroup buttonGroup, int trackId) {
        int selectedTrack = -99;

        switch (trackId) {
            case R.id.none_btn:
                selectedTrack = 0;
                break;
            case R.id.noise_btn:
                // Track numbers do not follow button order: this group gives 0, 3, 7 and 10, and
                // no button in any group gives 1, 8 or 12.
                selectedTrack = 3;
                break;
            case R.id.rain_btn:
                selectedTrack = 7;
                break;
            case R.id.crickets_btn:
                selectedTrack = 10;
                break;
        }

        uncheckOtherGroups(buttonGroup);

        if (listener != null && selectedTrack != -99) {
            listener.onSoundSelected(selectedTrack);
        }
    }

    /**
     * Works like onSoundGroupOneChecked but for the second group's buttons. For example, ocean_btn
     * gives 5 and wind_btn gives 6.
     */
    public void onSoundGroupTwoChecked(RadioGroup buttonGroup, int trackId) {
        int selectedTrack = -99;

        switch (trackId) {
            case R.id.stream_btn:
                selectedTrack = 2;
                break;
            case R.id.wind_btn:
                selectedTrack = 6;
                break;
            case R.id.ocean_btn:
                selectedTrack = 5;
                break;
            case R.id.bird_btn:
                selectedTrack = 9;
                break;
        }

        uncheckOtherGroups(buttonGroup);

        if (listener != null && selectedTrack != -99) {
            listener.onSoundSelected(selectedTrack);
        }
    }

    /**
     * Works like onSoundGroupOneChecked but for the third group's buttons, giving 4, 11, 13 or 14.
     */
    public void onSoundGroupThreeChecked(RadioGroup buttonGroup, int trackId) {
        int selectedTrack = -99;

        switch (trackId) {
            case R.id.dryer_btn:
                selectedTrack = 4;
                break;
            case R.id.brahms_btn:
                selectedTrack = 11;
                break;
            case R.id.twinkle_btn:
                selectedTrack = 13;
                break;
            case R.id.rockabye_btn:
                selectedTrack = 14;
                break;
        }

        uncheckOtherGroups(buttonGroup);

        if (listener != null && selectedTrack != -99) {
            listener.onSoundSelected(selectedTrack);
        }
    }

    /**
     * Replaces any earlier listener, and passing null stops all reports.
     */
    public void setOnSoundSelectedListener(OnSoundSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Each track number is matched to the group and button whose handler reports that same number.
     * For example, 9 checks bird_btn in secondRadioGroup, and onSoundGroupTwoChecked then reports
     * 9. Values with no case, such as 1, 8, 12 or -99, leave every group as it was and report
     * nothing. RadioGroup.check does not notify when the button is already checked.
     */
    public void setTrack(int track) {
        switch (track) {
            case 0:
                binding.firstRadioGroup.check(R.id.none_btn);
                break;
            case 2:
                binding.secondRadioGroup.check(R.id.stream_btn);
                break;
            case 3:
                binding.firstRadioGroup.check(R.id.noise_btn);
                break;
            case 4:
                binding.thirdRadioGroup.check(R.id.dryer_btn);
                break;
            case 5:
                binding.secondRadioGroup.check(R.id.ocean_btn);
                break;
            case 6:
                binding.secondRadioGroup.check(R.id.wind_btn);
                break;
            case 7:
                binding.firstRadioGroup.check(R.id.rain_btn);
                break;
            case 9:
                binding.secondRadioGroup.check(R.id.bird_btn);
                break;
            case 10:
                binding.firstRadioGroup.check(R.id.crickets_btn);
                break;
            case 11:
                binding.thirdRadioGroup.check(R.id.brahms_btn);
                break;
            case 13:
                binding.thirdRadioGroup.check(R.id.twinkle_btn);
                break;
            case 14:
                binding.thirdRadioGroup.check(R.id.rockabye_btn);
                break;
        }
    }

    /**
     * Receives a track number from 0 to 14 for each button that has a mapping; -99 is never
     * passed.
     */
    public interface OnSoundSelectedListener {
        void onSoundSelected(int track);
    }
}
