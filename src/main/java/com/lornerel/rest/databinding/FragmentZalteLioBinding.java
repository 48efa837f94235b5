/*
 * Gives typed access to fragment_routine_step: a step name input, two HBSeekBar controls with
 * their name labels and values, a preview button, a step-until row and an explanation text. Both
 * inflate overloads end in bind, which walks fourteen ids in a fixed order and throws on the first
 * one absent, so a holder never carries a null field.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

/**
 * Holds the views of fragment_routine_step. zalteLioLayout and getRoot() are the same
 * LinearLayout, and every other field is a descendant found by id.
 */
public final class FragmentZalteLioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView colorNameLabel;

  @NonNull
  public final AppCompatTextView colorNameTextView;

  /**
   * HBSeekBar comes from the feature.remote.widget package; a plain SeekBar under this id would
   * fail the typed assignment in bind.
   */
  @NonNull
  public final HBSeekBar colorSeekBar;

  @NonNull
  public final AppCompatButton previewButton;

  @NonNull
  public final LinearLayout zalteLioLayout;

  @NonNull
  public final AppCompatTextView soundNameLabel;

  @NonNull
  public final AppCompatTextView soundNameTextView;

  @NonNull
  public final HBSeekBar soundSeekBar;

  @NonNull
  public final TextInputEditText stepNameEditText;

  @NonNull
  public final TextInputLayout stepNameInputLayout;

  @NonNull
  public final AppCompatTextView stepNameLabel;

  /**
   * Typed as plain View, so any view class with this id satisfies bind.
   */
  @NonNull
  public final View stepUntilDivider;

  @NonNull
  public final AppCompatTextView stepUntilLabel;

  @NonNull
  public final AppCompatTextView stepUntilTextView;

  @NonNull
  public final AppCompatTextView windDownExplanation;

  /**
   * Private, so instances exist only through bind, after every lookup has succeeded.
   */
  private FragmentZalteLioBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView colorNameLabel, @NonNull AppCompatTextView colorNameTextView,
      @NonNull HBSeekBar colorSeekBar, @NonNull AppCompatButton previewButton,
      @NonNull LinearLayout zalteLioLayout, @NonNull AppCompatTextView soundNameLabel,
      @NonNull AppCompatTextView soundNameTextView, @NonNull HBSeekBar soundSeekBar,
      @NonNull TextInputEditText stepNameEditText,
      @NonNull TextInputLayout stepNameInputLayout, @NonNull AppCompatTextView stepNameLabel,
      @NonNull View stepUntilDivider, @NonNull AppCompatTextView stepUntilLabel,
      @NonNull AppCompatTextView stepUntilTextView, @NonNull AppCompatTextView windDownExplanation) {
    this.rootView = rootView;
    this.colorNameLabel = colorNameLabel;
    this.colorNameTextView = colorNameTextView;
    this.colorSeekBar = colorSeekBar;
    this.previewButton = previewButton;
    this.zalteLioLayout = zalteLioLayout;
    this.soundNameLabel = soundNameLabel;
    this.soundNameTextView = soundNameTextView;
    this.soundSeekBar = soundSeekBar;
    this.stepNameEditText = stepNameEditText;
    this.stepNameInputLayout = stepNameInputLayout;
    this.stepNameLabel = stepNameLabel;
    this.stepUntilDivider = stepUntilDivider;
    this.stepUntilLabel = stepUntilLabel;
    this.stepUntilTextView = stepUntilTextView;
    this.windDownExplanation = windDownExplanation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentZalteLioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentZalteLioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates fragment_routine_step with attachToRoot false; parent, if given, only supplies
    // layout params for the LinearLayout root.
    View root = inflater.inflate(R.layout.fragment_routine_step, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException; the root is added
      // before bind, so it stays attached even if bind then throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs fifteen steps in field order: fourteen are lookups that can break out of the labeled
   * block, while zalteLioLayout is taken from the root directly.
   */
  @NonNull
  public static FragmentZalteLioBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.colorNameLabel;
      AppCompatTextView colorNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (colorNameLabel == null) {
        break missingId;
      }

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

      id = R.id.previewButton;
      AppCompatButton previewButton = ViewBindings.findChildViewById(rootView, id);
      if (previewButton == null) {
        break missingId;
      }

      // No id is assigned before this cast, so a root that is not a LinearLayout throws
      // ClassCastException here, after the first four lookups have passed.
      LinearLayout zalteLioLayout = (LinearLayout) rootView;

      id = R.id.soundNameLabel;
      AppCompatTextView soundNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (soundNameLabel == null) {
        break missingId;
      }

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

      id = R.id.stepNameEditText;
      // stepNameEditText is looked up before stepNameInputLayout, so if both are missing, the edit
      // text's id is the one reported.
      TextInputEditText stepNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (stepNameEditText == null) {
        break missingId;
      }

      id = R.id.stepNameInputLayout;
      TextInputLayout stepNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (stepNameInputLayout == null) {
        break missingId;
      }

      id = R.id.stepNameLabel;
      AppCompatTextView stepNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (stepNameLabel == null) {
        break missingId;
      }

      id = R.id.stepUntilDivider;
      View stepUntilDivider = ViewBindings.findChildViewById(rootView, id);
      if (stepUntilDivider == null) {
        break missingId;
      }

      id = R.id.stepUntilLabel;
      AppCompatTextView stepUntilLabel = ViewBindings.findChildViewById(rootView, id);
      if (stepUntilLabel == null) {
        break missingId;
      }

      id = R.id.stepUntilTextView;
      AppCompatTextView stepUntilTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepUntilTextView == null) {
        break missingId;
      }

      id = R.id.windDownExplanation;
      AppCompatTextView windDownExplanation = ViewBindings.findChildViewById(rootView, id);
      if (windDownExplanation == null) {
        break missingId;
      }

      // The root is passed twice: once cast as the root and once as the already cast
      // zalteLioLayout.
      return new FragmentZalteLioBinding((LinearLayout) rootView, colorNameLabel,
          colorNameTextView, colorSeekBar, previewButton, zalteLioLayout, soundNameLabel,
          soundNameTextView, soundSeekBar, stepNameEditText, stepNameInputLayout, stepNameLabel,
          stepUntilDivider, stepUntilLabel, stepUntilTextView, windDownExplanation);
    }
    // Example: if colorNameLabel is found but colorNameTextView is not, id is still
    // R.id.colorNameTextView, and its qualified resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
