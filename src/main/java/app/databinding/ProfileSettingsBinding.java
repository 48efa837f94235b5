/*
 * Gives typed access to fourteen child views of a profile-settings screen whose root is a
 * LinearLayout. These are a navigation bar, brightness and volume seek bars, a MoonlightView, a
 * name input, labels and values for repeat, turn-on and turn-off, and a toddler-lock switch with
 * its text. bind looks up each view under the given root and calls the private constructor only
 * when all fourteen are found. The instance then just holds the references and returns the root
 * from getRoot.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;
import com.lornerel.rest.feature.remote.widget.MoonlightView;

/**
 * No dirty flags or variables exist here, so nothing refreshes after bind.
 */
public final class ProfileSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the return type to LinearLayout.
   */
  private final LinearLayout rootLayout;

  public final BottomNavigationView bottomNavigationView;

  public final HBSeekBar brightnessSeekBar;

  public final MoonlightView moonlightView;

  public final TextInputEditText nameEditText;

  public final TextInputLayout nameInputLayout;

  public final AppCompatTextView repeatLabel;

  public final AppCompatTextView repeatTextView;

  public final Switch toddlerLockSwitch;

  public final AppCompatTextView toddlerLockTextView;

  public final AppCompatTextView turnOffLabel;

  public final AppCompatTextView turnOffTextView;

  public final AppCompatTextView turnOnLabel;

  public final AppCompatTextView turnOnTextView;

  public final HBSeekBar volumeSeekBar;

  /**
   * Private, so every instance comes from bind, which has already checked that no argument is
   * null.
   */
  private ProfileSettingsBinding(LinearLayout rootLayout,
      BottomNavigationView bottomNavigationView, HBSeekBar brightnessSeekBar,
      MoonlightView moonlightView, TextInputEditText nameEditText,
      TextInputLayout nameInputLayout, AppCompatTextView repeatLabel,
      AppCompatTextView repeatTextView, Switch toddlerLockSwitch,
      AppCompatTextView toddlerLockTextView, AppCompatTextView turnOffLabel,
      AppCompatTextView turnOffTextView, AppCompatTextView turnOnLabel,
      AppCompatTextView turnOnTextView, HBSeekBar volumeSeekBar) {
    this.rootLayout = rootLayout;
    this.bottomNavigationView = bottomNavigationView;
    this.brightnessSeekBar = brightnessSeekBar;
    this.moonlightView = moonlightView;
    this.nameEditText = nameEditText;
    this.nameInputLayout = nameInputLayout;
    this.repeatLabel = repeatLabel;
    this.repeatTextView = repeatTextView;
    this.toddlerLockSwitch = toddlerLockSwitch;
    this.toddlerLockTextView = toddlerLockTextView;
    this.turnOffLabel = turnOffLabel;
    this.turnOffTextView = turnOffTextView;
    this.turnOnLabel = turnOnLabel;
    this.turnOnTextView = turnOnTextView;
    this.volumeSeekBar = volumeSeekBar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Throws NullPointerException naming the first view ID that findChildViewById cannot resolve. On
   * success the root is cast to LinearLayout, so a root of any other type fails with
   * ClassCastException instead.
   */
  public static ProfileSettingsBinding bind(View rootView) {
    // Holds the ID being looked up at the moment, so after a break it names the view that was
    // missing.
    int id;
    // Each lookup either continues or breaks out of this labelled block. The block's last
    // statement returns, so only a break reaches the code after it.
    missingId: {
      // Views are checked in a fixed order and the first miss stops the search. If both
      // repeatLabel and volumeSeekBar are absent, only repeatLabel is reported.
      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.brightnessSeekBar;
      HBSeekBar brightnessSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSeekBar == null) {
        break missingId;
      }

      id = R.id.moonlightView;
      MoonlightView moonlightView = ViewBindings.findChildViewById(rootView, id);
      if (moonlightView == null) {
        break missingId;
      }

      id = R.id.nameEditText;
      TextInputEditText nameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.nameInputLayout;
      TextInputLayout nameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameInputLayout == null) {
        break missingId;
      }

      id = R.id.repeatLabel;
      AppCompatTextView repeatLabel = ViewBindings.findChildViewById(rootView, id);
      if (repeatLabel == null) {
        break missingId;
      }

      id = R.id.repeatTextView;
      AppCompatTextView repeatTextView = ViewBindings.findChildViewById(rootView, id);
      if (repeatTextView == null) {
        break missingId;
      }

      id = R.id.toddlerLockSwitch;
      Switch toddlerLockSwitch = ViewBindings.findChildViewById(rootView, id);
      if (toddlerLockSwitch == null) {
        break missingId;
      }

      id = R.id.toddlerLockTextView;
      AppCompatTextView toddlerLockTextView = ViewBindings.findChildViewById(rootView, id);
      if (toddlerLockTextView == null) {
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

      id = R.id.volumeSeekBar;
      HBSeekBar volumeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (volumeSeekBar == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null views.
      return new ProfileSettingsBinding((LinearLayout) rootView, bottomNavigationView,
          brightnessSeekBar, moonlightView, nameEditText, nameInputLayout, repeatLabel,
          repeatTextView, toddlerLockSwitch, toddlerLockTextView, turnOffLabel, turnOffTextView,
          turnOnLabel, turnOnTextView, volumeSeekBar);
    }
    // Turns the numeric ID into its resource name so the message is readable. For a missing
    // nameEditText, the message carries the full name of that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
