/*
 * View binding for the item_message layout: it wraps a ConstraintLayout root and exposes its
 * description text, image, title text and unread indicator as final fields. bind looks each child
 * up by id in a fixed order and throws at the first one missing, naming its resource. inflate
 * builds the view tree and hands it to bind, so both entry points fail the same way.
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

public final class ItemMessageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AppCompatTextView messageDescription;
    @NonNull
    public final AppCompatImageView messageImage;
    @NonNull
    public final AppCompatTextView messageTitle;
    @NonNull
    public final AppCompatImageView unreadIndicator;

    private ItemMessageBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull AppCompatTextView messageDescription,
        @NonNull AppCompatImageView messageImage,
        @NonNull AppCompatTextView messageTitle,
        @NonNull AppCompatImageView unreadIndicator
    ) {
        this.rootView = rootView;
        this.messageDescription = messageDescription;
        this.messageImage = messageImage;
        this.messageTitle = messageTitle;
        this.unreadIndicator = unreadIndicator;
    }

    @NonNull
    public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // The inflater gets parent only for layout parameters and never attaches, so it returns
        // the item root itself; attaching, when asked for, is done by addView. With attachToParent
        // true, parent must not be null.
        View root = inflater.inflate(R.layout.item_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMessageBinding bind(@NonNull View rootView) {
        int id;
        // Labelled block: a failed lookup breaks out with id still holding the id that was not
        // found, which the code after the block turns into an error message.
        missingId:
        {
            id = R.id.messageDescription;
            AppCompatTextView messageDescription = (AppCompatTextView) ViewBindings
                .findChildViewById(rootView, id);
            if (messageDescription == null) {
                break missingId;
            }

            id = R.id.messageImage;
            AppCompatImageView messageImage = (AppCompatImageView) ViewBindings
                .findChildViewById(rootView, id);
            if (messageImage == null) {
                break missingId;
            }

            id = R.id.messageTitle;
            AppCompatTextView messageTitle = (AppCompatTextView) ViewBindings
                .findChildViewById(rootView, id);
            if (messageTitle == null) {
                break missingId;
            }

            id = R.id.unreadIndicator;
            AppCompatImageView unreadIndicator = (AppCompatImageView) ViewBindings
                .findChildViewById(rootView, id);
            if (unreadIndicator == null) {
                break missingId;
            }

            // All four children were found; rootView must be the ConstraintLayout at the top of
            // this layout, or the cast fails.
            return new ItemMessageBinding(
                (ConstraintLayout) rootView,
                messageDescription,
                messageImage,
                messageTitle,
                unreadIndicator
            );
        }
        // Reached only through a break. getResourceName gives the full resource name of the absent
        // id, and the failure is raised as a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
