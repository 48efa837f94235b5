/*
 * Binds the fragment_routine_step_duration layout, rooted in a ConstraintLayout, to typed fields
 * for its radio group and buttons, its hour and minute pickers and its title. Both inflate
 * overloads build the view tree and defer to bind, which resolves the seven required ids in
 * sequence. A miss at any step ends the sequence and becomes a NullPointerException naming that
 * id; otherwise a fully populated binding is returned.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.lornerel.rest.R;

public final class FragmentZalteLioDurationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three MaterialRadioButton fields and untilRadioGroup are bound independently by id; bind
   * does not check that the buttons sit inside the group.
   */
  @NonNull
  public final MaterialRadioButton durationButton;

  /**
   * hourPicker and minutePicker are handed over as found; no range or value is set on them here.
   */
  @NonNull
  public final NumberPicker hourPicker;

  @NonNull
  public final MaterialRadioButton indefinitelyButton;

  @NonNull
  public final NumberPicker minutePicker;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final RadioGroup untilRadioGroup;

  @NonNull
  public final MaterialRadioButton untilTrackEndsButton;

  private FragmentZalteLioDurationBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialRadioButton durationButton, @NonNull NumberPicker hourPicker,
      @NonNull MaterialRadioButton indefinitelyButton, @NonNull NumberPicker minutePicker,
      @NonNull AppCompatTextView titleTextView, @NonNull RadioGroup untilRadioGroup,
      @NonNull MaterialRadioButton untilTrackEndsButton) {
    this.rootView = rootView;
    this.durationButton = durationButton;
    this.hourPicker = hourPicker;
    this.indefinitelyButton = indefinitelyButton;
    this.minutePicker = minutePicker;
    this.titleTextView = titleTextView;
    this.untilRadioGroup = untilRadioGroup;
    this.untilTrackEndsButton = untilTrackEndsButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentZalteLioDurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: the returned root has no parent until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentZalteLioDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the branch below so that root is the inflated layout's root, not
    // parent; parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_routine_step_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentZalteLioDurationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.durationButton;
      // The generic lookup casts to MaterialRadioButton at this assignment, so an id bound to a
      // plain RadioButton or another class fails with ClassCastException.
      MaterialRadioButton durationButton = ViewBindings.findChildViewById(rootView, id);
      if (durationButton == null) {
        break missingId;
      }

      id = R.id.hourPicker;
      NumberPicker hourPicker = ViewBindings.findChildViewById(rootView, id);
      if (hourPicker == null) {
        break missingId;
      }

      id = R.id.indefinitelyButton;
      MaterialRadioButton indefinitelyButton = ViewBindings.findChildViewById(rootView, id);
      if (indefinitelyButton == null) {
        break missingId;
      }

      id = R.id.minutePicker;
      NumberPicker minutePicker = ViewBindings.findChildViewById(rootView, id);
      if (minutePicker == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.untilRadioGroup;
      RadioGroup untilRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (untilRadioGroup == null) {
        break missingId;
      }

      id = R.id.untilTrackEndsButton;
      MaterialRadioButton untilTrackEndsButton = ViewBindings.findChildViewById(rootView, id);
      if (untilTrackEndsButton == null) {
        break missingId;
      }

      // Requires the supplied rootView to be a ConstraintLayout; reached only after all seven
      // lookups return non-null views.
      return new FragmentZalteLioDurationBinding((ConstraintLayout) rootView, durationButton,
          hourPicker, indefinitelyButton, minutePicker, titleTextView, untilRadioGroup,
          untilTrackEndsButton);
    }
    // For example, with durationButton, hourPicker and indefinitelyButton found but minutePicker
    // missing, the break leaves id at R.id.minutePicker and the remaining three lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
