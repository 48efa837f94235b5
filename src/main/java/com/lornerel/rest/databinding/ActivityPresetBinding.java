/*
 * Declares typed, non-null fields for the views of the activity_preset layout, plus static
 * factories that hand the actual inflation and binding to ViewDataBinding with that layout's id.
 * Overloads without a component argument pass DataBindingUtil.getDefaultComponent() and forward to
 * the deprecated Object-typed overloads. Every path therefore ends in either inflateInternal or
 * ViewDataBinding's static bind. The class is abstract: the instance returned is a concrete
 * subclass that the data binding mapping selects for this layout id.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

public abstract class ActivityPresetBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final HBSeekBar brightnessSeekBar;

  @NonNull
  public final ImageView moonlight;

  @NonNull
  public final ImageView stars;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView trackIndicator;

  @NonNull
  public final HBSeekBar volumeSeekBar;

  /**
   * Protected so only a subclass builds it. The base constructor receives the component, the root
   * view and _localFieldCount, and the subclass supplies each view already located in the layout.
   */
  protected ActivityPresetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, BottomNavigationView bottomNavigationView,
      HBSeekBar brightnessSeekBar, ImageView moonlight, ImageView stars, Toolbar toolbar,
      ImageView trackIndicator, HBSeekBar volumeSeekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.bottomNavigationView = bottomNavigationView;
    this.brightnessSeekBar = brightnessSeekBar;
    this.moonlight = moonlight;
    this.stars = stars;
    this.toolbar = toolbar;
    this.trackIndicator = trackIndicator;
    this.volumeSeekBar = volumeSeekBar;
  }

  @NonNull
  public static ActivityPresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, which is null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityPresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPresetBinding>inflateInternal(inflater, R.layout.activity_preset, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPresetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityPresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the inflated root is left detached for the caller to add.
    return ViewDataBinding.<ActivityPresetBinding>inflateInternal(inflater, R.layout.activity_preset, null, false, component);
  }

  public static ActivityPresetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityPresetBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding's static bind returns the base type; the cast narrows it to this layout's
    // binding.
    return (ActivityPresetBinding)bind(component, view, R.layout.activity_preset);
  }
}
