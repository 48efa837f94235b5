/*
 * Binds the view_alarm layout into an existing parent and exposes its five child views: a
 * DoubleMoonView, three text views and a SwitchMaterial toggle. Unlike the detached inflate
 * methods in the other bindings, inflate here always attaches to parent and then binds parent
 * itself, so getRoot returns the caller's container rather than a new view. bind looks each child
 * up in a fixed order and throws on the first one missing.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.restore.widget.DoubleMoonView;

public final class ViewAlarmBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever view was passed to bind, not a view created from
   * this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final DoubleMoonView doubleMoonView;

  @NonNull
  public final AppCompatTextView premiumTextView;

  @NonNull
  public final AppCompatTextView repeatTextView;

  @NonNull
  public final AppCompatTextView timeTextView;

  @NonNull
  public final SwitchMaterial toggleButton;

  private ViewAlarmBinding(@NonNull View rootView, @NonNull DoubleMoonView doubleMoonView,
      @NonNull AppCompatTextView premiumTextView, @NonNull AppCompatTextView repeatTextView,
      @NonNull AppCompatTextView timeTextView, @NonNull SwitchMaterial toggleButton) {
    this.rootView = rootView;
    this.doubleMoonView = doubleMoonView;
    this.premiumTextView = premiumTextView;
    this.repeatTextView = repeatTextView;
    this.timeTextView = timeTextView;
    this.toggleButton = toggleButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The check comes before inflating because the layout is always added into parent, and there
    // is no detached variant.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this two-argument inflate attaches the inflated views to parent.
    inflater.inflate(R.layout.view_alarm, parent);
    // The binding's root is parent itself, so all five fields are views inside the caller's
    // container.
    return bind(parent);
  }

  @NonNull
  public static ViewAlarmBinding bind(@NonNull View rootView) {
    // id keeps the first view that could not be found, for the error message.
    int id;
    missingId: {
      id = R.id.doubleMoonView;
      DoubleMoonView doubleMoonView = ViewBindings.findChildViewById(rootView, id);
      if (doubleMoonView == null) {
        break missingId;
      }

      id = R.id.premiumTextView;
      AppCompatTextView premiumTextView = ViewBindings.findChildViewById(rootView, id);
      if (premiumTextView == null) {
        break missingId;
      }

      id = R.id.repeatTextView;
      AppCompatTextView repeatTextView = ViewBindings.findChildViewById(rootView, id);
      if (repeatTextView == null) {
        break missingId;
      }

      id = R.id.timeTextView;
      AppCompatTextView timeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTextView == null) {
        break missingId;
      }

      id = R.id.toggleButton;
      // The lookups run in field order; for example, if only toggleButton is missing, four
      // succeed, id ends as R.id.toggleButton, and the exception names it.
      SwitchMaterial toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      return new ViewAlarmBinding(rootView, doubleMoonView, premiumTextView, repeatTextView,
          timeTextView, toggleButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
