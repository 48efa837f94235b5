/*
 * Holds typed references to the views of R.layout.fragment_rest_mini_hardware_onboarding, so
 * callers read fields instead of looking views up by id. A caller gets an instance from inflate,
 * which inflates the layout and passes its root to bind, or calls bind directly on a view inflated
 * elsewhere. bind looks up each required child once, in a fixed order. It either returns a binding
 * with every field filled or throws with the name of the first id it could not find, so no field
 * of a built instance is null. The root must be a ConstraintLayout, because bind casts it.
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

/**
 * Instances never change: every field is final and is set once by the private constructor, and
 * bind is the only caller of that constructor.
 */
public final class FragmentEvvaVikHardwareOnboardingBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, handed out through getRoot rather than exposed as a public
   * field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView bulletOneTextView;

  @NonNull
  public final AppCompatTextView bulletThreeTextView;

  @NonNull
  public final AppCompatTextView bulletTwoTextView;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final Space space1;

  @NonNull
  public final AppCompatTextView stepNameTextView;

  @NonNull
  public final AppCompatTextView stepOneTextView;

  @NonNull
  public final AppCompatTextView stepThreeTextView;

  @NonNull
  public final AppCompatTextView stepTwoTextView;

  @NonNull
  public final AppCompatImageView tapEvvaVikImageView;

  @NonNull
  public final AppCompatTextView titleTextView;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument was
   * found.
   */
  private FragmentEvvaVikHardwareOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView bulletOneTextView, @NonNull AppCompatTextView bulletThreeTextView,
      @NonNull AppCompatTextView bulletTwoTextView, @NonNull AppCompatImageButton closeButton,
      @NonNull MaterialButton continueButton, @NonNull Space space1,
      @NonNull AppCompatTextView stepNameTextView, @NonNull AppCompatTextView stepOneTextView,
      @NonNull AppCompatTextView stepThreeTextView, @NonNull AppCompatTextView stepTwoTextView,
      @NonNull AppCompatImageView tapEvvaVikImageView, @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.bulletOneTextView = bulletOneTextView;
    this.bulletThreeTextView = bulletThreeTextView;
    this.bulletTwoTextView = bulletTwoTextView;
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.space1 = space1;
    this.stepNameTextView = stepNameTextView;
    this.stepOneTextView = stepOneTextView;
    this.stepThreeTextView = stepThreeTextView;
    this.stepTwoTextView = stepTwoTextView;
    this.tapEvvaVikImageView = tapEvvaVikImageView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEvvaVikHardwareOnboardingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEvvaVikHardwareOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, so the returned view is the layout's own
    // top view and not the parent, which is what bind needs. The parent is still passed so that it
    // can supply the layout params.
    View root = inflater.inflate(R.layout.fragment_rest_mini_hardware_onboarding, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null when attachToParent is true, since addView is called
      // on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEvvaVikHardwareOnboardingBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing the error names the earliest
      // one. For example, if both closeButton and titleTextView are absent, closeButton is
      // reported.
      id = R.id.bulletOneTextView;
      AppCompatTextView bulletOneTextView = ViewBindings.findChildViewById(rootView, id);
      if (bulletOneTextView == null) {
        break missingId;
      }

      id = R.id.bulletThreeTextView;
      AppCompatTextView bulletThreeTextView = ViewBindings.findChildViewById(rootView, id);
      if (bulletThreeTextView == null) {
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

      id = R.id.stepNameTextView;
      AppCompatTextView stepNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepNameTextView == null) {
        break missingId;
      }

      id = R.id.stepOneTextView;
      AppCompatTextView stepOneTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepOneTextView == null) {
        break missingId;
      }

      id = R.id.stepThreeTextView;
      AppCompatTextView stepThreeTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepThreeTextView == null) {
        break missingId;
      }

      id = R.id.stepTwoTextView;
      AppCompatTextView stepTwoTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepTwoTextView == null) {
        break missingId;
      }

      id = R.id.tapEvvaVikImageView;
      AppCompatImageView tapEvvaVikImageView = ViewBindings.findChildViewById(rootView, id);
      if (tapEvvaVikImageView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a ConstraintLayout; any other root type
      // throws ClassCastException here instead of the missing-view error.
      return new FragmentEvvaVikHardwareOnboardingBinding((ConstraintLayout) rootView,
          bulletOneTextView, bulletThreeTextView, bulletTwoTextView, closeButton, continueButton,
          space1, stepNameTextView, stepOneTextView, stepThreeTextView, stepTwoTextView,
          tapEvvaVikImageView, titleTextView);
    }
    // Reached only through a break, with id still holding the resource id that was not found.
    // getResourceName turns it into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
