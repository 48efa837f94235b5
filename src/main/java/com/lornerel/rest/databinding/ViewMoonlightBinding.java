/*
 * Binds the moonlight layout's three image views to fields. inflate needs a non-null parent,
 * inflates the layout into it, then binds from that parent, so getRoot returns the parent and not
 * a new child. bind looks up each id in turn and stops at the first missing one.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

import java.util.Objects;

public final class ViewMoonlightBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView moonlight;

  @NonNull
  public final AppCompatImageView stars;

  @NonNull
  public final AppCompatImageView trackIndicatorView;

  private ViewMoonlightBinding(@NonNull View rootView, @NonNull AppCompatImageView moonlight,
      @NonNull AppCompatImageView stars, @NonNull AppCompatImageView trackIndicatorView) {
    this.rootView = rootView;
    this.moonlight = moonlight;
    this.stars = stars;
    this.trackIndicatorView = trackIndicatorView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMoonlightBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Without a parent there would be no root to bind from.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_moonlight, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMoonlightBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still naming the view that was not found.
    missingId: {
      id = R.id.moonlight;
      AppCompatImageView moonlight = ViewBindings.findChildViewById(rootView, id);
      if (moonlight == null) {
        break missingId;
      }

      id = R.id.stars;
      AppCompatImageView stars = ViewBindings.findChildViewById(rootView, id);
      if (stars == null) {
        break missingId;
      }

      id = R.id.trackIndicatorView;
      AppCompatImageView trackIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (trackIndicatorView == null) {
        break missingId;
      }

      return new ViewMoonlightBinding(rootView, moonlight, stars, trackIndicatorView);
    }
    // The message names that id's resource name, e.g. the moonlight id when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
