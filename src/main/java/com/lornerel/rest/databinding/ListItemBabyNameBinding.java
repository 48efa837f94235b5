/*
 * View binding for list_item_baby_name: a LinearLayout root with one text view for the name,
 * located by id in bind. inflate builds the tree and delegates to bind, so both paths fail the
 * same way when the child is missing.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class ListItemBabyNameBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final AppCompatTextView babyName;

    private ListItemBabyNameBinding(
        @NonNull LinearLayout rootView,
        @NonNull AppCompatTextView babyName
    ) {
        this.rootView = rootView;
        this.babyName = babyName;
    }

    @NonNull
    public static ListItemBabyNameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemBabyNameBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // parent only supplies layout parameters here; the inflater returns the item's own root,
        // which is added to parent only when attachToParent is true, and then parent must be
        // non-null.
        View root = inflater.inflate(R.layout.list_item_baby_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemBabyNameBinding bind(@NonNull View rootView) {
        int id;
        // If the babyName lookup returns null, the break leaves id set for the error path below.
        missingId:
        {
            id = R.id.babyName;
            AppCompatTextView babyName = (AppCompatTextView) ViewBindings
                .findChildViewById(rootView, id);
            if (babyName == null) {
                break missingId;
            }

            // The child was found; rootView must be a LinearLayout, or the cast fails.
            return new ListItemBabyNameBinding((LinearLayout) rootView, babyName);
        }
        // Converts the absent id to its resource name for the thrown exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
