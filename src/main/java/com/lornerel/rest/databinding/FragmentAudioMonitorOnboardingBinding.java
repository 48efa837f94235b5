/*
 * Binds the audio-monitor onboarding layout, which has a ConstraintLayout root, to typed
 * references for a nested ConstraintLayout, a button, an image, three text views and a Space. The
 * inflate overloads create the root view and pass it to bind. bind resolves each child by id in a
 * fixed order, tracking the current id so that a failure can report it. Only after all seven
 * lookups succeed does it call the private constructor, so every public field of a returned
 * binding is non-null.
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

public final class FragmentAudioMonitorOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout deviceListLayout;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final AppCompatImageView progressImageView;

  @NonNull
  public final AppCompatTextView recommendationsTextView;

  @NonNull
  public final Space space1;

  @NonNull
  public final AppCompatTextView subtitleTextView;

  @NonNull
  public final AppCompatTextView titleTextView;

  /**
   * Private, so instances come only from bind, which has already ensured that none of these
   * arguments is null.
   */
  private FragmentAudioMonitorOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout deviceListLayout, @NonNull MaterialButton nextButton,
      @NonNull AppCompatImageView progressImageView,
      @NonNull AppCompatTextView recommendationsTextView, @NonNull Space space1,
      @NonNull AppCompatTextView subtitleTextView, @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.deviceListLayout = deviceListLayout;
    this.nextButton = nextButton;
    this.progressImageView = progressImageView;
    this.recommendationsTextView = recommendationsTextView;
    this.space1 = space1;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  /**
   * Returns the ConstraintLayout that bind cast the layout root to, not the nested
   * deviceListLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAudioMonitorOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAudioMonitorOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is called with attach set to false, so it returns the layout's root rather than
    // parent. The parent still provides layout params, and the root is attached only if
    // attachToParent is true. In that case parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_audio_monitor_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAudioMonitorOnboardingBinding bind(@NonNull View rootView) {
    int id;
    // If several views are missing, only the first one in this order is reported, because the
    // block exits at the first null lookup.
    missingId: {
      id = R.id.deviceListLayout;
      ConstraintLayout deviceListLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceListLayout == null) {
        break missingId;
      }

      id = R.id.nextButton;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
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

      // Even the spacer is a required view. Removing or renaming its id in the layout makes every
      // bind call fail at this step.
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

      // The root must be a ConstraintLayout. Otherwise the cast throws ClassCastException after
      // all the child lookups have succeeded.
      return new FragmentAudioMonitorOnboardingBinding((ConstraintLayout) rootView, deviceListLayout,
          nextButton, progressImageView, recommendationsTextView, space1, subtitleTextView,
          titleTextView);
    }
    // id still holds the value from the failed lookup. For example, if only subtitleTextView is
    // missing, its full resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
