/*
 * View binding for a ConstraintLayout screen that exposes nine child views: text views, a close
 * button, a continue button, a spacer and an image. Callers pass an already inflated root to bind.
 * bind looks up each child by id in a fixed order and builds the binding only when all nine are
 * found. Otherwise it throws an exception that names the first missing id.
 */
package app.databinding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class TrialIntroBinding implements ViewBinding {
    @NonNull
    public final AppCompatTextView bulletOneTextView;

    @NonNull
    public final AppCompatTextView bulletTwoTextView;

    @NonNull
    public final AppCompatImageButton closeButton;

    @NonNull
    public final MaterialButton continueButton;

    @NonNull
    public final Space space1;

    @NonNull
    public final AppCompatTextView stepOneTextView;

    @NonNull
    public final AppCompatTextView stepTwoTextView;

    @NonNull
    public final AppCompatImageView tapRestoreImageView;

    @NonNull
    public final AppCompatTextView titleTextView;

    /**
     * The root is kept private and returned by getRoot, while the typed child fields are public.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The constructor is private, so bind is the only way to build an instance, and bind supplies
     * only views that were found.
     */
    private TrialIntroBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView bulletOneTextView,
            @NonNull AppCompatTextView bulletTwoTextView, @NonNull AppCompatImageButton closeButton,
            @NonNull MaterialButton continueButton, @NonNull Space space1,
            @NonNull AppCompatTextView stepOneTextView, @NonNull AppCompatTextView stepTwoTextView,
            @NonNull AppCompatImageView tapRestoreImageView, @NonNull AppCompatTextView titleTextView) {
        this.rootView = rootView;
        this.bulletOneTextView = bulletOneTextView;
        this.bulletTwoTextView = bulletTwoTextView;
        this.closeButton = closeButton;
        this.continueButton = continueButton;
        this.space1 = space1;
        this.stepOneTextView = stepOneTextView;
        this.stepTwoTextView = stepTwoTextView;
        this.tapRestoreImageView = tapRestoreImageView;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TrialIntroBinding bind(@NonNull View rootView) {
        // id is declared outside the block so the error path after it can read which lookup
        // failed.
        int id;
        // Lookups run in alphabetical field order, and the first null breaks out of the block, so
        // later views are not searched. For example, if closeButton is missing, id holds
        // R.id.closeButton and the lookups from continueButton onward are skipped.
        missingId: {
            id = R.id.bulletOneTextView;
            AppCompatTextView bulletOneTextView = ViewBindings.findChildViewById(rootView, id);
            if (bulletOneTextView == null) {
                break missingId;
            }

            id = R.id.bulletTwoTextView;
            AppCompatTextView bulletTwoTextView = ViewBindings.findChildViewById(rootView, id);
            if (bulletTwoTextView == null) {
                break missingId;
            }

            id = R.id.closeButton;
            AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.continueButton;
            MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }

            id = R.id.space1;
            // The Space is required as well, so a layout without it fails in bind.
            Space space1 = ViewBindings.findChildViewById(rootView, id);
            if (space1 == null) {
                break missingId;
            }

            id = R.id.stepOneTextView;
            AppCompatTextView stepOneTextView = ViewBindings.findChildViewById(rootView, id);
            if (stepOneTextView == null) {
                break missingId;
            }

            id = R.id.stepTwoTextView;
            AppCompatTextView stepTwoTextView = ViewBindings.findChildViewById(rootView, id);
            if (stepTwoTextView == null) {
                break missingId;
            }

            id = R.id.tapRestoreImageView;
            AppCompatImageView tapRestoreImageView = ViewBindings.findChildViewById(rootView, id);
            if (tapRestoreImageView == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            // If the root is not a ConstraintLayout, the cast throws ClassCastException before any
            // binding is built.
            return new TrialIntroBinding((ConstraintLayout) rootView, bulletOneTextView, bulletTwoTextView,
                    closeButton, continueButton, space1, stepOneTextView, stepTwoTextView, tapRestoreImageView,
                    titleTextView);
        }
        // Reached only through a break. The message names the resource, for example the full name
        // of R.id.titleTextView when the title is missing.
        String missingId = rootView.getResources().getResourceName(id);
        // As in TipBinding, a missing view is reported as a NullPointerException rather than as a
        // null return.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
