/*
 * View binding for layout_restore_content_item_buttons, a FrameLayout root holding a single
 * select-content button. inflate creates the view and passes it to bind, which finds the button by
 * id or throws with that id's resource name.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class LayoutRestoreContentItemButtonsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final AppCompatButton selectContentButton;

    private LayoutRestoreContentItemButtonsBinding(
        @NonNull FrameLayout rootView,
        @NonNull AppCompatButton selectContentButton
    ) {
        this.rootView = rootView;
        this.selectContentButton = selectContentButton;
    }

    @NonNull
    public static LayoutRestoreContentItemButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutRestoreContentItemButtonsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // The inflater never attaches, so it returns this layout's own root rather than the
        // parent; attaching is left to addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_restore_content_item_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutRestoreContentItemButtonsBinding bind(@NonNull View rootView) {
        int id;
        // On a failed lookup the break leaves id set to selectContentButton, the only child
        // checked, for the message below.
        missingId:
        {
            id = R.id.selectContentButton;
            AppCompatButton selectContentButton = (AppCompatButton) ViewBindings
                .findChildViewById(rootView, id);
            if (selectContentButton == null) {
                break missingId;
            }

            // The button exists; rootView must be a FrameLayout for this cast.
            return new LayoutRestoreContentItemButtonsBinding(
                (FrameLayout) rootView,
                selectContentButton
            );
        }
        // Only reached when the button is absent; its resource name goes into the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
