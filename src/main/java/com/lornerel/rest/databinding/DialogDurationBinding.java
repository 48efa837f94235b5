/*
 * Declares the data-binding type for the dialog_duration layout and exposes an hours and a minutes
 * NumberPicker. Every inflate and bind overload funnels into a ViewDataBinding helper with the
 * dialog_duration id. When the caller passes no component, DataBindingUtil's default one is filled
 * in, so all paths yield the same concrete binding.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public abstract class DialogDurationBinding extends ViewDataBinding {
  @NonNull
  public final NumberPicker hours;

  @NonNull
  public final NumberPicker minutes;

  /**
   * Subclasses locate both pickers and pass them in; the remaining arguments go unchanged to
   * ViewDataBinding.
   */
  protected DialogDurationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NumberPicker hours, NumberPicker minutes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hours = hours;
    this.minutes = minutes;
  }

  @NonNull
  public static DialogDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as passing the default component explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static DialogDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogDurationBinding>inflateInternal(inflater, R.layout.dialog_duration, root, attachToRoot, component);
  }

  @NonNull
  public static DialogDurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the deprecated overload, which inflates with no parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static DialogDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogDurationBinding>inflateInternal(inflater, R.layout.dialog_duration, null, false, component);
  }

  public static DialogDurationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static DialogDurationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having been inflated from dialog_duration; the layout id selects
    // which binding class the library builds.
    return (DialogDurationBinding)bind(component, view, R.layout.dialog_duration);
  }
}
