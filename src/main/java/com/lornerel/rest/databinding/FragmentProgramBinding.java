/*
 * Binds the fifteen child views of the fragment_program layout, including two HBSeekBar fields, a
 * MoonlightView, text inputs, labels and a Switch, to typed fields under a LinearLayout root.
 * inflate builds the layout and always ends in bind, which can also wrap a tree inflated
 * elsewhere. bind checks each child by id in a fixed order and builds the holder only when every
 * check passes. If a check fails, it throws with the name of the failing id, and no instance is
 * created.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;
import com.lornerel.rest.feature.remote.widget.MoonlightView;

public final class FragmentProgramBinding implements ViewBinding {
  /**
   * The root is reused as given. bind only casts it and never searches for it by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  /**
   * bind only finds HBSeekBar and MoonlightView by id and does not configure them.
   */
  @NonNull
  public final HBSeekBar brightnessSeekBar;

  @NonNull
  public final MoonlightView moonlightView;

  @NonNull
  public final TextInputEditText nameEditText;

  @NonNull
  public final TextInputLayout nameInputLayout;

  @NonNull
  public final AppCompatTextView repeatLabel;

  @NonNull
  public final AppCompatTextView repeatTextView;

  /**
   * This is android.widget.Switch. The view with this id in the layout must be of that class or a
   * subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final Switch toddlerLockSwitch;

  @NonNull
  public final AppCompatTextView toddlerLockTextView;

  @NonNull
  public final AppCompatTextView turnOffLabel;

  @NonNull
  public final AppCompatTextView turnOffTextView;

  @NonNull
  public final AppCompatTextView turnOnLabel;

  @NonNull
  public final AppCompatTextView turnOnTextView;

  @NonNull
  public final HBSeekBar volumeSeekBar;

  /**
   * Parameter order matches the lookup order in bind. The constructor is private, so every
   * instance is built by bind with non-null views.
   */
  private FragmentProgramBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNavigationView, @NonNull HBSeekBar brightnessSeekBar,
      @NonNull MoonlightView moonlightView, @NonNull TextInputEditText nameEditText,
      @NonNull TextInputLayout nameInputLayout, @NonNull AppCompatTextView repeatLabel,
      @NonNull AppCompatTextView repeatTextView, @NonNull Switch toddlerLockSwitch,
      @NonNull AppCompatTextView toddlerLockTextView, @NonNull AppCompatTextView turnOffLabel,
      @NonNull AppCompatTextView turnOffTextView, @NonNull AppCompatTextView turnOnLabel,
      @NonNull AppCompatTextView turnOnTextView, @NonNull HBSeekBar volumeSeekBar) {
    this.rootView = rootView;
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
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout typed root, so callers can use it without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentProgramBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree. Without a parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the inflater never attaches the view itself. A true attachToParent
    // then needs a non-null parent for addView below.
    View root = inflater.inflate(R.layout.fragment_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgramBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is updated before each lookup. If both this view and a later one are missing, the error
      // names bottomNavigationView.
      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.brightnessSeekBar;
      // Both seek bars have the type HBSeekBar, so swapped ids in the layout would still bind
      // without error. Only the id decides which field holds which bar.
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
      // A view with this id that is not a Switch fails here with ClassCastException, not with the
      // missing-view error.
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

      // Reached only after all fifteen lookups are non-null. The cast throws if the layout root is
      // not a LinearLayout.
      return new FragmentProgramBinding((LinearLayout) rootView, bottomNavigationView,
          brightnessSeekBar, moonlightView, nameEditText, nameInputLayout, repeatLabel,
          repeatTextView, toddlerLockSwitch, toddlerLockTextView, turnOffLabel, turnOffTextView,
          turnOnLabel, turnOnTextView, volumeSeekBar);
    }
    // For example, with only volumeSeekBar missing, every earlier lookup succeeds and the message
    // ends with com.lornerel.rest:id/volumeSeekBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
