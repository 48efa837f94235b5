/*
 * Finds the four child views of the preset item layout and holds them as final fields for direct
 * access, with no observing or rebinding. inflate adds the layout into a given parent and binds
 * that parent. bind fails at once, with the resource name of the first view it cannot find.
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

public final class ViewPresetItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView colorImageView;

  @NonNull
  public final Switch enableToggleButton;

  @NonNull
  public final AppCompatTextView nameTextView;

  @NonNull
  public final AppCompatImageView trackImageView;

  /**
   * Private, so instances come only from bind after every lookup has succeeded, which keeps all
   * fields non-null.
   */
  private ViewPresetItemBinding(@NonNull View rootView, @NonNull AppCompatImageView colorImageView,
      @NonNull Switch enableToggleButton, @NonNull AppCompatTextView nameTextView,
      @NonNull AppCompatImageView trackImageView) {
    this.rootView = rootView;
    this.colorImageView = colorImageView;
    this.enableToggleButton = enableToggleButton;
    this.nameTextView = nameTextView;
    this.trackImageView = trackImageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPresetItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent must be non-null: the two-argument inflate attaches the layout's views to it, and it
    // then becomes the root that bind searches.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_preset_item, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPresetItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores id before its lookup, so a break leaves id naming the absent view. Lookups
    // run in field order: if both colorImageView and nameTextView are missing, colorImageView is
    // reported.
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

      id = R.id.trackImageView;
      AppCompatImageView trackImageView = ViewBindings.findChildViewById(rootView, id);
      if (trackImageView == null) {
        break missingId;
      }

      return new ViewPresetItemBinding(rootView, colorImageView, enableToggleButton, nameTextView,
          trackImageView);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
