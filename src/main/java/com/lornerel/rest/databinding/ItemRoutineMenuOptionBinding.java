/*
 * View binding for item_routine_menu_option: it wraps a ConstraintLayout root holding an icon
 * image and a name text, both found by id. inflate builds the tree and delegates to bind, which
 * checks the icon first and then the name, failing with the missing view's resource name.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class ItemRoutineMenuOptionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AppCompatImageView optionIcon;
    @NonNull
    public final AppCompatTextView optionName;

    private ItemRoutineMenuOptionBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull AppCompatImageView optionIcon,
        @NonNull AppCompatTextView optionName
    ) {
        this.rootView = rootView;
        this.optionIcon = optionIcon;
        this.optionName = optionName;
    }

    @NonNull
    public static ItemRoutineMenuOptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRoutineMenuOptionBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // Inflating without attaching makes the call return the item's own root; parent is used
        // only for layout parameters, and when attachToParent is true the view is added
        // afterwards, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_routine_menu_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRoutineMenuOptionBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so the error path after the block names the first absent
        // child; if both are missing, only optionIcon is reported.
        missingId:
        {
            id = R.id.optionIcon;
            AppCompatImageView optionIcon = (AppCompatImageView) ViewBindings
                .findChildViewById(rootView, id);
            if (optionIcon == null) {
                break missingId;
            }

            id = R.id.optionName;
            AppCompatTextView optionName = (AppCompatTextView) ViewBindings
                .findChildViewById(rootView, id);
            if (optionName == null) {
                break missingId;
            }

            // Both children were found; rootView must be a ConstraintLayout, or the cast fails.
            return new ItemRoutineMenuOptionBinding(
                (ConstraintLayout) rootView,
                optionIcon,
                optionName
            );
        }
        // Turns the absent id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
