/*
 * Abstract data-binding class for the bottom_sheet_content_repeat layout, whose one exposed member
 * is a ViewStubProxy named daysViewStub. Every inflate and bind overload resolves to
 * ViewDataBinding's inflateInternal or bind with that layout id. The overloads without a component
 * use DataBindingUtil's default one, and those without a parent inflate detached.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.lornerel.rest.R;

public abstract class BottomSheetContentRepeatBinding extends ViewDataBinding {
  @NonNull
  public final ViewStubProxy daysViewStub;

  /**
   * The stub arrives wrapped in a ViewStubProxy, so its content can be reached through the proxy
   * before or after the stub is inflated.
   */
  protected BottomSheetContentRepeatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewStubProxy daysViewStub) {
    super(_bindingComponent, _root, _localFieldCount);
    this.daysViewStub = daysViewStub;
  }

  @NonNull
  public static BottomSheetContentRepeatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetContentRepeatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true also adds the inflated view to root; the returned binding covers the whole
    // new tree.
    return ViewDataBinding.<BottomSheetContentRepeatBinding>inflateInternal(inflater, R.layout.bottom_sheet_content_repeat, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetContentRepeatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetContentRepeatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the inflated root is not attached and gets no container layout params.
    return ViewDataBinding.<BottomSheetContentRepeatBinding>inflateInternal(inflater, R.layout.bottom_sheet_content_repeat, null, false, component);
  }

  public static BottomSheetContentRepeatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetContentRepeatBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows the base bind result, which is typed as a plain ViewDataBinding.
    return (BottomSheetContentRepeatBinding)bind(component, view, R.layout.bottom_sheet_content_repeat);
  }
}
