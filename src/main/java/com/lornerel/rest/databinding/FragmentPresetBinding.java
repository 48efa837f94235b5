/*
 * Holds typed references to the four child views of the fragment_preset layout: a LinearLayout
 * root containing a bottom navigation bar, two HBSeekBar controls and a MoonlightView. The inflate
 * overloads inflate the layout and pass its root to bind. bind looks up each child by id and
 * either builds the binding through the private constructor or throws a NullPointerException
 * naming the first missing id.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;
import com.lornerel.rest.feature.remote.widget.MoonlightView;

public final class FragmentPresetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final HBSeekBar brightnessSeekBar;

  @NonNull
  public final MoonlightView moonlightView;

  @NonNull
  public final HBSeekBar volumeSeekBar;

  private FragmentPresetBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNavigationView, @NonNull HBSeekBar brightnessSeekBar,
      @NonNull MoonlightView moonlightView, @NonNull HBSeekBar volumeSeekBar) {
    this.rootView = rootView;
    this.bottomNavigationView = bottomNavigationView;
    this.brightnessSeekBar = brightnessSeekBar;
    this.moonlightView = moonlightView;
    this.volumeSeekBar = volumeSeekBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPresetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that the returned view is the layout root bind expects, then attaches
    // by hand; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_preset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPresetBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Lookups run in declaration order and stop at the first miss, leaving id on the view that
    // failed; for example, if moonlightView were absent, volumeSeekBar would never be searched.
    missingId: {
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

      id = R.id.volumeSeekBar;
      HBSeekBar volumeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (volumeSeekBar == null) {
        break missingId;
      }

      // The cast requires rootView to be this layout's LinearLayout root.
      return new FragmentPresetBinding((LinearLayout) rootView, bottomNavigationView,
          brightnessSeekBar, moonlightView, volumeSeekBar);
    }
    // Converts the failing id into its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
