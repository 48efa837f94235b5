/*
 * Declares the data-binding form for fragment_location: an abstract base holding three typed
 * views, enableBtn, moreBtn and slogan, built through ViewDataBinding. Every static factory ends
 * in ViewDataBinding.inflateInternal or bind keyed by R.layout.fragment_location. The overloads
 * without a component argument only add DataBindingUtil's default component before delegating.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public abstract class FragmentLocationBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton enableBtn;

  @NonNull
  public final MaterialButton moreBtn;

  @NonNull
  public final AppCompatTextView slogan;

  /**
   * Protected in an abstract class, so objects come from the library's factories. _localFieldCount
   * goes to the superclass unchanged.
   */
  protected FragmentLocationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton enableBtn, MaterialButton moreBtn, AppCompatTextView slogan) {
    super(_bindingComponent, _root, _localFieldCount);
    this.enableBtn = enableBtn;
    this.moreBtn = moreBtn;
    this.slogan = slogan;
  }

  @NonNull
  public static FragmentLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is handed straight to the library, unlike the ViewBinding classes here, which
    // always inflate detached and call addView themselves.
    return ViewDataBinding.<FragmentLocationBinding>inflateInternal(inflater, R.layout.fragment_location, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the result is always a detached tree.
    return ViewDataBinding.<FragmentLocationBinding>inflateInternal(inflater, R.layout.fragment_location, null, false, component);
  }

  public static FragmentLocationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLocationBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the ViewDataBinding that the library builds for R.layout.fragment_location to this
    // type. The layout id decides which binding is produced for the view.
    return (FragmentLocationBinding)bind(component, view, R.layout.fragment_location);
  }
}
