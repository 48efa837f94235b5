/*
 * Finds the six child views of the routine edit step layout, namely a DoubleMoonView, a drag
 * indicator image, a premium label, duration and name texts and a material enable switch, and
 * keeps them as final fields. inflate attaches the layout to a required parent and binds that
 * parent. bind resolves the views in field order and throws at the first one missing, naming its
 * resource. There is no observable state; callers set text, checked state and listeners on the
 * fields directly.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.restore.widget.DoubleMoonView;

import java.util.Objects;

public final class ViewRoutineEditStepBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final DoubleMoonView doubleMoonView;

  @NonNull
  public final AppCompatImageView dragIndicatorImageView;

  @NonNull
  public final AppCompatTextView premiumTextView;

  @NonNull
  public final AppCompatTextView stepDurationTextView;

  @NonNull
  public final SwitchMaterial stepEnableBtn;

  @NonNull
  public final AppCompatTextView stepNameTextView;

  /**
   * Private, so instances exist only after bind has found every view; all six fields are non-null.
   */
  private ViewRoutineEditStepBinding(@NonNull View rootView, @NonNull DoubleMoonView doubleMoonView,
      @NonNull AppCompatImageView dragIndicatorImageView, @NonNull AppCompatTextView premiumTextView,
      @NonNull AppCompatTextView stepDurationTextView, @NonNull SwitchMaterial stepEnableBtn,
      @NonNull AppCompatTextView stepNameTextView) {
    this.rootView = rootView;
    this.doubleMoonView = doubleMoonView;
    this.dragIndicatorImageView = dragIndicatorImageView;
    this.premiumTextView = premiumTextView;
    this.stepDurationTextView = stepDurationTextView;
    this.stepEnableBtn = stepEnableBtn;
    this.stepNameTextView = stepNameTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRoutineEditStepBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent must be non-null because the layout's views are added straight into it and it becomes
    // the root that bind searches.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_routine_edit_step, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewRoutineEditStepBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id first, so a break leaves id pointing at the missing view. If
    // dragIndicatorImageView and stepEnableBtn are both absent, dragIndicatorImageView is the one
    // reported, since it is checked earlier.
    missingId: {
      id = R.id.doubleMoonView;
      DoubleMoonView doubleMoonView = ViewBindings.findChildViewById(rootView, id);
      if (doubleMoonView == null) {
        break missingId;
      }

      id = R.id.dragIndicatorImageView;
      AppCompatImageView dragIndicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (dragIndicatorImageView == null) {
        break missingId;
      }

      id = R.id.premiumTextView;
      AppCompatTextView premiumTextView = ViewBindings.findChildViewById(rootView, id);
      if (premiumTextView == null) {
        break missingId;
      }

      id = R.id.stepDurationTextView;
      AppCompatTextView stepDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepDurationTextView == null) {
        break missingId;
      }

      id = R.id.stepEnableBtn;
      // The switch is looked up as SwitchMaterial; the generic findChildViewById result is cast to
      // that type on assignment.
      SwitchMaterial stepEnableBtn = ViewBindings.findChildViewById(rootView, id);
      if (stepEnableBtn == null) {
        break missingId;
      }

      id = R.id.stepNameTextView;
      AppCompatTextView stepNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepNameTextView == null) {
        break missingId;
      }

      return new ViewRoutineEditStepBinding(rootView, doubleMoonView, dragIndicatorImageView,
          premiumTextView, stepDurationTextView, stepEnableBtn, stepNameTextView);
    }
    // Converts the recorded id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
