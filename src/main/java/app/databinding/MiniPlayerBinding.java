/*
 * Binds the mini player layout: a ConstraintLayout root with color and sound labels, a
 * DoubleMoonView, skip and stop buttons and a Space. inflate creates the view unattached, adds it
 * to the parent on request and passes it to bind; no parent-less overload exists here. bind finds
 * six children by id in a fixed order and stops at the first absent one. It uses the root itself
 * as miniPlayerLayout.
 */
package app.databinding;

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

public final class MiniPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView colorContentLabel;

  @NonNull
  public final DoubleMoonView doubleMoonView;

  /**
   * Points at the same ConstraintLayout as rootView, since bind assigns the root to both.
   */
  @NonNull
  public final ConstraintLayout miniPlayerLayout;

  @NonNull
  public final AppCompatImageButton miniPlayerSkipTrackButton;

  @NonNull
  public final AppCompatImageButton miniPlayerStopButton;

  @NonNull
  public final AppCompatTextView soundContentLabel;

  /**
   * Held like the other views, so bind throws if the layout drops this Space, even though it draws
   * nothing.
   */
  @NonNull
  public final Space space;

  private MiniPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView colorContentLabel, @NonNull DoubleMoonView doubleMoonView,
      @NonNull ConstraintLayout miniPlayerLayout,
      @NonNull AppCompatImageButton miniPlayerSkipTrackButton,
      @NonNull AppCompatImageButton miniPlayerStopButton,
      @NonNull AppCompatTextView soundContentLabel, @NonNull Space space) {
    this.rootView = rootView;
    this.colorContentLabel = colorContentLabel;
    this.doubleMoonView = doubleMoonView;
    this.miniPlayerLayout = miniPlayerLayout;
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
  public static MiniPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the binding, not the inflater, decides whether to add
    // the view; passing true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.view_mini_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MiniPlayerBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below with its id.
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

      // No lookup is needed because the root is the layout itself; id still holds doubleMoonView's
      // id but is read only if a later lookup overwrites it and fails.
      ConstraintLayout miniPlayerLayout = (ConstraintLayout) rootView;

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
      // Last lookup; if it fails, the error names space after all five earlier views were found.
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      // Casting rootView again throws ClassCastException if the layout root is another view type,
      // though the earlier cast for miniPlayerLayout would throw first.
      return new MiniPlayerBinding((ConstraintLayout) rootView, colorContentLabel, doubleMoonView,
          miniPlayerLayout, miniPlayerSkipTrackButton, miniPlayerStopButton, soundContentLabel,
          space);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
