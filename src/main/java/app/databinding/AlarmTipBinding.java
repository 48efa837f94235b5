/*
 * Holds typed references to a ConstraintLayout root and, beneath it, two text views and a stop
 * button. Callers get an instance only through bind, which either returns a binding with every
 * field set or throws.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AlarmTipBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Filled from the view with id alarmTip, not an id named alarmTipText.
     */
    @NonNull
    public final AppCompatTextView alarmTipText;
    @NonNull
    public final MaterialButton stopButton;
    /**
     * Filled from the view with id titleTextView.
     */
    @NonNull
    public final AppCompatTextView titleText;

    private AlarmTipBinding(@NonNull ConstraintLayout rootView,
        @NonNull AppCompatTextView alarmTipText, @NonNull MaterialButton stopButton,
        @NonNull AppCompatTextView titleText) {
        this.rootView = rootView;
        this.alarmTipText = alarmTipText;
        this.stopButton = stopButton;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AlarmTipBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id in id before searching, so a break out of this block leaves id
        // naming the first view that was not found; views after it are not checked.
        missingId: {
            id = R.id.alarmTip;
            AppCompatTextView alarmTip = ViewBindings.findChildViewById(rootView, id);
            if (alarmTip == null) {
                break missingId;
            }

            id = R.id.stopButton;
            MaterialButton stopButton = ViewBindings.findChildViewById(rootView, id);
            if (stopButton == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when
            // all three views were found.
            return new AlarmTipBinding((ConstraintLayout) rootView, alarmTip, stopButton,
                titleTextView);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so a missing stop
        // button gives a message ending in the stopButton entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
