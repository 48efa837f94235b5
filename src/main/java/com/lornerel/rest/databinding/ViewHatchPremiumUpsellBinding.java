/*
 * Finds bodyTextView and disclaimerTextView of view_hatch_premium_upsell under a root view and
 * keeps them with that root. inflate puts the layout inside parent and binds against parent, so
 * the root handed back is parent itself. bind throws a NullPointerException naming the missing id
 * if either text view is absent.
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

public final class ViewHatchPremiumUpsellBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView bodyTextView;

  @NonNull
  public final AppCompatTextView disclaimerTextView;

  private ViewHatchPremiumUpsellBinding(@NonNull View rootView,
      @NonNull AppCompatTextView bodyTextView, @NonNull AppCompatTextView disclaimerTextView) {
    this.rootView = rootView;
    this.bodyTextView = bodyTextView;
    this.disclaimerTextView = disclaimerTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHatchPremiumUpsellBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejected before inflating, since the views are attached to parent and parent is then
    // searched.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_hatch_premium_upsell, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewHatchPremiumUpsellBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup skip the constructor and reach the error path, with
    // id still holding the missing view's id.
    missingId: {
      id = R.id.bodyTextView;
      AppCompatTextView bodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (bodyTextView == null) {
        break missingId;
      }

      id = R.id.disclaimerTextView;
      AppCompatTextView disclaimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerTextView == null) {
        break missingId;
      }

      return new ViewHatchPremiumUpsellBinding(rootView, bodyTextView, disclaimerTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
