/*
 * Data-binding form for fragment_onboarding_1, exposing one slogan text view through
 * ViewDataBinding. Every factory routes to ViewDataBinding.inflateInternal or bind with
 * R.layout.fragment_onboarding_1. The overloads without a component argument only fill in
 * DataBindingUtil's default component.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public abstract class FragmentOnboarding1Binding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView slogan;

  /**
   * Protected in an abstract class, so instances come only from the library's factories.
   * _localFieldCount is passed to the superclass as is.
   */
  protected FragmentOnboarding1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView slogan) {
    super(_bindingComponent, _root, _localFieldCount);
    this.slogan = slogan;
  }

  @NonNull
  public static FragmentOnboarding1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnboarding1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot goes straight to the library, so attaching happens during inflation rather than
    // through a separate addView.
    return ViewDataBinding.<FragmentOnboarding1Binding>inflateInternal(inflater, R.layout.fragment_onboarding_1, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOnboarding1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnboarding1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false attach always give a detached tree.
    return ViewDataBinding.<FragmentOnboarding1Binding>inflateInternal(inflater, R.layout.fragment_onboarding_1, null, false, component);
  }

  public static FragmentOnboarding1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOnboarding1Binding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the library's result to this type. The layout id selects which binding the library
    // builds for the view.
    return (FragmentOnboarding1Binding)bind(component, view, R.layout.fragment_onboarding_1);
  }
}
