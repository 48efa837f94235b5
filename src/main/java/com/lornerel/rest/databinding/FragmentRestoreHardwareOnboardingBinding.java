/*
 * Wraps the hardware-restore onboarding layout, whose root is a ConstraintLayout, with twelve
 * required child views held in final fields, so callers avoid repeated lookups. Callers usually
 * enter through inflate, which builds the view tree and passes it to bind; bind can also wrap a
 * tree inflated elsewhere. bind resolves every child by ID in a set order and either returns a
 * fully populated binding or throws, so an instance never holds a null view. The instance has no
 * mutable state and only keeps references into the tree it was built from.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class FragmentRestoreHardwareOnboardingBinding implements ViewBinding {
    /**
     * Root of the inflated tree, handed out through getRoot rather than exposed as a field.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView bulletOneTextView;

    @NonNull
    public final AppCompatTextView bulletThreeTextView;

    @NonNull
    public final AppCompatTextView bulletTwoTextView;

    @NonNull
    public final AppCompatImageButton closeButton;

    @NonNull
    public final MaterialButton continueButton;

    @NonNull
    public final Space space1;

    @NonNull
    public final AppCompatTextView stepNameTextView;

    @NonNull
    public final AppCompatTextView stepOneTextView;

    @NonNull
    public final AppCompatTextView stepThreeTextView;

    @NonNull
    public final AppCompatTextView stepTwoTextView;

    @NonNull
    public final AppCompatImageView tapRestoreImageView;

    @NonNull
    public final AppCompatTextView titleTextView;

    /**
     * Private, so the only way to get an instance is through bind, which has already checked that
     * no view is null.
     */
    private FragmentRestoreHardwareOnboardingBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatTextView bulletOneTextView, @NonNull AppCompatTextView bulletThreeTextView,
            @NonNull AppCompatTextView bulletTwoTextView, @NonNull AppCompatImageButton closeButton,
            @NonNull MaterialButton continueButton, @NonNull Space space1,
            @NonNull AppCompatTextView stepNameTextView, @NonNull AppCompatTextView stepOneTextView,
            @NonNull AppCompatTextView stepThreeTextView, @NonNull AppCompatTextView stepTwoTextView,
            @NonNull AppCompatImageView tapRestoreImageView, @NonNull AppCompatTextView titleTextView) {
        this.rootView = rootView;
        this.bulletOneTextView = bulletOneTextView;
        this.bulletThreeTextView = bulletThreeTextView;
        this.bulletTwoTextView = bulletTwoTextView;
        this.closeButton = closeButton;
        this.continueButton = continueButton;
        this.space1 = space1;
        this.stepNameTextView = stepNameTextView;
        this.stepOneTextView = stepOneTextView;
        this.stepThreeTextView = stepThreeTextView;
        this.stepTwoTextView = stepTwoTextView;
        this.tapRestoreImageView = tapRestoreImageView;
        this.titleTextView = titleTextView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // Returns the same ConstraintLayout instance that bind received, not a copy or a lookup.
        return rootView;
    }

    @NonNull
    public static FragmentRestoreHardwareOnboardingBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root gets no parent layout params and stays
        // detached until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRestoreHardwareOnboardingBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the returned view is this layout's own root even
        // when a parent is given. The parent still supplies the layout params for the root's
        // layout attributes, and attaching happens only through the explicit addView below.
        View root = inflater.inflate(R.layout.fragment_restore_hardware_onboarding, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so if a lookup fails, the exception is thrown with the root
        // already attached to the parent.
        return bind(root);
    }

    @NonNull
    public static FragmentRestoreHardwareOnboardingBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its ID so the error can name it.
        int id;
        // Lookups run in field order, and the first absent ID ends the scan. For example, a layout
        // missing both closeButton and titleTextView reports closeButton.
        // ViewBindings.findChildViewById searches only below the root, so an ID placed on the root
        // itself would not be found.
        missingId: {
            id = R.id.bulletOneTextView;
            AppCompatTextView bulletOneTextView = ViewBindings.findChildViewById(rootView, id);
            if (bulletOneTextView == null) {
                break missingId;
            }

            id = R.id.bulletThreeTextView;
            AppCompatTextView bulletThreeTextView = ViewBindings.findChildViewById(rootView, id);
            if (bulletThreeTextView == null) {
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
            Space space1 = ViewBindings.findChildViewById(rootView, id);
            if (space1 == null) {
                break missingId;
            }

            id = R.id.stepNameTextView;
            AppCompatTextView stepNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (stepNameTextView == null) {
                break missingId;
            }

            id = R.id.stepOneTextView;
            AppCompatTextView stepOneTextView = ViewBindings.findChildViewById(rootView, id);
            if (stepOneTextView == null) {
                break missingId;
            }

            id = R.id.stepThreeTextView;
            AppCompatTextView stepThreeTextView = ViewBindings.findChildViewById(rootView, id);
            if (stepThreeTextView == null) {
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

            // The cast requires the layout's top element to be a ConstraintLayout; any other root
            // type fails here with a ClassCastException instead of the missing-view error.
            return new FragmentRestoreHardwareOnboardingBinding((ConstraintLayout) rootView,
                    bulletOneTextView, bulletThreeTextView, bulletTwoTextView, closeButton,
                    continueButton, space1, stepNameTextView, stepOneTextView, stepThreeTextView,
                    stepTwoTextView, tapRestoreImageView, titleTextView);
        }
        // id still holds the last ID tried, the one whose lookup returned null, so getResourceName
        // gives its full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The absent view is reported as a NullPointerException whose message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
