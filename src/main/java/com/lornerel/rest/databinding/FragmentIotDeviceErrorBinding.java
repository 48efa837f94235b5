/*
 * Inflates fragment_iot_device_error and exposes its icon, title, message and two buttons as
 * non-null fields on a ConstraintLayout root. Both inflate overloads go through bind, which looks
 * the views up one by one. It builds the binding only after every lookup has returned a view, so
 * callers never see a half-filled binding.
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

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

/**
 * View binding for fragment_iot_device_error. All five children are required, and bind fails if
 * any is absent.
 */
public final class FragmentIotDeviceErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView iconImageView;

  @NonNull
  public final AppCompatTextView messageTextView;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final MaterialButton supportButton;

  @NonNull
  public final AppCompatTextView titleTextView;

  private FragmentIotDeviceErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView iconImageView, @NonNull AppCompatTextView messageTextView,
      @NonNull MaterialButton nextButton, @NonNull MaterialButton supportButton,
      @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.iconImageView = iconImageView;
    this.messageTextView = messageTextView;
    this.nextButton = nextButton;
    this.supportButton = supportButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIotDeviceErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the caller places the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIotDeviceErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach true would return the parent, not the new root, so attaching is done
    // by hand with addView.
    View root = inflater.inflate(R.layout.fragment_iot_device_error, parent, false);
    // When attachToParent is true, the parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIotDeviceErrorBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so the error can name the view that was missing.
    int id;
    // Lookups run in the order icon, message, next, support, title, and the first absent view ends
    // the block. For example, if both nextButton and titleTextView are absent, the exception names
    // nextButton.
    missingId: {
      id = R.id.iconImageView;
      AppCompatImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      AppCompatTextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.nextButton;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.supportButton;
      MaterialButton supportButton = ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Every lookup has succeeded at this point; the cast requires the layout's root to be a
      // ConstraintLayout.
      return new FragmentIotDeviceErrorBinding((ConstraintLayout) rootView, iconImageView,
          messageTextView, nextButton, supportButton, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with the full resource name from getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
