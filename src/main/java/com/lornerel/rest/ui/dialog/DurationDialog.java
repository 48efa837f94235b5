/*
 * Lets the user pick a duration as hours and minutes on two number pickers. The dialog title shows
 * the range from a given start time to that start plus the duration. createAndShow packs the
 * seconds and start time into the arguments, and onCreate builds process-wide label arrays once.
 * onCreateDialog inflates the binding, then onActivityCreated splits the stored seconds into
 * picker values and adds change listeners that refresh the title. On Done the chosen hours and
 * minutes are summed to seconds and passed to the listener.
 */
package com.lornerel.rest.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lornerel.rest.R;
import app.databinding.TimePickerBinding;
import com.lornerel.rest.util.DateUtils;
import com.lornerel.rest.util.UIUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DurationDialog
        extends DialogFragment
        implements DialogInterface.OnClickListener {
    private static final String ARG_TITLE = DurationDialog.class.getName() + ".arg.title";

    private static final String ARG_SECONDS = DurationDialog.class.getName() + ".arg.seconds";

    private static final String ARG_START_TIME = DurationDialog.class.getName() + ".arg.start_time";

    private static final int MIN_HOURS = 0;

    /**
     * Upper bound of the hours picker, 17; with MAX_MINUTES the largest selectable duration is 17
     * h 59 min, or 64,740 seconds.
     */
    private static final int MAX_HOURS = 24 - 7;

    private static final int MIN_MINUTES = 0;

    private static final int MAX_MINUTES = 59;

    public static final String TAG = DurationDialog.class.getName();

    /**
     * Static, so the first instance's onCreate builds these arrays and every later instance in the
     * process reuses them.
     */
    private static String[] sHoursDisplayedValues;

    private static String[] sMinsDisplayedValues;

    private TimePickerBinding mBinding;

    private OnDurationSetListener mListener;

    /**
     * Uses getResources, so the formatter can only run once the fragment is attached, as it is in
     * onCreate.
     */
    private NumberPicker.Formatter mMinutesFormatter = value ->
            getResources().getQuantityString(R.plurals.mins_x, value, value);

    private NumberPicker.Formatter mHoursFormatter = value ->
            getResources().getQuantityString(R.plurals.hours_x, value, value);

    @UiThread
    public static DurationDialog createAndShow(@NonNull final FragmentManager fm,
                                               @NonNull final String title,
                                               final long seconds,
                                               final Date startTime,
                                               final OnDurationSetListener listener) {
        final Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putLong(ARG_SECONDS, seconds);
        // startTime must be non-null because getTime is called on it; it is stored as epoch
        // milliseconds and rebuilt as a Date in updateTitle.
        args.putLong(ARG_START_TIME, startTime.getTime());
        return createAndShow(fm, args, listener);
    }

    @UiThread
    private static DurationDialog createAndShow(@NonNull final FragmentManager fm,
                                                @NonNull final Bundle args,
                                                final OnDurationSetListener listener) {
        if (fm == null || fm.isDestroyed()) {
            return null;
        }
        final DurationDialog dialog = new DurationDialog();
        UIUtils.dismissAnyPrev(fm, TAG);
        // The listener lives on the instance, not in the arguments, so a copy recreated from saved
        // state reports nothing on Done.
        dialog.mListener = listener;
        dialog.setArguments(args);
        dialog.show(fm, TAG);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (sHoursDisplayedValues == null) {
            sHoursDisplayedValues = new String[MAX_HOURS - MIN_HOURS + 1];
            for (int i = MIN_HOURS; i <= MAX_HOURS; i++) {
                // Indexing by i relies on MIN_HOURS being 0, so array index and picker value
                // coincide; the minutes loop relies on MIN_MINUTES in the same way.
                sHoursDisplayedValues[i] = mHoursFormatter.format(i);
            }
        }

        if (sMinsDisplayedValues == null) {
            sMinsDisplayedValues = new String[MAX_MINUTES - MIN_MINUTES + 1];
            for (int i = MIN_MINUTES; i <= MAX_MINUTES; i++) {
                sMinsDisplayedValues[i] = mMinutesFormatter.format(i);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        mBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_duration, null, false);
        builder.setView(mBinding.getRoot());
        builder.setPositiveButton(R.string.done, this);
        builder.setNegativeButton(R.string.cancel, this);
        return builder.create();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Bundle args = getArguments();
        long seconds = args.getLong(ARG_SECONDS);
        int hoursValue = 0;
        // Example: 5,400 seconds gives hoursValue 1 and leaves 1,800, which the minutes step turns
        // into 30; 90 seconds skips this block and yields 1 minute, dropping the extra 30 seconds.
        if (seconds >= TimeUnit.HOURS.toSeconds(1)) {
            hoursValue = (int) (seconds / TimeUnit.HOURS.toSeconds(1));
            // Keep only the remainder for the minutes picker
            seconds -= hoursValue * TimeUnit.HOURS.toSeconds(1);
            // Out-of-range hours, such as 20 from 72,000 seconds, fall back to 0; the subtraction
            // has already run, so only the remainder sets the minutes.
            if (hoursValue < MIN_HOURS || hoursValue > MAX_HOURS) {
                hoursValue = 0;
            }
        }
        int minutesValue = 0;
        if (seconds >= TimeUnit.MINUTES.toSeconds(1)) {
            minutesValue = (int) (seconds / TimeUnit.MINUTES.toSeconds(1));
            if (minutesValue < MIN_MINUTES || minutesValue > MAX_MINUTES) {
                minutesValue = 0;
            }
        }
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values change by scrolling rather than by typing.
        mBinding.hours.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mBinding.hours.setDisplayedValues(sHoursDisplayedValues);
        mBinding.hours.setFormatter(mHoursFormatter);
        mBinding.hours.setMinValue(MIN_HOURS);
        mBinding.hours.setMaxValue(MAX_HOURS);
        mBinding.hours.setValue(hoursValue);
        mBinding.hours.setOnValueChangedListener((picker, oldVal, newVal) -> updateTitle());

        mBinding.minutes.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mBinding.minutes.setDisplayedValues(sMinsDisplayedValues);
        mBinding.minutes.setFormatter(mMinutesFormatter);
        mBinding.minutes.setMinValue(MIN_MINUTES);
        mBinding.minutes.setMaxValue(MAX_MINUTES);
        mBinding.minutes.setValue(minutesValue);
        mBinding.minutes.setOnValueChangedListener((picker, oldVal, newVal) -> updateTitle());

        // Called directly once because the change listeners fire only on user changes, not on the
        // setValue calls above.
        updateTitle();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                final int hours = mBinding.hours.getValue();
                final int minutes = mBinding.minutes.getValue();
                // Example: 2 hours and 15 minutes give 7,200 + 900 = 8,100 seconds; the maximum of
                // 64,740 fits in an int.
                final Long seconds =
                        TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(minutes);
                if (mListener != null) {
                    mListener.onDurationSet(seconds.intValue());
                }
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                dismiss();
                break;

            default:
                // Do nothing
                break;
        }
    }

    private void updateTitle() {
        final int hours = mBinding.hours.getValue();
        final int minutes = mBinding.minutes.getValue();
        final Bundle args = getArguments();
        // The end is computed with Calendar so it rolls past midnight: a 22:00 start plus 3 hours
        // ends at 01:00 on the next day.
        final Date start = new Date(args.getLong(ARG_START_TIME));
        final Long seconds =
                TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(minutes);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        calendar.add(Calendar.SECOND, seconds.intValue());
        getDialog().setTitle(DateUtils.formatTime(start) + " - " +
                DateUtils.formatTime(calendar.getTime()));
    }

    /**
     * Receives the chosen duration in whole seconds, always a multiple of 60.
     */
    public interface OnDurationSetListener {
        void onDurationSet(final int seconds);
    }
}
