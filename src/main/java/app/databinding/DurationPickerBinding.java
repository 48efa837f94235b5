/*
 * Looks up a duration picker's controls beneath a ConstraintLayout root: three radio buttons, a
 * radio group, hour and minute number pickers, and a title text view. bind is the only way to
 * build an instance; it checks seven ids in a fixed order and either returns a binding whose
 * fields are all non-null or throws, naming the first id it could not find. The fields are only
 * references; reading or changing picker values and the radio selection is left to callers.
 */
package app.databinding;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.lornerel.rest.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DurationPickerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final MaterialRadioButton durationButton;
    @NonNull
    public final NumberPicker hourPicker;
    @NonNull
    public final MaterialRadioButton indefinitelyButton;
    @NonNull
    public final NumberPicker minutePicker;
    /**
     * Filled from the view with id titleTextView.
     */
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final RadioGroup untilRadioGroup;
    @NonNull
    public final MaterialRadioButton untilTrackEndsButton;

    private DurationPickerBinding(@NonNull ConstraintLayout rootView,
        @NonNull MaterialRadioButton durationButton, @NonNull NumberPicker hourPicker,
        @NonNull MaterialRadioButton indefinitelyButton, @NonNull NumberPicker minutePicker,
        @NonNull AppCompatTextView titleText, @NonNull RadioGroup untilRadioGroup,
        @NonNull MaterialRadioButton untilTrackEndsButton) {
        this.rootView = rootView;
        this.durationButton = durationButton;
        this.hourPicker = hourPicker;
        this.indefinitelyButton = indefinitelyButton;
        this.minutePicker = minutePicker;
        this.titleText = titleText;
        this.untilRadioGroup = untilRadioGroup;
        this.untilTrackEndsButton = untilTrackEndsButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DurationPickerBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup assigns id before searching, so after a break id is the missing view's id.
        // Example: if hourPicker and minutePicker are both absent, checking stops at hourPicker
        // and only its name appears in the message.
        missingId: {
            id = R.id.durationButton;
            // findChildViewById's result is cast to the declared type, so a view with this id but
            // of another class fails with ClassCastException rather than reaching the missing-id
            // path.
            MaterialRadioButton durationButton = ViewBindings.findChildViewById(rootView, id);
            if (durationButton == null) {
                break missingId;
            }

            id = R.id.hourPicker;
            NumberPicker hourPicker = ViewBindings.findChildViewById(rootView, id);
            if (hourPicker == null) {
                break missingId;
            }

            id = R.id.indefinitelyButton;
            MaterialRadioButton indefinitelyButton = ViewBindings.findChildViewById(rootView, id);
            if (indefinitelyButton == null) {
                break missingId;
            }

            id = R.id.minutePicker;
            NumberPicker minutePicker = ViewBindings.findChildViewById(rootView, id);
            if (minutePicker == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            id = R.id.untilRadioGroup;
            RadioGroup untilRadioGroup = ViewBindings.findChildViewById(rootView, id);
            if (untilRadioGroup == null) {
                break missingId;
            }

            id = R.id.untilTrackEndsButton;
            MaterialRadioButton untilTrackEndsButton = ViewBindings.findChildViewById(rootView, id);
            if (untilTrackEndsButton == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout; any other root type throws ClassCastException
            // here, after all seven views were found.
            return new DurationPickerBinding((ConstraintLayout) rootView, durationButton, hourPicker,
                indefinitelyButton, minutePicker, titleTextView, untilRadioGroup,
                untilTrackEndsButton);
        }
        // getResourceName gives the full package:type/entry name, and the thrown
        // NullPointerException carries it so the layout lacking the view can be identified.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
