/*
 * Gives typed access to the dialog_scan_timeout layout: a body label, a title label and a
 * try-again button under a ConstraintLayout root. Each inflate overload ends in bind, which
 * locates all three children by id before constructing the instance, so every field of a returned
 * binding is non-null.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class DialogScanTimeoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView bodyTextView;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final AppCompatButton tryAgainButton;

  private DialogScanTimeoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView bodyTextView, @NonNull AppCompatTextView titleTextView,
      @NonNull AppCompatButton tryAgainButton) {
    this.rootView = rootView;
    this.bodyTextView = bodyTextView;
    this.titleTextView = titleTextView;
    this.tryAgainButton = tryAgainButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScanTimeoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScanTimeoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than parent because attachToRoot is false. addView then runs
    // only when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_scan_timeout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScanTimeoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run body, then title, then button; the first absent view breaks out with id still
    // set to it, so if only tryAgainButton is missing the message names tryAgainButton.
    missingId: {
      id = R.id.bodyTextView;
      AppCompatTextView bodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (bodyTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.tryAgainButton;
      AppCompatButton tryAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainButton == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new DialogScanTimeoutBinding((ConstraintLayout) rootView, bodyTextView, titleTextView,
          tryAgainButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
