/*
 * Wraps the restore remote layout, whose root is a LinearLayout, with ten view fields, including
 * two HBSeekBar controls and a DoubleMoonViewFullScreen view. inflate creates the tree and passes
 * it to bind. bind resolves nine children by ID and reuses the root itself as remoteLayout, so
 * remoteLayout and getRoot return the same object. A returned binding never holds a null field,
 * because any failed lookup ends in an exception naming the absent ID.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.restore.widget.DoubleMoonViewFullScreen;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

public final class FragmentRestoreRemoteBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatTextView colorNameTextView;

    @NonNull
    public final HBSeekBar colorSeekBar;

    @NonNull
    public final DoubleMoonViewFullScreen doubleMoonView;

    @NonNull
    public final AppCompatImageView drawerHandle;

    @NonNull
    public final AppCompatTextView previewingLabel;

    /**
     * Same object as rootView; bind sets it from the root by cast, not through an ID lookup.
     */
    @NonNull
    public final LinearLayout remoteLayout;

    @NonNull
    public final AppCompatTextView soundNameTextView;

    @NonNull
    public final HBSeekBar soundSeekBar;

    @NonNull
    public final AppCompatTextView stepName;

    @NonNull
    public final AppCompatImageView stopPlayerButton;

    /**
     * Only bind calls this, after every lookup has succeeded.
     */
    private FragmentRestoreRemoteBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatTextView colorNameTextView, @NonNull HBSeekBar colorSeekBar,
            @NonNull DoubleMoonViewFullScreen doubleMoonView, @NonNull AppCompatImageView drawerHandle,
            @NonNull AppCompatTextView previewingLabel, @NonNull LinearLayout remoteLayout,
            @NonNull AppCompatTextView soundNameTextView, @NonNull HBSeekBar soundSeekBar,
            @NonNull AppCompatTextView stepName, @NonNull AppCompatImageView stopPlayerButton) {
        this.rootView = rootView;
        this.colorNameTextView = colorNameTextView;
        this.colorSeekBar = colorSeekBar;
        this.doubleMoonView = doubleMoonView;
        this.drawerHandle = drawerHandle;
        this.previewingLabel = previewingLabel;
        this.remoteLayout = remoteLayout;
        this.soundNameTextView = soundNameTextView;
        this.soundSeekBar = soundSeekBar;
        this.stepName = stepName;
        this.stopPlayerButton = stopPlayerButton;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRestoreRemoteBinding inflate(@NonNull LayoutInflater inflater) {
        // The root comes back detached and without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRestoreRemoteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so the returned view is this layout's root. Attaching happens only
        // through the explicit addView below, which needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.fragment_restore_remote, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRestoreRemoteBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its ID so the error can name it.
        int id;
        // Checks run in field order, so the first absent view in that order is the one reported.
        missingId: {
            id = R.id.colorNameTextView;
            AppCompatTextView colorNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (colorNameTextView == null) {
                break missingId;
            }

            id = R.id.colorSeekBar;
            HBSeekBar colorSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (colorSeekBar == null) {
                break missingId;
            }

            id = R.id.doubleMoonView;
            DoubleMoonViewFullScreen doubleMoonView = ViewBindings.findChildViewById(rootView, id);
            if (doubleMoonView == null) {
                break missingId;
            }

            id = R.id.drawerHandle;
            AppCompatImageView drawerHandle = ViewBindings.findChildViewById(rootView, id);
            if (drawerHandle == null) {
                break missingId;
            }

            id = R.id.previewingLabel;
            AppCompatTextView previewingLabel = ViewBindings.findChildViewById(rootView, id);
            if (previewingLabel == null) {
                break missingId;
            }

            // The root is taken directly rather than searched for, because findChildViewById looks
            // only below the root. The cast fails with a ClassCastException if the layout's top
            // element is not a LinearLayout.
            LinearLayout remoteLayout = (LinearLayout) rootView;

            id = R.id.soundNameTextView;
            AppCompatTextView soundNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (soundNameTextView == null) {
                break missingId;
            }

            id = R.id.soundSeekBar;
            HBSeekBar soundSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (soundSeekBar == null) {
                break missingId;
            }

            id = R.id.stepName;
            AppCompatTextView stepName = ViewBindings.findChildViewById(rootView, id);
            if (stepName == null) {
                break missingId;
            }

            id = R.id.stopPlayerButton;
            AppCompatImageView stopPlayerButton = ViewBindings.findChildViewById(rootView, id);
            if (stopPlayerButton == null) {
                break missingId;
            }

            // rootView is cast a second time; both casts yield the same instance that remoteLayout
            // already holds.
            return new FragmentRestoreRemoteBinding((LinearLayout) rootView, colorNameTextView,
                    colorSeekBar, doubleMoonView, drawerHandle, previewingLabel, remoteLayout,
                    soundNameTextView, soundSeekBar, stepName, stopPlayerButton);
        }
        // Reached only through a break, so id holds the ID of the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
