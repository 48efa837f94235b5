/*
 * Wraps the routine layout: a ConstraintLayout root holding a ComposeView, an image button, and a
 * headphones indicator row with its name text. inflate builds the tree and passes it to bind,
 * which finds the four children by ID in order and throws a NullPointerException naming the first
 * one missing. routineLayout is not looked up; bind takes it from the root, so it and getRoot
 * return the same instance.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class FragmentRoutineBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Host for Compose content inside this view-based layout; the binding sets no content, so the
     * caller must supply it through setContent.
     */
    @NonNull
    public final ComposeView bedtimeRoutineCompose;

    @NonNull
    public final AppCompatImageView forgetButton;

    @NonNull
    public final LinearLayout headphonesIndicatorLayout;

    @NonNull
    public final AppCompatTextView headphonesNameTextView;

    /**
     * Same object as rootView, set in bind from the root itself.
     */
    @NonNull
    public final ConstraintLayout routineLayout;

    /**
     * Private, reached only from bind after all lookups have passed.
     */
    private FragmentRoutineBinding(@NonNull ConstraintLayout rootView,
            @NonNull ComposeView bedtimeRoutineCompose, @NonNull AppCompatImageView forgetButton,
            @NonNull LinearLayout headphonesIndicatorLayout,
            @NonNull AppCompatTextView headphonesNameTextView, @NonNull ConstraintLayout routineLayout) {
        this.rootView = rootView;
        this.bedtimeRoutineCompose = bedtimeRoutineCompose;
        this.forgetButton = forgetButton;
        this.headphonesIndicatorLayout = headphonesIndicatorLayout;
        this.headphonesNameTextView = headphonesNameTextView;
        this.routineLayout = routineLayout;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRoutineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRoutineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached; a given parent only supplies layout params. The addView below
        // attaches the root when asked, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_routine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRoutineBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its ID so the error can name it.
        int id;
        missingId: {
            // The lookup order decides which absent view is reported; the compose host is checked
            // first.
            id = R.id.bedtime_routine_compose;
            ComposeView bedtimeRoutineCompose = ViewBindings.findChildViewById(rootView, id);
            if (bedtimeRoutineCompose == null) {
                break missingId;
            }

            id = R.id.forgetButton;
            AppCompatImageView forgetButton = ViewBindings.findChildViewById(rootView, id);
            if (forgetButton == null) {
                break missingId;
            }

            id = R.id.headphonesIndicatorLayout;
            LinearLayout headphonesIndicatorLayout = ViewBindings.findChildViewById(rootView, id);
            if (headphonesIndicatorLayout == null) {
                break missingId;
            }

            id = R.id.headphonesNameTextView;
            AppCompatTextView headphonesNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (headphonesNameTextView == null) {
                break missingId;
            }

            // Taken by cast rather than looked up, because findChildViewById searches only below
            // the root. A top element that is not a ConstraintLayout fails here with a
            // ClassCastException.
            ConstraintLayout routineLayout = (ConstraintLayout) rootView;

            return new FragmentRoutineBinding((ConstraintLayout) rootView, bedtimeRoutineCompose,
                    forgetButton, headphonesIndicatorLayout, headphonesNameTextView, routineLayout);
        }
        // Reached only through a break, so id is the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
