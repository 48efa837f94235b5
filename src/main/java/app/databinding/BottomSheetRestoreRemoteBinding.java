/*
 * Binds the restore bottom sheet's views by id: labels, two HBSeekBar controls, a
 * DoubleMoonViewFullScreen, a drawer handle, player buttons and two spacers. inflate loads the
 * layout detached, optionally adds it to the parent, then calls bind. bind checks twelve required
 * children in declaration order and throws naming the first missing one. The root and container
 * refer to the same ConstraintLayout, so either can be used for the sheet as a whole.
 */
package app.databinding;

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
  @NonNull
  private final ConstraintLayout root;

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
   * Not looked up by id: bind assigns the root view itself, so container and getRoot() return the
   * same object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatTextView soundNameTextView;

  @NonNull
  public final HBSeekBar soundSeekBar;

  @NonNull
  public final Space spaceFirst;

  @NonNull
  public final Space spaceSecond;

  @NonNull
  public final AppCompatTextView stepName;

  @NonNull
  public final AppCompatImageView stopPlayerButton;

  private BottomSheetRestoreRemoteBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatTextView colorNameTextView, @NonNull HBSeekBar colorSeekBar,
      @NonNull DoubleMoonViewFullScreen doubleMoonView, @NonNull AppCompatImageView drawerHandle,
      @NonNull AppCompatImageButton miniPlayerSkipTrackButton,
      @NonNull AppCompatTextView previewingLabel, @NonNull ConstraintLayout container,
      @NonNull AppCompatTextView soundNameTextView, @NonNull HBSeekBar soundSeekBar,
      @NonNull Space spaceFirst, @NonNull Space spaceSecond, @NonNull AppCompatTextView stepName,
      @NonNull AppCompatImageView stopPlayerButton) {
    this.root = root;
    this.colorNameTextView = colorNameTextView;
    this.colorSeekBar = colorSeekBar;
    this.doubleMoonView = doubleMoonView;
    this.drawerHandle = drawerHandle;
    this.miniPlayerSkipTrackButton = miniPlayerSkipTrackButton;
    this.previewingLabel = previewingLabel;
    this.container = container;
    this.soundNameTextView = soundNameTextView;
    this.soundSeekBar = soundSeekBar;
    this.spaceFirst = spaceFirst;
    this.spaceSecond = spaceSecond;
    this.stepName = stepName;
    this.stopPlayerButton = stopPlayerButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * There is no single-argument overload here; pass a null parent with attachToParent false to get
   * a detached sheet.
   */
  @NonNull
  public static BottomSheetRestoreRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_restore_remote, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetRestoreRemoteBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.colorNameTextView;
      AppCompatTextView colorNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (colorNameTextView == null) {
        break missingId;
      }

      id = R.id.colorSeekBar;
      // The lookup infers HBSeekBar from the variable's type. A view with this id but another type
      // fails with ClassCastException, not with the missing-view message.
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

      // Taken from rootView rather than searched, so it cannot fail and does not touch id.
      // Failures after this point are still reported correctly because each later lookup sets id
      // first.
      ConstraintLayout container = (ConstraintLayout) rootView;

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

      // The fields spaceFirst and spaceSecond map to the layout ids space1 and space2, so a rename
      // on either side has to keep this pairing.
      id = R.id.space1;
      Space spaceFirst = ViewBindings.findChildViewById(rootView, id);
      if (spaceFirst == null) {
        break missingId;
      }

      id = R.id.space2;
      Space spaceSecond = ViewBindings.findChildViewById(rootView, id);
      if (spaceSecond == null) {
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

      // Arguments follow the constructor's parameter order. The two HBSeekBar and two Space
      // arguments share types, so swapping them would compile but bind the wrong views.
      return new BottomSheetRestoreRemoteBinding((ConstraintLayout) rootView, colorNameTextView,
          colorSeekBar, doubleMoonView, drawerHandle, miniPlayerSkipTrackButton, previewingLabel,
          container, soundNameTextView, soundSeekBar, spaceFirst, spaceSecond, stepName,
          stopPlayerButton);
    }
    // id is the last value assigned before the break. For example, when soundSeekBar is absent it
    // holds the soundSeekBar id, even though colorSeekBar, of the same type, was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
