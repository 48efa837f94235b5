/*
 * Holds typed references to the five required child views of the manage-favorite layout under a
 * root view. inflate adds the layout's views directly into a caller-given parent and then binds
 * that parent, so the parent itself becomes the root. bind checks each child id in turn and stops
 * at the first one that is absent, throwing with that id's resource name. Otherwise it sets all
 * five references at once through the private constructor, and they never change.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.vallenor.widgets.shapes.ObvaLorStepView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lornerel.rest.R;

import java.util.Objects;

public final class ViewManageFavoriteBinding implements ViewBinding {

    /**
     * Whatever view was given to bind; after inflate this is the caller's parent, not a view from
     * the layout.
     */
    private final View rootView;

    @NonNull
    public final AppCompatImageView dragIndicator;

    @NonNull
    public final AppCompatTextView eyebrowLabel;

    @NonNull
    public final AppCompatTextView favoriteTextView;

    @NonNull
    public final SwitchMaterial favoriteToggleButton;

    @NonNull
    public final ObvaLorStepView obvaLorStepView;

    private ViewManageFavoriteBinding(
            @NonNull View rootView,
            @NonNull AppCompatImageView dragIndicator,
            @NonNull AppCompatTextView eyebrowLabel,
            @NonNull AppCompatTextView favoriteTextView,
            @NonNull SwitchMaterial favoriteToggleButton,
            @NonNull ObvaLorStepView obvaLorStepView) {
        this.rootView = rootView;
        this.dragIndicator = dragIndicator;
        this.eyebrowLabel = eyebrowLabel;
        this.favoriteTextView = favoriteTextView;
        this.favoriteToggleButton = favoriteToggleButton;
        this.obvaLorStepView = obvaLorStepView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout into the given {@link ViewGroup} parent and binds the parent
     *     as the root view.
     *
     * @param inflater {@link LayoutInflater} object to inflate
     * @param parent {@link ViewGroup} the layout is inflated into; it becomes the
     *              returned binding's root view
     * @return An instance of {@link ViewManageFavoriteBinding}.
     */
    @NonNull
    public static ViewManageFavoriteBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Checks the parent first, so a null parent fails with the message "parent" before
        // anything is inflated.
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate attaches the new views to parent, so binding parent below finds
        // them as its children.
        inflater.inflate(R.layout.view_manage_favorite, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewManageFavoriteBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up, so a break out of the block still knows which view was
        // missing.
        int id;
        missingId: {
            id = R.id.dragIndicator;
            AppCompatImageView dragIndicator = ViewBindings.findChildViewById(rootView, id);
            if (dragIndicator == null) {
                break missingId;
            }

            id = R.id.eyebrowLabel;
            AppCompatTextView eyebrowLabel = ViewBindings.findChildViewById(rootView, id);
            if (eyebrowLabel == null) {
                break missingId;
            }

            id = R.id.favoriteTextView;
            AppCompatTextView favoriteTextView = ViewBindings.findChildViewById(rootView, id);
            if (favoriteTextView == null) {
                break missingId;
            }

            id = R.id.favoriteToggleButton;
            SwitchMaterial favoriteToggleButton = ViewBindings.findChildViewById(rootView, id);
            if (favoriteToggleButton == null) {
                break missingId;
            }

            id = R.id.obvaLorStepView;
            ObvaLorStepView obvaLorStepView = ViewBindings.findChildViewById(rootView, id);
            if (obvaLorStepView == null) {
                break missingId;
            }

            // All five lookups succeeded, so none of the non-null fields can be null.
            return new ViewManageFavoriteBinding(rootView, dragIndicator, eyebrowLabel,
                    favoriteTextView, favoriteToggleButton, obvaLorStepView);
        }
        // Reached only through a break. For example, if favoriteTextView is absent, id still holds
        // R.id.favoriteTextView and the message ends with its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
