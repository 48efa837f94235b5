/*
 * Holds typed references to the views of the restore-alarm hardware onboarding layout. The inflate
 * overloads inflate that layout and hand its root to bind, which looks up nine children by id and
 * throws if any is absent, so a constructed instance always has all nine view fields non-null.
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

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class FragmentRestoreAlarmHardwareOnboardingBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the given view to ConstraintLayout, so binding a view of
   * another type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView bulletOneTextView;

  @NonNull
  public final AppCompatTextView bulletTwoTextView;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final Space space1;

  @NonNull
  public final AppCompatTextView stepOneTextView;

  @NonNull
  public final AppCompatTextView stepTwoTextView;

  @NonNull
  public final AppCompatImageView tapRestoreImageView;

  @NonNull
  public final AppCompatTextView titleTextView;

  /**
   * Private: instances come only from bind, which has already found every view.
   */
  private FragmentRestoreAlarmHardwareOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView bulletOneTextView, @NonNull AppCompatTextView bulletTwoTextView,
      @NonNull AppCompatImageButton closeButton, @NonNull MaterialButton continueButton,
      @NonNull Space space1, @NonNull AppCompatTextView stepOneTextView,
      @NonNull AppCompatTextView stepTwoTextView, @NonNull AppCompatImageView tapRestoreImageView,
      @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.bulletOneTextView = bulletOneTextView;
    this.bulletTwoTextView = bulletTwoTextView;
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.space1 = space1;
    this.stepOneTextView = stepOneTextView;
    this.stepTwoTextView = stepTwoTextView;
    this.tapRestoreImageView = tapRestoreImageView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRestoreAlarmHardwareOnboardingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the root is inflated without a parent to supply its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRestoreAlarmHardwareOnboardingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false, so the returned view is the layout root that bind
    // expects; when attachToParent is true it is added afterwards, and parent must then be
    // non-null or addView fails.
    View root = inflater.inflate(R.layout.fragment_restore_alarm_hardware_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRestoreAlarmHardwareOnboardingBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each lookup first stores its id, so a break leaves id naming the first view
    // that was not found; finding all nine returns from inside the block.
    missingId: {
      id = R.id.bulletOneTextView;
      AppCompatTextView bulletOneTextView = ViewBindings.findChildViewById(rootView, id);
      if (bulletOneTextView == null) {
        break missingId;
      }

      id = R.id.bulletTwoTextView;
      AppCompatTextView bulletTwoTextView = ViewBindings.findChildViewById(rootView, id);
      if (bulletTwoTextView == null) {
        break missingId;
      }

      id = R.id.closeButton;
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.continueButton;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.space1;
      Space space1 = ViewBindings.findChildViewById(rootView, id);
      if (space1 == null) {
        break missingId;
      }

      id = R.id.stepOneTextView;
      AppCompatTextView stepOneTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepOneTextView == null) {
        break missingId;
      }

      id = R.id.stepTwoTextView;
      AppCompatTextView stepTwoTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepTwoTextView == null) {
        break missingId;
      }

      id = R.id.tapRestoreImageView;
      AppCompatImageView tapRestoreImageView = ViewBindings.findChildViewById(rootView, id);
      if (tapRestoreImageView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new FragmentRestoreAlarmHardwareOnboardingBinding((ConstraintLayout) rootView,
          bulletOneTextView, bulletTwoTextView, closeButton, continueButton, space1,
          stepOneTextView, stepTwoTextView, tapRestoreImageView, titleTextView);
    }
    // Reached only after a break: the id becomes its resource name for the message, so a layout
    // lacking closeButton passes the first two lookups, fails the third, and reports closeButton's
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
