/*
 * Gives typed access to the list_item_scan_result layout: a ConstraintLayout root holding the
 * deviceMacTextView and networkNameTextView text views and a signal image view. inflate loads the
 * layout unattached, adds it to a parent only on request and passes the root to bind. bind looks
 * up the three children in order. It returns a binding when all three are found, or throws a
 * NullPointerException naming the first id that was absent.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class ListItemScanResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView deviceMacTextView;

  @NonNull
  public final AppCompatTextView networkNameTextView;

  @NonNull
  public final AppCompatImageView signalImageView;

  private ListItemScanResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView deviceMacTextView,
      @NonNull AppCompatTextView networkNameTextView, @NonNull AppCompatImageView signalImageView) {
    this.rootView = rootView;
    this.deviceMacTextView = deviceMacTextView;
    this.networkNameTextView = networkNameTextView;
    this.signalImageView = signalImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemScanResultBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places the root view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemScanResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below rather than by the inflater, so a true value
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_scan_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemScanResultBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so a break leaves it on the missing view; e.g. if
    // deviceMacTextView is found but networkNameTextView is not, the message names
    // R.id.networkNameTextView.
    int id;
    missingId: {
      id = R.id.deviceMacTextView;
      AppCompatTextView deviceMacTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceMacTextView == null) {
        break missingId;
      }

      id = R.id.networkNameTextView;
      AppCompatTextView networkNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (networkNameTextView == null) {
        break missingId;
      }

      id = R.id.signalImageView;
      AppCompatImageView signalImageView = ViewBindings.findChildViewById(rootView, id);
      if (signalImageView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the root must be a ConstraintLayout for the
      // cast.
      return new ListItemScanResultBinding((ConstraintLayout) rootView, deviceMacTextView,
          networkNameTextView, signalImageView);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
