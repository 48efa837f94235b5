/*
 * Gives typed access to the four child views of the routine summary step layout, using the parent
 * view itself as the binding root. inflate adds the layout's views straight into the given parent
 * and then calls bind on that parent, so getRoot returns the parent rather than a newly inflated
 * child. bind looks the children up one at a time and stops at the first id it cannot find,
 * throwing with that id's resource name.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.restore.widget.DoubleMoonView;

import java.util.Objects;

public final class ViewRoutineSummaryStepBinding implements ViewBinding {
  /**
   * After inflate this is the caller's parent, because bind receives the parent and not an
   * inflated child.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final DoubleMoonView doubleMoonView;

  @NonNull
  public final AppCompatTextView stepDescriptionTextView;

  @NonNull
  public final AppCompatTextView stepDurationTextView;

  @NonNull
  public final AppCompatTextView stepNameTextView;

  private ViewRoutineSummaryStepBinding(@NonNull View rootView,
      @NonNull DoubleMoonView doubleMoonView,
      @NonNull AppCompatTextView stepDescriptionTextView,
      @NonNull AppCompatTextView stepDurationTextView,
      @NonNull AppCompatTextView stepNameTextView) {
    this.rootView = rootView;
    this.doubleMoonView = doubleMoonView;
    this.stepDescriptionTextView = stepDescriptionTextView;
    this.stepDurationTextView = stepDurationTextView;
    this.stepNameTextView = stepNameTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRoutineSummaryStepBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent, LayoutInflater attaches the inflated views to it; the returned view
    // is ignored because bind searches the parent.
    inflater.inflate(R.layout.view_routine_summary_step, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewRoutineSummaryStepBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it still names the view that was
    // missing.
    int id;
    // Any break skips the constructor and falls through to the error below, and the lookup order
    // decides which id is reported: if only stepDurationTextView is absent, id is left at
    // R.id.stepDurationTextView.
    missingId: {
      id = R.id.doubleMoonView;
      DoubleMoonView doubleMoonView = ViewBindings.findChildViewById(rootView, id);
      if (doubleMoonView == null) {
        break missingId;
      }

      id = R.id.stepDescriptionTextView;
      AppCompatTextView stepDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.stepDurationTextView;
      AppCompatTextView stepDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepDurationTextView == null) {
        break missingId;
      }

      id = R.id.stepNameTextView;
      AppCompatTextView stepNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepNameTextView == null) {
        break missingId;
      }

      return new ViewRoutineSummaryStepBinding(rootView, doubleMoonView, stepDescriptionTextView,
          stepDurationTextView, stepNameTextView);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message names
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
