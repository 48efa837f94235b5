/*
 * Holds typed references to the fourteen required child views of the bottom_sheet_preview layout,
 * whose root is a ConstraintLayout. A caller either uses inflate, which inflates the layout,
 * optionally adds it to a parent and then hands the root to bind, or passes an already inflated
 * root straight to bind. bind looks up each child by id in a fixed order and stops at the first
 * one it cannot find, throwing a NullPointerException that names that id. It builds an instance
 * only when every lookup succeeds, and all fields are final, so a binding always holds the views
 * found at bind time.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lornerel.rest.R;

public final class BottomSheetPreviewBinding implements androidx.viewbinding.ViewBinding {
  /**
   * The object passed to bind, kept with its ConstraintLayout type so that getRoot needs no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final AppCompatTextView contentTextView;

  /**
   * A ConstraintLayout Group applies its visibility to all the views it references, so changing
   * this field or donePreviewingGroup shows or hides several views with one call.
   */
  @NonNull
  public final Group currentlyPreviewingGroup;

  @NonNull
  public final Group donePreviewingGroup;

  @NonNull
  public final AppCompatImageView logoImageView;

  @NonNull
  public final AppCompatButton playAgainButton;

  @NonNull
  public final AppCompatImageView playAgainImageView;

  @NonNull
  public final ConstraintLayout playAgainSubscriberView;

  @NonNull
  public final AppCompatTextView playAgainTextView;

  @NonNull
  public final LottieAnimationView playingAnimation;

  @NonNull
  public final CircularProgressIndicator previewProgressBar;

  @NonNull
  public final AppCompatTextView previewingTextView;

  @NonNull
  public final AppCompatButton startTrialButton;

  @NonNull
  public final AppCompatTextView titleTextView;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null before calling this.
   */
  private BottomSheetPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton closeButton, @NonNull AppCompatTextView contentTextView,
      @NonNull Group currentlyPreviewingGroup, @NonNull Group donePreviewingGroup,
      @NonNull AppCompatImageView logoImageView, @NonNull AppCompatButton playAgainButton,
      @NonNull AppCompatImageView playAgainImageView,
      @NonNull ConstraintLayout playAgainSubscriberView,
      @NonNull AppCompatTextView playAgainTextView,
      @NonNull LottieAnimationView playingAnimation,
      @NonNull CircularProgressIndicator previewProgressBar,
      @NonNull AppCompatTextView previewingTextView, @NonNull AppCompatButton startTrialButton,
      @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.contentTextView = contentTextView;
    this.currentlyPreviewingGroup = currentlyPreviewingGroup;
    this.donePreviewingGroup = donePreviewingGroup;
    this.logoImageView = logoImageView;
    this.playAgainButton = playAgainButton;
    this.playAgainImageView = playAgainImageView;
    this.playAgainSubscriberView = playAgainSubscriberView;
    this.playAgainTextView = playAgainTextView;
    this.playingAnimation = playingAnimation;
    this.previewProgressBar = previewProgressBar;
    this.previewingTextView = previewingTextView;
    this.startTrialButton = startTrialButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false even when attaching. The inflater then uses parent only to
   * build the root's layout params, inflate returns the layout root rather than parent, and the
   * root is added with addView afterwards. If attachToParent is true, parent must be non-null
   * because addView is called on it directly.
   */
  @NonNull
  public static BottomSheetPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The freshly inflated root goes through the same checks and exceptions as a direct bind call.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, or the cast before the constructor call throws
   * ClassCastException. The lookups run in a fixed order, so only the first missing view is
   * reported. For example, if playAgainButton and titleTextView are both absent, the checks stop
   * at playAgainButton and titleTextView is never searched for.
   */
  @NonNull
  public static BottomSheetPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    // A successful run returns from inside the block. The code after it is reached only through a
    // break, and at that point id still holds the lookup that failed.
    missingId: {
      id = R.id.closeButton;
      AppCompatImageButton closeButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.contentTextView;
      AppCompatTextView contentTextView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentTextView == null) {
        break missingId;
      }

      id = R.id.currentlyPreviewingGroup;
      Group currentlyPreviewingGroup = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (currentlyPreviewingGroup == null) {
        break missingId;
      }

      id = R.id.donePreviewingGroup;
      Group donePreviewingGroup = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (donePreviewingGroup == null) {
        break missingId;
      }

      id = R.id.logoImageView;
      AppCompatImageView logoImageView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.playAgainButton;
      AppCompatButton playAgainButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (playAgainButton == null) {
        break missingId;
      }

      id = R.id.playAgainImageView;
      AppCompatImageView playAgainImageView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (playAgainImageView == null) {
        break missingId;
      }

      id = R.id.playAgainSubscriberView;
      ConstraintLayout playAgainSubscriberView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (playAgainSubscriberView == null) {
        break missingId;
      }

      id = R.id.playAgainTextView;
      AppCompatTextView playAgainTextView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (playAgainTextView == null) {
        break missingId;
      }

      id = R.id.playingAnimation;
      LottieAnimationView playingAnimation = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (playingAnimation == null) {
        break missingId;
      }

      id = R.id.previewProgressBar;
      CircularProgressIndicator previewProgressBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (previewProgressBar == null) {
        break missingId;
      }

      id = R.id.previewingTextView;
      AppCompatTextView previewingTextView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (previewingTextView == null) {
        break missingId;
      }

      id = R.id.startTrialButton;
      AppCompatButton startTrialButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (startTrialButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new BottomSheetPreviewBinding((ConstraintLayout) rootView, closeButton, contentTextView,
          currentlyPreviewingGroup, donePreviewingGroup, logoImageView, playAgainButton,
          playAgainImageView, playAgainSubscriberView, playAgainTextView, playingAnimation,
          previewProgressBar, previewingTextView, startTrialButton, titleTextView);
    }
    // getResourceName returns the package:type/entry form, so a missing closeButton produces a
    // message ending in id/closeButton.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a layout that lacks a required view fails at bind time
    // rather than on the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
