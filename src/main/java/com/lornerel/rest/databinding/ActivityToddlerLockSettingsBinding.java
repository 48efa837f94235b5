/*
 * Holds the views of the activity_toddler_lock_settings layout as final fields, and keeps the
 * bound ToddlerLockSettingsViewModel in mViewModel. The static inflate methods build the layout
 * through ViewDataBinding.inflateInternal, and the bind methods wrap a view that has already been
 * inflated. Both paths return a concrete subclass. setViewModel is abstract, so storing the model
 * and refreshing the views is left to that subclass. ActivityToddlerLockSettingsBindingImpl does
 * this by marking itself dirty and scheduling a rebind.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.vallenor.widgets.util.SwitchSuspendRadioButton;
import co.vallenor.widgets.util.SwitchSuspendToggle;

import com.google.android.material.appbar.AppBarLayout;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.viewModel.ToddlerLockSettingsViewModel;

public abstract class ActivityToddlerLockSettingsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final SwitchSuspendRadioButton toddlerLockAlways;

  @NonNull
  public final SwitchSuspendRadioButton toddlerLockCustom;

  @NonNull
  public final AppCompatTextView toddlerLockLabel;

  @NonNull
  public final AppCompatTextView toddlerLockScheduleDescription;

  @NonNull
  public final AppCompatTextView toddlerLockScheduleLabel;

  @NonNull
  public final SwitchSuspendToggle toddlerLockToggle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView turnOffLabel;

  @NonNull
  public final AppCompatTextView turnOffTextView;

  @NonNull
  public final AppCompatTextView turnOnLabel;

  @NonNull
  public final AppCompatTextView turnOnTextView;

  @NonNull
  public final RadioGroup whenTurnOffRadioGroup;

  @Bindable
  protected ToddlerLockSettingsViewModel mViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observed-field slots the subclass will
   * register. The view arguments are stored exactly as passed, so the subclass must supply them in
   * this parameter order.
   */
  protected ActivityToddlerLockSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBarLayout, View divider,
      SwitchSuspendRadioButton toddlerLockAlways, SwitchSuspendRadioButton toddlerLockCustom,
      AppCompatTextView toddlerLockLabel, AppCompatTextView toddlerLockScheduleDescription,
      AppCompatTextView toddlerLockScheduleLabel, SwitchSuspendToggle toddlerLockToggle,
      Toolbar toolbar, AppCompatTextView turnOffLabel, AppCompatTextView turnOffTextView,
      AppCompatTextView turnOnLabel, AppCompatTextView turnOnTextView,
      RadioGroup whenTurnOffRadioGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.divider = divider;
    this.toddlerLockAlways = toddlerLockAlways;
    this.toddlerLockCustom = toddlerLockCustom;
    this.toddlerLockLabel = toddlerLockLabel;
    this.toddlerLockScheduleDescription = toddlerLockScheduleDescription;
    this.toddlerLockScheduleLabel = toddlerLockScheduleLabel;
    this.toddlerLockToggle = toddlerLockToggle;
    this.toolbar = toolbar;
    this.turnOffLabel = turnOffLabel;
    this.turnOffTextView = turnOffTextView;
    this.turnOnLabel = turnOnLabel;
    this.turnOnTextView = turnOnTextView;
    this.whenTurnOffRadioGroup = whenTurnOffRadioGroup;
  }

  /**
   * The implementation stores the model, sets its dirty bit and requests a rebind. Null is
   * accepted, and the views then receive false, null or 0 values on the next pass.
   */
  public abstract void setViewModel(@Nullable ToddlerLockSettingsViewModel viewModel);

  /**
   * Returns null until setViewModel has been called with a non-null model.
   */
  @Nullable
  public ToddlerLockSettingsViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default DataBindingComponent from DataBindingUtil. When attachToRoot is true the
   * inflated layout is added to root.
   */
  @NonNull
  public static ActivityToddlerLockSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Overload taking an explicit component. The other inflate overloads delegate to this one or to
   * the two-argument variant, and all of them inflate R.layout.activity_toddler_lock_settings.
   */
  @NonNull
  @Deprecated
  public static ActivityToddlerLockSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityToddlerLockSettingsBinding>inflateInternal(inflater, R.layout.activity_toddler_lock_settings, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the result is not attached anywhere and no parent layout params
   * are applied.
   */
  @NonNull
  public static ActivityToddlerLockSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityToddlerLockSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityToddlerLockSettingsBinding>inflateInternal(inflater, R.layout.activity_toddler_lock_settings, null, false, component);
  }

  /**
   * For a view inflated from activity_toddler_lock_settings elsewhere. It uses the default
   * component, like the first inflate overload.
   */
  public static ActivityToddlerLockSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityToddlerLockSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on this layout id resolving to a subclass of this binding type.
    return (ActivityToddlerLockSettingsBinding)bind(component, view, R.layout.activity_toddler_lock_settings);
  }
}
