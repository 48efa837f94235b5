/*
 * Finds the six child views of the program item layout, namely colour and track images, an enable
 * switch and name, schedule and time texts, and keeps them as final fields. inflate attaches the
 * layout to a required parent and binds that parent as root. bind checks each view in turn and
 * throws a NullPointerException naming the first one it cannot find, so a binding never exists
 * with a null field.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

import java.util.Objects;

public final class ViewProgramItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView colorImageView;

  @NonNull
  public final Switch enableToggleButton;

  @NonNull
  public final AppCompatTextView nameTextView;

  @NonNull
  public final AppCompatTextView scheduleTextView;

  @NonNull
  public final AppCompatTextView timeTextView;

  @NonNull
  public final AppCompatImageView trackImageView;

  /**
   * Private, so only bind creates instances, and only after all six lookups have succeeded.
   */
  private ViewProgramItemBinding(@NonNull View rootView, @NonNull AppCompatImageView colorImageView,
      @NonNull Switch enableToggleButton, @NonNull AppCompatTextView nameTextView,
      @NonNull AppCompatTextView scheduleTextView, @NonNull AppCompatTextView timeTextView,
      @NonNull AppCompatImageView trackImageView) {
    this.rootView = rootView;
    this.colorImageView = colorImageView;
    this.enableToggleButton = enableToggleButton;
    this.nameTextView = nameTextView;
    this.scheduleTextView = scheduleTextView;
    this.timeTextView = timeTextView;
    this.trackImageView = trackImageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProgramItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate adds the layout's views directly under parent, which is why parent,
    // not a new view, is returned as the root.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_program_item, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewProgramItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a break jumps out it still holds the failing id.
    // Checks run top to bottom: with scheduleTextView and timeTextView both absent, only
    // scheduleTextView appears in the error.
    missingId: {
      id = R.id.colorImageView;
      AppCompatImageView colorImageView = ViewBindings.findChildViewById(rootView, id);
      if (colorImageView == null) {
        break missingId;
      }

      id = R.id.enableToggleButton;
      Switch enableToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (enableToggleButton == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      AppCompatTextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.scheduleTextView;
      AppCompatTextView scheduleTextView = ViewBindings.findChildViewById(rootView, id);
      if (scheduleTextView == null) {
        break missingId;
      }

      id = R.id.timeTextView;
      AppCompatTextView timeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTextView == null) {
        break missingId;
      }

      id = R.id.trackImageView;
      AppCompatImageView trackImageView = ViewBindings.findChildViewById(rootView, id);
      // trackImageView is the last check; passing it means the constructor below receives six
      // non-null views.
      if (trackImageView == null) {
        break missingId;
      }

      return new ViewProgramItemBinding(rootView, colorImageView, enableToggleButton, nameTextView,
          scheduleTextView, timeTextView, trackImageView);
    }
    // The numeric id becomes a readable resource name so the exception shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
