/*
 * Abstract data-binding class for the bottom_sheet_color_wheel layout, exposing its ColorPicker as
 * colorWheelPicker. Every static inflate and bind overload ends in ViewDataBinding's
 * inflateInternal or bind with that one layout id. The shorter overloads fill in DataBindingUtil's
 * default component, and the parent-less ones inflate with a null root and no attaching.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;
import com.larswerkman.holocolorpicker.ColorPicker;

public abstract class BottomSheetColorWheelBinding extends ViewDataBinding {
  @NonNull
  public final ColorPicker colorWheelPicker;

  /**
   * Keeps the picker handed in by the concrete subclass; the local field count goes to
   * ViewDataBinding unchanged.
   */
  protected BottomSheetColorWheelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ColorPicker colorWheelPicker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.colorWheelPicker = colorWheelPicker;
  }

  @NonNull
  public static BottomSheetColorWheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetColorWheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is also added to root; either way the binding for the
    // inflated tree is returned.
    return ViewDataBinding.<BottomSheetColorWheelBinding>inflateInternal(inflater, R.layout.bottom_sheet_color_wheel, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetColorWheelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetColorWheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent means the inflated root gets no layout params from a container and stays detached.
    return ViewDataBinding.<BottomSheetColorWheelBinding>inflateInternal(inflater, R.layout.bottom_sheet_color_wheel, null, false, component);
  }

  public static BottomSheetColorWheelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetColorWheelBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is needed because the base bind is typed for any ViewDataBinding, not this class.
    return (BottomSheetColorWheelBinding)bind(component, view, R.layout.bottom_sheet_color_wheel);
  }
}
