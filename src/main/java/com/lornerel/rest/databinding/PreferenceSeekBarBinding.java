/*
 * Wraps the preference_seek_bar layout, whose root view is itself an HBSeekBar. Either inflate
 * overload inflates the layout and hands the root to bind, which casts it once and stores the same
 * instance as both the root and brightnessSeekBar.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

public final class PreferenceSeekBarBinding implements ViewBinding {
  @NonNull
  private final HBSeekBar rootView;

  @NonNull
  public final HBSeekBar brightnessSeekBar;

  private PreferenceSeekBarBinding(@NonNull HBSeekBar rootView,
      @NonNull HBSeekBar brightnessSeekBar) {
    this.rootView = rootView;
    this.brightnessSeekBar = brightnessSeekBar;
  }

  @Override
  @NonNull
  public HBSeekBar getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceSeekBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only supplies layout params; adding to it happens below and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.preference_seek_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceSeekBarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout has no children to look up, and a root of any other type fails here with
    // ClassCastException.
    HBSeekBar brightnessSeekBar = (HBSeekBar) rootView;

    return new PreferenceSeekBarBinding((HBSeekBar) rootView, brightnessSeekBar);
  }
}
