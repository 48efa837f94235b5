/*
 * Binds the empty-alarms layout to typed fields for its get-started button, image and message
 * text. inflate adds the layout's views directly into the given parent, and bind then finds each
 * of the three by ID beneath it, so the parent serves as the root. bind throws if any view is
 * missing, naming the first one it could not find.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

import java.util.Objects;

public final class ViewEmptyAlarmsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatButton getStartedButton;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AppCompatTextView messageTextView;

  private ViewEmptyAlarmsBinding(@NonNull View rootView,
      @NonNull AppCompatButton getStartedButton, @NonNull AppCompatImageView imageView,
      @NonNull AppCompatTextView messageTextView) {
    this.rootView = rootView;
    this.getStartedButton = getStartedButton;
    this.imageView = imageView;
    this.messageTextView = messageTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmptyAlarmsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // Supplying parent as root attaches the inflated views to it straight away, so bind works on
    // parent rather than a returned view.
    inflater.inflate(R.layout.view_empty_alarms, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewEmptyAlarmsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go button, image, message; id is updated before each one, so a break leaves the
    // first missing ID in id and stops further lookups.
    missingId: {
      id = R.id.getStartedButton;
      AppCompatButton getStartedButton = ViewBindings.findChildViewById(rootView, id);
      if (getStartedButton == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      AppCompatTextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      // Reached only when all three views were found, so each field is non-null.
      return new ViewEmptyAlarmsBinding(rootView, getStartedButton, imageView, messageTextView);
    }
    // The resource name of the missing ID is used in the message so it reads as a layout ID rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
