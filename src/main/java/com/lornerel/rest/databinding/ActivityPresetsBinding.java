/*
 * Declares typed fields for the progress bar, list and toolbar of the activity_presets layout,
 * plus static factories that delegate inflation and binding to ViewDataBinding with that layout's
 * id. The component-free overloads supply DataBindingUtil.getDefaultComponent() and forward to the
 * deprecated Object-typed ones. Those make the single call into inflateInternal or
 * ViewDataBinding's static bind.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerel.rest.R;

public abstract class ActivityPresetsBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The three views are assigned once here by the subclass that ViewDataBinding instantiates. The
   * remaining arguments go straight to the base class.
   */
  protected ActivityPresetsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar loadingProgress, RecyclerView recyclerView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingProgress = loadingProgress;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityPresetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityPresetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed on to the inflater unchanged, unlike the view-binding classes, which
    // attach in a separate addView step.
    return ViewDataBinding.<ActivityPresetsBinding>inflateInternal(inflater, R.layout.activity_presets, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPresetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityPresetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, leaving the root unattached for the caller to place.
    return ViewDataBinding.<ActivityPresetsBinding>inflateInternal(inflater, R.layout.activity_presets, null, false, component);
  }

  public static ActivityPresetsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityPresetsBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the base ViewDataBinding returned for R.layout.activity_presets to this type.
    return (ActivityPresetsBinding)bind(component, view, R.layout.activity_presets);
  }
}
