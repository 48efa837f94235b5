/*
 * Holds the close button, the devices RecyclerView and a text view of the bottom_sheet_cast_device
 * layout as final fields. It declares no bindable variable, so callers inflate or bind it and then
 * work with the views directly. The inflate methods go through ViewDataBinding.inflateInternal and
 * the bind methods through ViewDataBinding.bind, both using this layout's id to obtain the
 * concrete subclass.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerel.rest.R;

public abstract class BottomSheetCastDeviceBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final RecyclerView devicesView;

  @NonNull
  public final AppCompatTextView textView;

  /**
   * _localFieldCount goes to ViewDataBinding. The three views are stored exactly as passed, in
   * parameter order.
   */
  protected BottomSheetCastDeviceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageButton closeButton, RecyclerView devicesView,
      AppCompatTextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.devicesView = devicesView;
    this.textView = textView;
  }

  /**
   * Uses the default DataBindingComponent. When attachToRoot is true the inflated layout is added
   * to root.
   */
  @NonNull
  public static BottomSheetCastDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetCastDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetCastDeviceBinding>inflateInternal(inflater, R.layout.bottom_sheet_cast_device, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the result is not attached and no parent layout params are
   * applied.
   */
  @NonNull
  public static BottomSheetCastDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetCastDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BottomSheetCastDeviceBinding>inflateInternal(inflater, R.layout.bottom_sheet_cast_device, null, false, component);
  }

  /**
   * For a view inflated from bottom_sheet_cast_device elsewhere, using the default component.
   */
  public static BottomSheetCastDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetCastDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on this layout id resolving to a subclass of this binding type.
    return (BottomSheetCastDeviceBinding)bind(component, view, R.layout.bottom_sheet_cast_device);
  }
}
