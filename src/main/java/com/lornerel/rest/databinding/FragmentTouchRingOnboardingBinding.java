/*
 * Wraps the fragment_touch_ring_onboarding layout in an object whose public final fields point at
 * its eight required child views, one of them a nested ConstraintLayout and one a Space. The
 * inflate variants create the view tree and pass it to bind. bind resolves the ids in a fixed
 * sequence, stops at the first miss and reports it by resource name. Otherwise it returns a
 * binding whose fields stay fixed for its whole life.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class FragmentTouchRingOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested ConstraintLayout found by id, distinct from rootView, which bind takes from its
   * argument and casts instead of looking up.
   */
  @NonNull
  public final ConstraintLayout deviceListLayout;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final AppCompatImageView overlayImageView;

  @NonNull
  public final AppCompatImageView progressImageView;

  @NonNull
  public final AppCompatTextView recommendationsTextView;

  /**
   * Even the Space is required: a layout without space1 makes bind throw.
   */
  @NonNull
  public final Space space1;

  @NonNull
  public final AppCompatTextView subtitleTextView;

  @NonNull
  public final AppCompatTextView titleTextView;

  private FragmentTouchRingOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout deviceListLayout, @NonNull MaterialButton nextButton,
      @NonNull AppCompatImageView overlayImageView, @NonNull AppCompatImageView progressImageView,
      @NonNull AppCompatTextView recommendationsTextView, @NonNull Space space1,
      @NonNull AppCompatTextView subtitleTextView, @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.deviceListLayout = deviceListLayout;
    this.nextButton = nextButton;
    this.overlayImageView = overlayImageView;
    this.progressImageView = progressImageView;
    this.recommendationsTextView = recommendationsTextView;
    this.space1 = space1;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTouchRingOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTouchRingOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not asked to attach, because with attachment it would return parent; root
    // here is always the layout's own root view.
    View root = inflater.inflate(R.layout.fragment_touch_ring_onboarding, parent, false);
    if (attachToParent) {
      // parent must not be null on this branch.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTouchRingOnboardingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.deviceListLayout;
      // A ConstraintLayout is requested, so a view with this id of another class causes
      // ClassCastException from the generic lookup instead of the missing-view error.
      ConstraintLayout deviceListLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceListLayout == null) {
        break missingId;
      }

      id = R.id.nextButton;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.overlayImageView;
      AppCompatImageView overlayImageView = ViewBindings.findChildViewById(rootView, id);
      if (overlayImageView == null) {
        break missingId;
      }

      id = R.id.progressImageView;
      AppCompatImageView progressImageView = ViewBindings.findChildViewById(rootView, id);
      if (progressImageView == null) {
        break missingId;
      }

      id = R.id.recommendationsTextView;
      AppCompatTextView recommendationsTextView = ViewBindings.findChildViewById(rootView, id);
      if (recommendationsTextView == null) {
        break missingId;
      }

      id = R.id.space1;
      Space space1 = ViewBindings.findChildViewById(rootView, id);
      if (space1 == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      AppCompatTextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Every field is non-null at this point; the root cast still requires the top view of the
      // layout to be a ConstraintLayout.
      return new FragmentTouchRingOnboardingBinding((ConstraintLayout) rootView, deviceListLayout,
          nextButton, overlayImageView, progressImageView, recommendationsTextView, space1,
          subtitleTextView, titleTextView);
    }
    // Worked case: with the first four views present and recommendationsTextView absent, the fifth
    // check breaks out, id equals R.id.recommendationsTextView, and getResourceName turns it into
    // a name of the form package:id/recommendationsTextView for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
