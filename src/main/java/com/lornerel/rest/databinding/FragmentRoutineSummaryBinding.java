/*
 * Holds typed references to the views of the fragment_routine_summary layout, whose root is a
 * ConstraintLayout. Callers either inflate the layout through one of the two inflate methods,
 * which both end in bind, or pass an already inflated root straight to bind. bind looks up every
 * required child by id in a fixed order. It either builds the binding or throws naming the first
 * id it could not find, and once built the final fields never change.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.riot.widget.ProgramView;

public final class FragmentRoutineSummaryBinding implements ViewBinding {
  /**
   * The root handed to bind, kept private and exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  /**
   * The Guideline fields are bound like any other view, so the layout must declare left_guide,
   * right_guide and top_guide or bind fails.
   */
  @NonNull
  public final Guideline leftGuide;

  @NonNull
  public final AppCompatButton next;

  @NonNull
  public final ProgramView programBedtime;

  @NonNull
  public final ProgramView programStayAsleep;

  @NonNull
  public final ProgramView programWakeUp;

  @NonNull
  public final Guideline rightGuide;

  @NonNull
  public final TextView title;

  @NonNull
  public final Guideline topGuide;

  private FragmentRoutineSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull Guideline leftGuide, @NonNull AppCompatButton next,
      @NonNull ProgramView programBedtime, @NonNull ProgramView programStayAsleep,
      @NonNull ProgramView programWakeUp, @NonNull Guideline rightGuide, @NonNull TextView title,
      @NonNull Guideline topGuide) {
    this.rootView = rootView;
    this.description = description;
    this.leftGuide = leftGuide;
    this.next = next;
    this.programBedtime = programBedtime;
    this.programStayAsleep = programStayAsleep;
    this.programWakeUp = programWakeUp;
    this.rightGuide = rightGuide;
    this.title = title;
    this.topGuide = topGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoutineSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoutineSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here, even when attachToParent is true, makes LayoutInflater return the layout
    // root rather than parent, which is what bind needs; parent is still used for layout params.
    View root = inflater.inflate(R.layout.fragment_routine_summary, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoutineSummaryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.description;
      // findChildViewById is generic, so a view with this id but of another class fails with
      // ClassCastException at this assignment rather than with the missing-view error below.
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.left_guide;
      Guideline leftGuide = ViewBindings.findChildViewById(rootView, id);
      if (leftGuide == null) {
        break missingId;
      }

      id = R.id.next;
      AppCompatButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.program_bedtime;
      ProgramView programBedtime = ViewBindings.findChildViewById(rootView, id);
      if (programBedtime == null) {
        break missingId;
      }

      id = R.id.program_stay_asleep;
      ProgramView programStayAsleep = ViewBindings.findChildViewById(rootView, id);
      if (programStayAsleep == null) {
        break missingId;
      }

      id = R.id.program_wake_up;
      ProgramView programWakeUp = ViewBindings.findChildViewById(rootView, id);
      if (programWakeUp == null) {
        break missingId;
      }

      id = R.id.right_guide;
      Guideline rightGuide = ViewBindings.findChildViewById(rootView, id);
      if (rightGuide == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_guide;
      Guideline topGuide = ViewBindings.findChildViewById(rootView, id);
      if (topGuide == null) {
        break missingId;
      }

      // The cast requires the supplied root to be a ConstraintLayout; any other root type throws
      // ClassCastException even after all nine lookups succeed.
      return new FragmentRoutineSummaryBinding((ConstraintLayout) rootView, description, leftGuide,
          next, programBedtime, programStayAsleep, programWakeUp, rightGuide, title, topGuide);
    }
    // Reached only by a break, so id holds the first lookup that returned null. For example, if
    // description, left_guide and next exist but program_bedtime does not, id is
    // R.id.program_bedtime and the message ends with its full name of the form
    // package:id/program_bedtime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
