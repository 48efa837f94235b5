/*
 * Binds the alarms-disabled layout, which has a title, a body text and a learn-more button, to
 * typed fields. inflate puts the layout's views directly into the given parent, and bind then
 * finds each of the three views by ID beneath that parent. Because the parent serves as the root,
 * getRoot returns the container the caller supplied. A missing view makes bind throw, naming the
 * first ID that was not found.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

import java.util.Objects;

public final class ViewAlarmsDisabledBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView bodyTextView;

  @NonNull
  public final MaterialButton learnMoreButton;

  @NonNull
  public final AppCompatTextView titleTextView;

  private ViewAlarmsDisabledBinding(@NonNull View rootView,
      @NonNull AppCompatTextView bodyTextView, @NonNull MaterialButton learnMoreButton,
      @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.bodyTextView = bodyTextView;
    this.learnMoreButton = learnMoreButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAlarmsDisabledBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // Passing parent as root attaches the inflated views to it at once, which is why bind is
    // handed parent rather than a new root view.
    inflater.inflate(R.layout.view_alarms_disabled, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAlarmsDisabledBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order body, button, title, and id is updated before each one, so the
    // exception always reports the earliest ID that is absent.
    missingId: {
      id = R.id.bodyTextView;
      AppCompatTextView bodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (bodyTextView == null) {
        break missingId;
      }

      id = R.id.learnMoreButton;
      MaterialButton learnMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // This is reached only when all three lookups returned non-null views.
      return new ViewAlarmsDisabledBinding(rootView, bodyTextView, learnMoreButton, titleTextView);
    }
    // The numeric ID is converted to its resource name so the message reads as a layout ID rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
