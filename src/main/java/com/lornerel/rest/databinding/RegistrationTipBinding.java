/*
 * Wraps the registration_tip layout, a ConstraintLayout holding an image view and a text view.
 * Inflating goes through bind, which looks both children up by id in a fixed order and either
 * returns a binding holding all three views or throws, so a binding never has a null field.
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

public final class RegistrationTipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView tipImageView;

  @NonNull
  public final AppCompatTextView tipTextView;

  private RegistrationTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView tipImageView, @NonNull AppCompatTextView tipTextView) {
    this.rootView = rootView;
    this.tipImageView = tipImageView;
    this.tipTextView = tipTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so that attaching stays under this method's control; with
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.registration_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationTipBinding bind(@NonNull View rootView) {
    // id keeps the first view that could not be found, for the error message.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below, which skips the
    // return; when every lookup succeeds, the return inside ends the method.
    missingId: {
      id = R.id.tipImageView;
      // Searches the children of rootView; a view with this id but of another type gives a
      // ClassCastException rather than null.
      AppCompatImageView tipImageView = ViewBindings.findChildViewById(rootView, id);
      if (tipImageView == null) {
        break missingId;
      }

      id = R.id.tipTextView;
      AppCompatTextView tipTextView = ViewBindings.findChildViewById(rootView, id);
      if (tipTextView == null) {
        break missingId;
      }

      return new RegistrationTipBinding((ConstraintLayout) rootView, tipImageView, tipTextView);
    }
    // For example, if tipTextView were absent, id would still hold R.id.tipTextView here, and the
    // message would name that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
