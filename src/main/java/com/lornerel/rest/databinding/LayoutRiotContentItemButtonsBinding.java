/*
 * View binding for layout_riot_content_item_buttons, a FrameLayout root containing one
 * select-content button. inflate creates the tree and hands it to bind, which locates the button
 * by id or throws with the resource name of that id.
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

public final class LayoutRiotContentItemButtonsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final AppCompatButton selectContentButton;

    private LayoutRiotContentItemButtonsBinding(
        @NonNull FrameLayout rootView,
        @NonNull AppCompatButton selectContentButton
    ) {
        this.rootView = rootView;
        this.selectContentButton = selectContentButton;
    }

    @NonNull
    public static LayoutRiotContentItemButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutRiotContentItemButtonsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // Passing false to the inflater keeps the returned view as this layout's root; when
        // attachToParent is true it is then added with addView, so parent cannot be null in that
        // case.
        View root = inflater.inflate(R.layout.layout_riot_content_item_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutRiotContentItemButtonsBinding bind(@NonNull View rootView) {
        int id;
        // A missing button breaks out of this block with id still set, letting the code after it
        // report which view was absent.
        missingId:
        {
            id = R.id.selectContentButton;
            AppCompatButton selectContentButton = (AppCompatButton) ViewBindings
                .findChildViewById(rootView, id);
            if (selectContentButton == null) {
                break missingId;
            }

            // The root cast requires rootView to be a FrameLayout.
            return new LayoutRiotContentItemButtonsBinding(
                (FrameLayout) rootView,
                selectContentButton
            );
        }
        // Resolves the absent id to its resource name and throws.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
