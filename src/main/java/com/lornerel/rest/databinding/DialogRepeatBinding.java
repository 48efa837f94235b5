/*
 * Declares the data-binding type for the dialog_repeat layout, whose only exposed member is a
 * ViewStubProxy for the days stub. All inflate and bind overloads end in ViewDataBinding helpers
 * with the dialog_repeat id, using DataBindingUtil's default component when none is given.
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

public abstract class DialogRepeatBinding extends ViewDataBinding {
  /**
   * Wraps a ViewStub, so the days views exist only once the stub is inflated; until then callers
   * work through the proxy.
   */
  @NonNull
  public final ViewStubProxy days;

  protected DialogRepeatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewStubProxy days) {
    super(_bindingComponent, _root, _localFieldCount);
    this.days = days;
  }

  @NonNull
  public static DialogRepeatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; root and attachToRoot are passed on unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static DialogRepeatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogRepeatBinding>inflateInternal(inflater, R.layout.dialog_repeat, root, attachToRoot, component);
  }

  @NonNull
  public static DialogRepeatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static DialogRepeatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parent is null, so the root is built detached with no container layout params.
    return ViewDataBinding.<DialogRepeatBinding>inflateInternal(inflater, R.layout.dialog_repeat, null, false, component);
  }

  public static DialogRepeatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static DialogRepeatBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having been inflated from dialog_repeat, whose id picks the binding
    // class.
    return (DialogRepeatBinding)bind(component, view, R.layout.dialog_repeat);
  }
}
