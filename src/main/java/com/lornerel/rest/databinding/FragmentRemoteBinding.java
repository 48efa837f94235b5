/*
 * Wraps fragment_remote, a ConstraintLayout root, in a holder of typed references. The root holds
 * a bottom navigation bar, two HBSeekBar controls, several image and text views, a frame layout
 * and an included rating view. inflate creates the tree and passes it to bind. bind looks up ten
 * children by ID in field order and throws on the first one absent. The included rating_view is
 * wrapped through PromptRatingViewBinding.bind during that sequence, and remoteLayout is the root
 * itself rather than a looked-up child.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

/**
 * View binding for the {@code fragment_remote} layout.
 *
 * <p>Use {@link #inflate} to create the view or {@link #bind} to bind an existing one.
 */
public final class FragmentRemoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final HBSeekBar brightnessSeekBar;

  @NonNull
  public final AppCompatTextView eventIndicatorTextView;

  @NonNull
  public final FrameLayout moonLayout;

  @NonNull
  public final AppCompatImageView moonlight;

  @NonNull
  public final AppCompatImageView powerButton;

  /**
   * Holds a nested binding rather than a View, so the included layout's views are reached through
   * that binding's fields.
   */
  @NonNull
  public final PromptRatingViewBinding ratingView;

  /**
   * Same object getRoot returns, because bind fills it by casting the root.
   */
  @NonNull
  public final ConstraintLayout remoteLayout;

  @NonNull
  public final AppCompatImageView stars;

  @NonNull
  public final AppCompatImageView trackIndicatorView;

  @NonNull
  public final HBSeekBar volumeSeekBar;

  private FragmentRemoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNavigationView,
      @NonNull HBSeekBar brightnessSeekBar,
      @NonNull AppCompatTextView eventIndicatorTextView, @NonNull FrameLayout moonLayout,
      @NonNull AppCompatImageView moonlight,
      @NonNull AppCompatImageView powerButton, @NonNull PromptRatingViewBinding ratingView,
      @NonNull ConstraintLayout remoteLayout, @NonNull AppCompatImageView stars,
      @NonNull AppCompatImageView trackIndicatorView,
      @NonNull HBSeekBar volumeSeekBar) {
    this.rootView = rootView;
    this.bottomNavigationView = bottomNavigationView;
    this.brightnessSeekBar = brightnessSeekBar;
    this.eventIndicatorTextView = eventIndicatorTextView;
    this.moonLayout = moonLayout;
    this.moonlight = moonlight;
    this.powerButton = powerButton;
    this.ratingView = ratingView;
    this.remoteLayout = remoteLayout;
    this.stars = stars;
    this.trackIndicatorView = trackIndicatorView;
    this.volumeSeekBar = volumeSeekBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. attachToParent true then adds the view, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_remote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemoteBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break leaves it on the missing ID, which the
    // exception below names. If every view through powerButton is found but rating_view is not,
    // the message names rating_view.
    missingId: {
      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.brightnessSeekBar;
      HBSeekBar brightnessSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSeekBar == null) {
        break missingId;
      }

      id = R.id.eventIndicatorTextView;
      AppCompatTextView eventIndicatorTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventIndicatorTextView == null) {
        break missingId;
      }

      id = R.id.moonLayout;
      FrameLayout moonLayout = ViewBindings.findChildViewById(rootView, id);
      if (moonLayout == null) {
        break missingId;
      }

      id = R.id.moonlight;
      AppCompatImageView moonlight = ViewBindings.findChildViewById(rootView, id);
      if (moonlight == null) {
        break missingId;
      }

      id = R.id.powerButton;
      AppCompatImageView powerButton = ViewBindings.findChildViewById(rootView, id);
      if (powerButton == null) {
        break missingId;
      }

      id = R.id.rating_view;
      // Fetched as a plain View because it is an included layout. Its typed wrapper is made on the
      // next step.
      View ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }
      // The nested bind runs before stars, trackIndicatorView and volumeSeekBar are looked up. Any
      // exception it raises leaves this method at that point, and the remaining lookups never
      // happen.
      PromptRatingViewBinding binding_ratingView = PromptRatingViewBinding.bind(ratingView);

      // The root cast serves as remoteLayout. A root that is not a ConstraintLayout throws
      // ClassCastException here, after the earlier lookups have succeeded.
      ConstraintLayout remoteLayout = (ConstraintLayout) rootView;

      id = R.id.stars;
      AppCompatImageView stars = ViewBindings.findChildViewById(rootView, id);
      if (stars == null) {
        break missingId;
      }

      id = R.id.trackIndicatorView;
      AppCompatImageView trackIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (trackIndicatorView == null) {
        break missingId;
      }

      id = R.id.volumeSeekBar;
      HBSeekBar volumeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (volumeSeekBar == null) {
        break missingId;
      }

      return new FragmentRemoteBinding((ConstraintLayout) rootView, bottomNavigationView,
          brightnessSeekBar, eventIndicatorTextView, moonLayout, moonlight, powerButton,
          binding_ratingView, remoteLayout, stars, trackIndicatorView, volumeSeekBar);
    }
    // Converts the ID left in id into its resource name so the message identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
