/*
 * Wraps the inflated fragment_iot_device_registration_paring_mode layout and keeps typed
 * references to its seven named child views, so callers skip repeated id lookups. Either inflate
 * overload creates the view tree and passes it to bind. bind looks up each child in a fixed order
 * and builds the object only when all seven are found. Callers get the tree back through getRoot
 * and must attach it themselves unless they pass attachToParent true together with a parent.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class FragmentIotDeviceRegistrationParingModeBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton nextButton;

  @NonNull
  public final AppCompatImageView progressImageView;

  @NonNull
  public final AppCompatTextView recommendationsTextView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final MaterialButton wrongProductButton;

  @NonNull
  public final AppCompatTextView wrongProductTextView;

  /**
   * Private, so instances come only from bind, after every reference has been checked non-null.
   */
  private FragmentIotDeviceRegistrationParingModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton nextButton, @NonNull AppCompatImageView progressImageView,
      @NonNull AppCompatTextView recommendationsTextView, @NonNull NestedScrollView scrollView,
      @NonNull AppCompatTextView titleTextView, @NonNull MaterialButton wrongProductButton,
      @NonNull AppCompatTextView wrongProductTextView) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.progressImageView = progressImageView;
    this.recommendationsTextView = recommendationsTextView;
    this.scrollView = scrollView;
    this.titleTextView = titleTextView;
    this.wrongProductButton = wrongProductButton;
    this.wrongProductTextView = wrongProductTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIotDeviceRegistrationParingModeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the caller receives a detached root to add or return
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIotDeviceRegistrationParingModeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so that bind receives the layout's own root and not the parent.
    // The parent is passed only so the root gets layout params that fit it, and attaching is done
    // by hand on the next lines.
    View root = inflater.inflate(R.layout.fragment_iot_device_registration_paring_mode, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIotDeviceRegistrationParingModeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to report the first missing view.
    int id;
    // id is overwritten before each lookup, so after a break it names the view that was not found.
    // For example, a missing scrollView leaves R.id.scrollView for the message below.
    missingId: {
      id = R.id.nextButton;
      AppCompatButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.progressImageView;
      AppCompatImageView progressImageView = ViewBindings.findChildViewById(rootView, id);
      if (progressImageView == null) {
        break missingId;
      }

      id = R.id.recommendationsTextView;
      AppCompatTextView recommendationsTextView = ViewBindings.findChildViewById(rootView, id);
      if (recommendationsTextView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.wrongProductButton;
      MaterialButton wrongProductButton = ViewBindings.findChildViewById(rootView, id);
      if (wrongProductButton == null) {
        break missingId;
      }

      id = R.id.wrongProductTextView;
      AppCompatTextView wrongProductTextView = ViewBindings.findChildViewById(rootView, id);
      if (wrongProductTextView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, even when all seven children were found.
      return new FragmentIotDeviceRegistrationParingModeBinding((ConstraintLayout) rootView,
          nextButton, progressImageView, recommendationsTextView, scrollView, titleTextView,
          wrongProductButton, wrongProductTextView);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form, so the exception names the view instead of giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
