/*
 * View binding that inflates list_item_add_routine_step and keeps only its ConstraintLayout root;
 * there are no child views to look up, so bind just checks its argument and wraps it.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lornerel.rest.R;

public final class ListItemAddZalteLioBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ListItemAddZalteLioBinding(
        @NonNull ConstraintLayout rootView
    ) {
        this.rootView = rootView;
    }

    @NonNull
    public static ListItemAddZalteLioBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemAddZalteLioBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // The inflater never attaches, so the returned view is the layout's own root; addView
        // attaches it when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.list_item_add_routine_step, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemAddZalteLioBinding bind(@NonNull View rootView) {
        // With no id lookups that could fail, the only check is an explicit null test, reported by
        // the parameter name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // rootView must be a ConstraintLayout for this cast to succeed.
        return new ListItemAddZalteLioBinding((ConstraintLayout) rootView);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
