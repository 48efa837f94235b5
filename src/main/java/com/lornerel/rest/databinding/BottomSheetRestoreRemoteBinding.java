/*
 * Holds typed references to the children of the bottom_sheet_restore_remote layout, including two
 * HBSeekBar sliders and a DoubleMoonViewFullScreen. inflate creates the layout and passes its root
 * to bind. bind resolves each required child by id, then either constructs the binding or throws
 * an exception naming the first id it could not find. The root view must be a ConstraintLayout,
 * and it serves twice: as the private root returned by getRoot and as the public remoteLayout
 * field.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.restore.widget.DoubleMoonViewFullScreen;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

public final class BottomSheetRestoreRemoteBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is the same object stored in remoteLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView colorNameTextView;

  @NonNull
  public final HBSeekBar colorSeekBar;

  @NonNull
  public final DoubleMoonViewFullScreen doubleMoonView;

  @NonNull
  public final AppCompatImageView drawerHandle;

  @NonNull
  public final AppCompatImageButton miniPlayerSkipTrackButton;

  @NonNull
  public final AppCompatTextView previewingLabel;

  /**
   * This is the root view itself, not a child. bind fills it by casting the root instead of
   * looking up an id.
   */
  @NonNull
  public final ConstraintLayout remoteLayout;

  @NonNull
  public final AppCompatTextView soundNameTextView;

  @NonNull
  public final HBSeekBar soundSeekBar;

  @NonNull
  public final Space space1;

  @NonNull
  public final Space space2;

  @NonNull
  public final AppCompatTextView stepName;

  @NonNull
  public final AppCompatImageView stopPlayerButton;

  /**
   * The constructor is private, so instances come only from bind, after each child has been found.
   */
  private BottomSheetRestoreRemoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView colorNameTextView, @NonNull HBSeekBar colorSeekBar,
      @NonNull DoubleMoonViewFullScreen doubleMoonView, @NonNull AppCompatImageView drawerHandle,
      @NonNull AppCompatImageButton miniPlayerSkipTrackButton,
      @NonNull AppCompatTextView previewingLabel, @NonNull ConstraintLayout remoteLayout,
      @NonNull AppCompatTextView soundNameTextView, @NonNull HBSeekBar soundSeekBar,
      @NonNull Space space1, @NonNull Space space2, @NonNull AppCompatTextView stepName,
      @NonNull AppCompatImageView stopPlayerButton) {
    this.rootView = rootView;
    this.colorNameTextView = colorNameTextView;
    this.colorSeekBar = colorSeekBar;
    this.doubleMoonView = doubleMoonView;
    this.drawerHandle = drawerHandle;
    this.miniPlayerSkipTrackButton = miniPlayerSkipTrackButton;
    this.previewingLabel = previewingLabel;
    this.remoteLayout = remoteLayout;
    this.soundNameTextView = soundNameTextView;
    this.soundSeekBar = soundSeekBar;
    this.space1 = space1;
    this.space2 = space2;
    this.stepName = stepName;
    this.stopPlayerButton = stopPlayerButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetRestoreRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: there is no parent, the root is not attached, and it gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetRestoreRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout params only. Attachment happens in the next step, so the view
    // returned is always the layout root.
    View root = inflater.inflate(R.layout.bottom_sheet_restore_remote, parent, false);
    // When attachToParent is true, a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetRestoreRemoteBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Labeled block. Any break leaves id set to the lookup that failed. For example, if stepName
    // is missing, every earlier lookup passes, id holds R.id.stepName when the break fires, and
    // the exception message names stepName.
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

      id = R.id.miniPlayerSkipTrackButton;
      AppCompatImageButton miniPlayerSkipTrackButton = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerSkipTrackButton == null) {
        break missingId;
      }

      id = R.id.previewingLabel;
      AppCompatTextView previewingLabel = ViewBindings.findChildViewById(rootView, id);
      if (previewingLabel == null) {
        break missingId;
      }

      // This step has no lookup and no null check, because the root itself is remoteLayout. id is
      // left at R.id.previewingLabel, so this step can never reach the missing-id path. The cast
      // throws ClassCastException before the remaining lookups if the root is not a
      // ConstraintLayout.
      ConstraintLayout remoteLayout = (ConstraintLayout) rootView;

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

      id = R.id.space1;
      Space space1 = ViewBindings.findChildViewById(rootView, id);
      if (space1 == null) {
        break missingId;
      }

      id = R.id.space2;
      Space space2 = ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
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

      // rootView is cast again for the root field, so the root and remoteLayout refer to the same
      // ConstraintLayout.
      return new BottomSheetRestoreRemoteBinding((ConstraintLayout) rootView, colorNameTextView,
          colorSeekBar, doubleMoonView, drawerHandle, miniPlayerSkipTrackButton, previewingLabel,
          remoteLayout, soundNameTextView, soundSeekBar, space1, space2, stepName, stopPlayerButton);
    }
    // Runs only after a break, so id names the first child that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
