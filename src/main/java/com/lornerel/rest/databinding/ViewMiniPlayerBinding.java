/*
 * Holds typed references to the mini player's views under a ConstraintLayout root. inflate builds
 * the layout without attaching it, adds it to the parent afterwards if asked, and then hands the
 * new root to bind. bind looks up six children by id, stopping at the first missing one and
 * throwing with its resource name. It exposes the root twice, as getRoot and as
 * miniPlayerBottomSheet. A root that is not a ConstraintLayout makes bind fail with a
 * ClassCastException.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.restore.widget.DoubleMoonView;

/**
 * A view binding for {@link ConstraintLayout} given a root that is a
 * {@link ConstraintLayout}.
 */
public final class ViewMiniPlayerBinding implements ViewBinding {

    /**
     * Same object as miniPlayerBottomSheet; both are the view passed to bind.
     */
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView colorContentLabel;

    @NonNull
    public final DoubleMoonView doubleMoonView;

    @NonNull
    public final ConstraintLayout miniPlayerBottomSheet;

    @NonNull
    public final AppCompatImageButton miniPlayerSkipTrackButton;

    @NonNull
    public final AppCompatImageButton miniPlayerStopButton;

    @NonNull
    public final AppCompatTextView soundContentLabel;

    @NonNull
    public final Space space;

    private ViewMiniPlayerBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatTextView colorContentLabel, @NonNull DoubleMoonView doubleMoonView,
            @NonNull ConstraintLayout miniPlayerBottomSheet,
            @NonNull AppCompatImageButton miniPlayerSkipTrackButton,
            @NonNull AppCompatImageButton miniPlayerStopButton,
            @NonNull AppCompatTextView soundContentLabel, @NonNull Space space) {
        this.rootView = rootView;
        this.colorContentLabel = colorContentLabel;
        this.doubleMoonView = doubleMoonView;
        this.miniPlayerBottomSheet = miniPlayerBottomSheet;
        this.miniPlayerSkipTrackButton = miniPlayerSkipTrackButton;
        this.miniPlayerStopButton = miniPlayerStopButton;
        this.soundContentLabel = soundContentLabel;
        this.space = space;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewMiniPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the new view is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewMiniPlayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached even when attachToParent is true. A given parent only supplies layout
        // parameters here, and the view is attached by hand below.
        View root = inflater.inflate(R.layout.view_mini_player, parent, false);
        if (attachToParent) {
            // With attachToParent true the parent must be non-null, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewMiniPlayerBinding bind(@NonNull View rootView) {
        // Holds the id under lookup so the error path below reports the view that was absent.
        int id;
        missingId: {
            id = R.id.colorContentLabel;
            AppCompatTextView colorContentLabel = ViewBindings.findChildViewById(rootView, id);
            if (colorContentLabel == null) {
                break missingId;
            }

            id = R.id.doubleMoonView;
            DoubleMoonView doubleMoonView = ViewBindings.findChildViewById(rootView, id);
            if (doubleMoonView == null) {
                break missingId;
            }

            // The bottom sheet is the root view itself.
            ConstraintLayout miniPlayerBottomSheet = (ConstraintLayout) rootView;

            // The root cast above runs before these remaining lookups, so a wrong root type throws
            // ClassCastException even when later children are also missing.
            id = R.id.miniPlayerSkipTrackButton;
            AppCompatImageButton miniPlayerSkipTrackButton = ViewBindings.findChildViewById(rootView, id);
            if (miniPlayerSkipTrackButton == null) {
                break missingId;
            }

            id = R.id.miniPlayerStopButton;
            AppCompatImageButton miniPlayerStopButton = ViewBindings.findChildViewById(rootView, id);
            if (miniPlayerStopButton == null) {
                break missingId;
            }

            id = R.id.soundContentLabel;
            AppCompatTextView soundContentLabel = ViewBindings.findChildViewById(rootView, id);
            if (soundContentLabel == null) {
                break missingId;
            }

            id = R.id.space;
            // The spacer is required too; without it the binding fails like any other missing
            // view.
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            // rootView is cast again for the root field; it is the same object as
            // miniPlayerBottomSheet.
            return new ViewMiniPlayerBinding((ConstraintLayout)rootView, colorContentLabel,
                    doubleMoonView, miniPlayerBottomSheet, miniPlayerSkipTrackButton,
                    miniPlayerStopButton, soundContentLabel, space);
        }
        // For example, if miniPlayerStopButton is absent, id still holds R.id.miniPlayerStopButton
        // and the message ends with that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
