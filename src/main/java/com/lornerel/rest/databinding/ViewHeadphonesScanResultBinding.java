/*
 * Wraps the single headphonesNameTextView of view_headphones_scan_result, found by id under a root
 * view. inflate puts the layout inside parent and binds against parent, so the returned root is
 * parent.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

import java.util.Objects;

public final class ViewHeadphonesScanResultBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView headphonesNameTextView;

  private ViewHeadphonesScanResultBinding(@NonNull View rootView,
      @NonNull AppCompatTextView headphonesNameTextView) {
    this.rootView = rootView;
    this.headphonesNameTextView = headphonesNameTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHeadphonesScanResultBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before anything is inflated.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_headphones_scan_result, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewHeadphonesScanResultBinding bind(@NonNull View rootView) {
    int id;
    // If the text view is absent, the block is left and a NullPointerException names the missing
    // id.
    missingId: {
      id = R.id.headphonesNameTextView;
      AppCompatTextView headphonesNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (headphonesNameTextView == null) {
        break missingId;
      }

      return new ViewHeadphonesScanResultBinding(rootView, headphonesNameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
