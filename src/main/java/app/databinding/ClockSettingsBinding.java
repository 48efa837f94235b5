/*
 * Gives typed, final references to the sixteen required views under a ScrollView root for clock
 * settings. Unlike BottomSheetPreviewBinding, it has no inflate method, so the caller must obtain
 * the root view itself and pass it to bind. bind searches for each id in turn, stops at the first
 * view it cannot find and throws a NullPointerException naming that resource. Otherwise it passes
 * every view, plus the root cast to ScrollView, to the private constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

public final class ClockSettingsBinding implements androidx.viewbinding.ViewBinding {
  /**
   * The object passed to bind, cast to ScrollView. If the layout's top view is any other class,
   * bind fails with ClassCastException instead of the missing-view exception.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatTextView clock24HourLabel;

  @NonNull
  public final SwitchCompat clock24HourToggle;

  /**
   * findChildViewById is generic, so the type check happens at the assignment in bind. If the view
   * with this id is not an HBSeekBar or a subclass of it, bind throws ClassCastException there.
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
   * Typed as plain View, so any view class carrying this id satisfies the lookup; the check here
   * is only that the view exists.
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
   * Bound separately from the three radio buttons, so reading the group's checked id and reading
   * each button's state use different fields.
   */
  @NonNull
  public final RadioGroup whenTurnOffRadioGroup;

  /**
   * Private, reached only from bind once every lookup has returned non-null.
   */
  private ClockSettingsBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatTextView clock24HourLabel, @NonNull SwitchCompat clock24HourToggle,
      @NonNull HBSeekBar clockBrightnessSeekBar, @NonNull AppCompatTextView clockDisclaimerTextView,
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

  /**
   * Returns the root with its ScrollView type, as required by the ViewBinding interface.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Nothing here inflates anything; rootView must already contain all sixteen ids. Checks run in
   * the order written, which follows the field names. For example, if divider and turnOnLabel are
   * both missing, only divider is reported, because its check comes first and the break skips the
   * rest.
   */
  @NonNull
  public static ClockSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    // Returning from inside the block is the success path. Falling out of it through a break
    // leaves id set to the failed lookup, which the error message then names.
    missingId: {
      id = R.id.clock24HourLabel;
      AppCompatTextView clock24HourLabel = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (clock24HourLabel == null) {
        break missingId;
      }

      id = R.id.clock24HourToggle;
      SwitchCompat clock24HourToggle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (clock24HourToggle == null) {
        break missingId;
      }

      id = R.id.clockBrightnessSeekBar;
      HBSeekBar clockBrightnessSeekBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (clockBrightnessSeekBar == null) {
        break missingId;
      }

      id = R.id.clockDisclaimerTextView;
      AppCompatTextView clockDisclaimerTextView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (clockDisclaimerTextView == null) {
        break missingId;
      }

      id = R.id.clockDisplayLabel;
      AppCompatTextView clockDisplayLabel = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (clockDisplayLabel == null) {
        break missingId;
      }

      id = R.id.clockDisplayToggle;
      SwitchCompat clockDisplayToggle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (clockDisplayToggle == null) {
        break missingId;
      }

      id = R.id.customRadioButton;
      MaterialRadioButton customRadioButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (customRadioButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.neverRadioButton;
      MaterialRadioButton neverRadioButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (neverRadioButton == null) {
        break missingId;
      }

      id = R.id.routineRadioButton;
      MaterialRadioButton routineRadioButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (routineRadioButton == null) {
        break missingId;
      }

      id = R.id.turnOffDisplayLabel;
      AppCompatTextView turnOffDisplayLabel = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (turnOffDisplayLabel == null) {
        break missingId;
      }

      id = R.id.turnOffLabel;
      AppCompatTextView turnOffLabel = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (turnOffLabel == null) {
        break missingId;
      }

      id = R.id.turnOffTextView;
      AppCompatTextView turnOffTextView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (turnOffTextView == null) {
        break missingId;
      }

      id = R.id.turnOnLabel;
      AppCompatTextView turnOnLabel = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (turnOnLabel == null) {
        break missingId;
      }

      id = R.id.turnOnTextView;
      AppCompatTextView turnOnTextView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (turnOnTextView == null) {
        break missingId;
      }

      id = R.id.whenTurnOffRadioGroup;
      RadioGroup whenTurnOffRadioGroup = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (whenTurnOffRadioGroup == null) {
        break missingId;
      }

      // The ScrollView cast happens only after all child lookups succeed. A wrong root type is
      // therefore reported only when every child id is present.
      return new ClockSettingsBinding((ScrollView) rootView, clock24HourLabel, clock24HourToggle,
          clockBrightnessSeekBar, clockDisclaimerTextView, clockDisplayLabel, clockDisplayToggle,
          customRadioButton, divider, neverRadioButton, routineRadioButton, turnOffDisplayLabel,
          turnOffLabel, turnOffTextView, turnOnLabel, turnOnTextView, whenTurnOffRadioGroup);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception text
    // shows a readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Uses NullPointerException to signal a view missing from the layout, failing early instead of
    // leaving a null in a field marked NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
