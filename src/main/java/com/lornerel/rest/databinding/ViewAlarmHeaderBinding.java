/*
 * Binds the alarm header layout to typed fields for its add button and header text. inflate adds
 * the layout's views straight into the caller's parent, then bind finds both views by ID under
 * that parent, so the parent itself becomes the binding's root. bind throws if either view is
 * absent.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

import java.util.Objects;

public final class ViewAlarmHeaderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView addButton;

  @NonNull
  public final AppCompatTextView headerTextView;

  private ViewAlarmHeaderBinding(@NonNull View rootView, @NonNull AppCompatImageView addButton,
      @NonNull AppCompatTextView headerTextView) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.headerTextView = headerTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAlarmHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent, this two-argument inflate attaches the new views to parent, so bind
    // has to search parent rather than a separately returned view.
    inflater.inflate(R.layout.view_alarm_header, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAlarmHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a failed lookup breaks out with id still naming the first
    // missing view; views after it are never checked.
    missingId: {
      id = R.id.addButton;
      AppCompatImageView addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.headerTextView;
      AppCompatTextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      return new ViewAlarmHeaderBinding(rootView, addButton, headerTextView);
    }
    // getResourceName turns the numeric ID into its readable package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
