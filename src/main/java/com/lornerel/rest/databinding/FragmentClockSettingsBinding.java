/*
 * Gives typed access to the sixteen child views of the fragment_clock_settings layout, whose root
 * must be a ScrollView. An inflate overload inflates the layout, optionally attaches it to a
 * parent, then calls bind. bind resolves each child by ID and builds the instance through the
 * private constructor. The children include two SwitchCompat toggles, an HBSeekBar, three
 * MaterialRadioButton options with a RadioGroup, a plain divider View and several text views. Any
 * missing ID aborts binding with an exception naming that ID, so a returned binding has every
 * field set.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

public final class FragmentClockSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatTextView clock24HourLabel;

  @NonNull
  public final SwitchCompat clock24HourToggle;

  /**
   * Typed as HBSeekBar, so callers reach that class's own methods without casting.
   */
  @NonNull
  public final HBSeekBar clockBrightnessSeekBar;

  @NonNull
  public final AppCompatTextView clockDisclaimerTextView;

  @NonNull
  public final AppCompatTextView clockDisplayLabel;

  @NonNull
  public final SwitchCompat clockDisplayToggle;

  @NonNull
  public final MaterialRadioButton customRadioButton;

  /**
   * Declared as plain View, so whatever view class carries the divider ID satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final MaterialRadioButton neverRadioButton;

  @NonNull
  public final MaterialRadioButton routineRadioButton;

  @NonNull
  public final AppCompatTextView turnOffDisplayLabel;

  @NonNull
  public final AppCompatTextView turnOffLabel;

  @NonNull
  public final AppCompatTextView turnOffTextView;

  @NonNull
  public final AppCompatTextView turnOnLabel;

  @NonNull
  public final AppCompatTextView turnOnTextView;

  /**
   * Found by its own ID, like the radio buttons; bind does not check how the buttons and the group
   * are nested.
   */
  @NonNull
  public final RadioGroup whenTurnOffRadioGroup;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The argument order must match the call in bind: many neighboring parameters share a type, so a
   * swap would still compile and silently mix up fields.
   */
  private FragmentClockSettingsBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatTextView clock24HourLabel, @NonNull SwitchCompat clock24HourToggle,
      @NonNull HBSeekBar clockBrightnessSeekBar,
      @NonNull AppCompatTextView clockDisclaimerTextView,
      @NonNull AppCompatTextView clockDisplayLabel, @NonNull SwitchCompat clockDisplayToggle,
      @NonNull MaterialRadioButton customRadioButton, @NonNull View divider,
      @NonNull MaterialRadioButton neverRadioButton,
      @NonNull MaterialRadioButton routineRadioButton,
      @NonNull AppCompatTextView turnOffDisplayLabel, @NonNull AppCompatTextView turnOffLabel,
      @NonNull AppCompatTextView turnOffTextView, @NonNull AppCompatTextView turnOnLabel,
      @NonNull AppCompatTextView turnOnTextView, @NonNull RadioGroup whenTurnOffRadioGroup) {
    this.rootView = rootView;
    this.clock24HourLabel = clock24HourLabel;
    this.clock24HourToggle = clock24HourToggle;
    this.clockBrightnessSeekBar = clockBrightnessSeekBar;
    this.clockDisclaimerTextView = clockDisclaimerTextView;
    this.clockDisplayLabel = clockDisplayLabel;
    this.clockDisplayToggle = clockDisplayToggle;
    this.customRadioButton = customRadioButton;
    this.divider = divider;
    this.neverRadioButton = neverRadioButton;
    this.routineRadioButton = routineRadioButton;
    this.turnOffDisplayLabel = turnOffDisplayLabel;
    this.turnOffLabel = turnOffLabel;
    this.turnOffTextView = turnOffTextView;
    this.turnOnLabel = turnOnLabel;
    this.turnOnTextView = turnOnTextView;
    this.whenTurnOffRadioGroup = whenTurnOffRadioGroup;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClockSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root ends up detached and without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClockSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens separately through addView
    // below, and bind searches from the inflated root, not from the parent.
    View root = inflater.inflate(R.layout.fragment_clock_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClockSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its ID in id before the lookup. A null result breaks out of the block,
    // skips all remaining lookups and leaves id naming the view that was not found.
    missingId: {
      id = R.id.clock24HourLabel;
      AppCompatTextView clock24HourLabel = ViewBindings.findChildViewById(rootView, id);
      if (clock24HourLabel == null) {
        break missingId;
      }

      id = R.id.clock24HourToggle;
      SwitchCompat clock24HourToggle = ViewBindings.findChildViewById(rootView, id);
      if (clock24HourToggle == null) {
        break missingId;
      }

      id = R.id.clockBrightnessSeekBar;
      // findChildViewById's generic return type makes this assignment compile without a cast. If
      // the view under this ID is not an HBSeekBar, the implicit cast throws ClassCastException
      // instead of the missing-ID exception.
      HBSeekBar clockBrightnessSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (clockBrightnessSeekBar == null) {
        break missingId;
      }

      id = R.id.clockDisclaimerTextView;
      AppCompatTextView clockDisclaimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (clockDisclaimerTextView == null) {
        break missingId;
      }

      id = R.id.clockDisplayLabel;
      AppCompatTextView clockDisplayLabel = ViewBindings.findChildViewById(rootView, id);
      if (clockDisplayLabel == null) {
        break missingId;
      }

      id = R.id.clockDisplayToggle;
      SwitchCompat clockDisplayToggle = ViewBindings.findChildViewById(rootView, id);
      if (clockDisplayToggle == null) {
        break missingId;
      }

      id = R.id.customRadioButton;
      MaterialRadioButton customRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (customRadioButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.neverRadioButton;
      MaterialRadioButton neverRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (neverRadioButton == null) {
        break missingId;
      }

      id = R.id.routineRadioButton;
      MaterialRadioButton routineRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (routineRadioButton == null) {
        break missingId;
      }

      id = R.id.turnOffDisplayLabel;
      AppCompatTextView turnOffDisplayLabel = ViewBindings.findChildViewById(rootView, id);
      if (turnOffDisplayLabel == null) {
        break missingId;
      }

      id = R.id.turnOffLabel;
      AppCompatTextView turnOffLabel = ViewBindings.findChildViewById(rootView, id);
      if (turnOffLabel == null) {
        break missingId;
      }

      id = R.id.turnOffTextView;
      AppCompatTextView turnOffTextView = ViewBindings.findChildViewById(rootView, id);
      if (turnOffTextView == null) {
        break missingId;
      }

      id = R.id.turnOnLabel;
      AppCompatTextView turnOnLabel = ViewBindings.findChildViewById(rootView, id);
      if (turnOnLabel == null) {
        break missingId;
      }

      id = R.id.turnOnTextView;
      AppCompatTextView turnOnTextView = ViewBindings.findChildViewById(rootView, id);
      if (turnOnTextView == null) {
        break missingId;
      }

      id = R.id.whenTurnOffRadioGroup;
      RadioGroup whenTurnOffRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (whenTurnOffRadioGroup == null) {
        break missingId;
      }

      // Every child was found. The root cast throws ClassCastException when the view passed in is
      // not a ScrollView.
      return new FragmentClockSettingsBinding((ScrollView) rootView, clock24HourLabel,
          clock24HourToggle, clockBrightnessSeekBar, clockDisclaimerTextView, clockDisplayLabel,
          clockDisplayToggle, customRadioButton, divider, neverRadioButton, routineRadioButton,
          turnOffDisplayLabel, turnOffLabel, turnOffTextView, turnOnLabel, turnOnTextView,
          whenTurnOffRadioGroup);
    }
    // id still holds the last ID tried, which is the one whose lookup returned null. For example,
    // if turnOnLabel is absent, the first thirteen lookups succeed, the fourteenth breaks, and the
    // message names turnOnLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
