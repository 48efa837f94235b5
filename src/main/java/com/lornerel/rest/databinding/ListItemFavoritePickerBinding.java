/*
 * View binding for list_item_favorite_picker: a FrameLayout root holding two ShapeableImageView
 * children, icon and overlay. bind finds icon first and then overlay, throwing with the resource
 * name of the first one missing. inflate produces the view tree and feeds it to bind.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.lornerel.rest.R;

public final class ListItemFavoritePickerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ShapeableImageView icon;
    @NonNull
    public final ShapeableImageView overlay;

    private ListItemFavoritePickerBinding(
        @NonNull FrameLayout rootView,
        @NonNull ShapeableImageView icon,
        @NonNull ShapeableImageView overlay
    ) {
        this.rootView = rootView;
        this.icon = icon;
        this.overlay = overlay;
    }

    @NonNull
    public static ListItemFavoritePickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemFavoritePickerBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // Inflating without attaching returns the picker item's own root; when attachToParent is
        // true it is added to parent afterwards, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.list_item_favorite_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemFavoritePickerBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the lookup in progress, so if icon and overlay are both absent only icon is
        // reported.
        missingId:
        {
            id = R.id.icon;
            ShapeableImageView icon = (ShapeableImageView) ViewBindings
                .findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.overlay;
            ShapeableImageView overlay = (ShapeableImageView) ViewBindings
                .findChildViewById(rootView, id);
            if (overlay == null) {
                break missingId;
            }

            // Both images were found; rootView must be a FrameLayout for this cast.
            return new ListItemFavoritePickerBinding((FrameLayout) rootView, icon, overlay);
        }
        // Only reached through a break; the absent id's resource name becomes part of the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
