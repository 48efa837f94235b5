/*
 * Gives typed access to the views of the list_item_network layout: a ConstraintLayout root holding
 * a network-name text view and a signal image view. Both inflate overloads inflate the layout and
 * pass the root to bind. bind looks up each child by id and builds the binding only when all of
 * them are present; otherwise it throws, naming the first id it could not find.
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

public final class ListItemNetworkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView networkNameTextView;

  @NonNull
  public final AppCompatImageView signalImageView;

  private ListItemNetworkBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView networkNameTextView, @NonNull AppCompatImageView signalImageView) {
    this.rootView = rootView;
    this.networkNameTextView = networkNameTextView;
    this.signalImageView = signalImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and added by hand below, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNetworkBinding bind(@NonNull View rootView) {
    // id holds the id looked up last, so after a break out of the labeled block it names the view
    // that was missing; e.g. a found name view and an absent signal view leave id at
    // R.id.signalImageView.
    int id;
    missingId: {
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

      // Reached only when both lookups succeed; the cast requires the root view to be a
      // ConstraintLayout.
      return new ListItemNetworkBinding((ConstraintLayout) rootView, networkNameTextView,
          signalImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
