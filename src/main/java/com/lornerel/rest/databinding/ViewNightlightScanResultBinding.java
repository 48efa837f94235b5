/*
 * Binds the nightlight scan result layout's seven views (battery, light colour, name, progress
 * bar, signal, state indicator and track) to public fields. inflate requires a non-null parent,
 * inflates the layout into it and binds from that parent, so the parent becomes the root. bind
 * searches the root's children for each id in a fixed order and builds the binding only when all
 * seven are found. Otherwise it throws a NullPointerException that names the first absent id. The
 * fields are final, so a binding always points at one view tree.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

import java.util.Objects;

public final class ViewNightlightScanResultBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView batteryImageView;

  @NonNull
  public final ImageView lightColorImageView;

  @NonNull
  public final AppCompatTextView nameTextView;

  @NonNull
  public final ProgressBar scanProgressBar;

  @NonNull
  public final AppCompatImageView signalImageView;

  @NonNull
  public final FrameLayout stateIndicatorLayout;

  @NonNull
  public final ImageView trackImageView;

  private ViewNightlightScanResultBinding(@NonNull View rootView,
      @NonNull AppCompatImageView batteryImageView, @NonNull ImageView lightColorImageView,
      @NonNull AppCompatTextView nameTextView, @NonNull ProgressBar scanProgressBar,
      @NonNull AppCompatImageView signalImageView, @NonNull FrameLayout stateIndicatorLayout,
      @NonNull ImageView trackImageView) {
    this.rootView = rootView;
    this.batteryImageView = batteryImageView;
    this.lightColorImageView = lightColorImageView;
    this.nameTextView = nameTextView;
    this.scanProgressBar = scanProgressBar;
    this.signalImageView = signalImageView;
    this.stateIndicatorLayout = stateIndicatorLayout;
    this.trackImageView = trackImageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNightlightScanResultBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here, before any inflation.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_nightlight_scan_result, parent);
    // The layout was added under parent, so binding from parent finds its views.
    return bind(parent);
  }

  @NonNull
  public static ViewNightlightScanResultBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order the fields are declared; any failure breaks out of the block,
    // skipping the rest.
    missingId: {
      id = R.id.batteryImageView;
      AppCompatImageView batteryImageView = ViewBindings.findChildViewById(rootView, id);
      if (batteryImageView == null) {
        break missingId;
      }

      id = R.id.lightColorImageView;
      ImageView lightColorImageView = ViewBindings.findChildViewById(rootView, id);
      if (lightColorImageView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      AppCompatTextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.scanProgressBar;
      ProgressBar scanProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (scanProgressBar == null) {
        break missingId;
      }

      id = R.id.signalImageView;
      AppCompatImageView signalImageView = ViewBindings.findChildViewById(rootView, id);
      if (signalImageView == null) {
        break missingId;
      }

      id = R.id.stateIndicatorLayout;
      FrameLayout stateIndicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateIndicatorLayout == null) {
        break missingId;
      }

      id = R.id.trackImageView;
      ImageView trackImageView = ViewBindings.findChildViewById(rootView, id);
      if (trackImageView == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view, which is what keeps the fields non-null.
      return new ViewNightlightScanResultBinding(rootView, batteryImageView, lightColorImageView,
          nameTextView, scanProgressBar, signalImageView, stateIndicatorLayout, trackImageView);
    }
    // id still holds the failed lookup's value; e.g. if only scanProgressBar is absent, the
    // message names its resource after the first three were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
