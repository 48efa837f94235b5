/*
 * Declares the data-binding type for the dialog_custom_light_color_picker layout and exposes its
 * ColorPicker. Its static methods only choose a binding component and a layout resource; the
 * ViewDataBinding inflate and bind helpers create the concrete instance, so the class is abstract
 * and its constructor protected.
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

public abstract class DialogCustomLightColorPickerBinding extends ViewDataBinding {
  @NonNull
  public final ColorPicker lightColorPicker;

  /**
   * Receives the picker already located by a subclass and passes the component, the root and the
   * count of observed fields to ViewDataBinding.
   */
  protected DialogCustomLightColorPickerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ColorPicker lightColorPicker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lightColorPicker = lightColorPicker;
  }

  @NonNull
  public static DialogCustomLightColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the deprecated overload, filling in DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static DialogCustomLightColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both deprecated overloads funnel into inflateInternal with the same fixed layout id, so
    // every inflate path produces a binding for this one layout.
    return ViewDataBinding.<DialogCustomLightColorPickerBinding>inflateInternal(inflater, R.layout.dialog_custom_light_color_picker, root, attachToRoot, component);
  }

  @NonNull
  public static DialogCustomLightColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static DialogCustomLightColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogCustomLightColorPickerBinding>inflateInternal(inflater, R.layout.dialog_custom_light_color_picker, null, false, component);
  }

  public static DialogCustomLightColorPickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static DialogCustomLightColorPickerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding class to build for view, and the result is
    // cast back to this type.
    return (DialogCustomLightColorPickerBinding)bind(component, view, R.layout.dialog_custom_light_color_picker);
  }
}
