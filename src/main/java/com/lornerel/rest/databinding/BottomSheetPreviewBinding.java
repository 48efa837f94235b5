/*
 * Holds typed references to the children of the bottom_sheet_preview layout, whose root is a
 * ConstraintLayout. inflate builds the layout and hands its root to bind. bind looks up each
 * required child by id in a fixed order, then either builds the binding through the private
 * constructor or throws an exception naming the first id it could not find. The instance keeps no
 * other state: getRoot exposes the root, and final public fields expose the children.
 */
package com.lornerel.rest.databinding;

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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lornerel.rest.R;

public final class BottomSheetPreviewBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is private and read only through getRoot, which returns it
   * typed as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final AppCompatTextView contentTextView;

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
   * The constructor is private, so every instance comes through bind, where each argument has
   * already been checked for null.
   */
  private BottomSheetPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton closeButton, @NonNull AppCompatTextView contentTextView,
      @NonNull Group currentlyPreviewingGroup, @NonNull Group donePreviewingGroup,
      @NonNull AppCompatImageView logoImageView, @NonNull AppCompatButton playAgainButton,
      @NonNull AppCompatImageView playAgainImageView,
      @NonNull ConstraintLayout playAgainSubscriberView,
      @NonNull AppCompatTextView playAgainTextView, @NonNull LottieAnimationView playingAnimation,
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

  @NonNull
  public static BottomSheetPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached anywhere and gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params from the
    // parent while leaving the attachment to the next step. The returned view is therefore the
    // layout root, not the parent.
    View root = inflater.inflate(R.layout.bottom_sheet_preview, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the freshly inflated root, so every lookup searches this new view tree.
    return bind(root);
  }

  @NonNull
  public static BottomSheetPreviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // This is a labeled block. A successful run returns from inside it, and any break jumps to the
    // error path after it with id still holding the id of the failed lookup. For example, if
    // logoImageView is absent, the first four lookups succeed, id is set to R.id.logoImageView,
    // the break fires, and the exception message names that id.
    missingId: {
      id = R.id.closeButton;
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.contentTextView;
      AppCompatTextView contentTextView = ViewBindings.findChildViewById(rootView, id);
      if (contentTextView == null) {
        break missingId;
      }

      id = R.id.currentlyPreviewingGroup;
      Group currentlyPreviewingGroup = ViewBindings.findChildViewById(rootView, id);
      if (currentlyPreviewingGroup == null) {
        break missingId;
      }

      id = R.id.donePreviewingGroup;
      Group donePreviewingGroup = ViewBindings.findChildViewById(rootView, id);
      if (donePreviewingGroup == null) {
        break missingId;
      }

      id = R.id.logoImageView;
      AppCompatImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.playAgainButton;
      AppCompatButton playAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (playAgainButton == null) {
        break missingId;
      }

      id = R.id.playAgainImageView;
      AppCompatImageView playAgainImageView = ViewBindings.findChildViewById(rootView, id);
      if (playAgainImageView == null) {
        break missingId;
      }

      id = R.id.playAgainSubscriberView;
      ConstraintLayout playAgainSubscriberView = ViewBindings.findChildViewById(rootView, id);
      if (playAgainSubscriberView == null) {
        break missingId;
      }

      id = R.id.playAgainTextView;
      AppCompatTextView playAgainTextView = ViewBindings.findChildViewById(rootView, id);
      if (playAgainTextView == null) {
        break missingId;
      }

      id = R.id.playingAnimation;
      LottieAnimationView playingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (playingAnimation == null) {
        break missingId;
      }

      id = R.id.previewProgressBar;
      CircularProgressIndicator previewProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (previewProgressBar == null) {
        break missingId;
      }

      id = R.id.previewingTextView;
      AppCompatTextView previewingTextView = ViewBindings.findChildViewById(rootView, id);
      if (previewingTextView == null) {
        break missingId;
      }

      id = R.id.startTrialButton;
      AppCompatButton startTrialButton = ViewBindings.findChildViewById(rootView, id);
      if (startTrialButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast requires the given root to be a ConstraintLayout. Any other view type throws
      // ClassCastException here, even though all lookups have succeeded.
      return new BottomSheetPreviewBinding((ConstraintLayout) rootView, closeButton, contentTextView,
          currentlyPreviewingGroup, donePreviewingGroup, logoImageView, playAgainButton,
          playAgainImageView, playAgainSubscriberView, playAgainTextView, playingAnimation,
          previewProgressBar, previewingTextView, startTrialButton, titleTextView);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, so the message names exactly one view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
