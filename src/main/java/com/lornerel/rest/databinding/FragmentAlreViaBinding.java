/*
 * Abstract data-binding class for the fragment_bedtime_reminder layout. It holds seven views of
 * that layout and one AlreViaViewModel variable. Its static factories either inflate the layout or
 * attach to a view that is already inflated. Every factory path ends in the library's
 * inflateInternal or bind, which build the concrete subclass, so callers hold only this type. The
 * view fields are final and set once in the constructor; only mViewModel changes afterwards,
 * through the subclass's setViewModel.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.reminders.viewModel.AlreViaViewModel;

public abstract class FragmentAlreViaBinding extends ViewDataBinding {
  @NonNull
  public final SwitchMaterial alreViaSwitch;

  /**
   * Wrapped in a ViewStubProxy because the days picker is a ViewStub, whose own binding exists
   * only after the stub is inflated.
   */
  @NonNull
  public final ViewStubProxy daysPickerView;

  @NonNull
  public final AppCompatTextView descriptionTextView;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatTextView repeatLabelTextView;

  @NonNull
  public final AppCompatTextView timeLabelTextView;

  @NonNull
  public final AppCompatTextView timeTextView;

  @Bindable
  protected AlreViaViewModel mViewModel;

  protected FragmentAlreViaBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SwitchMaterial alreViaSwitch, ViewStubProxy daysPickerView,
      AppCompatTextView descriptionTextView, View divider, AppCompatTextView repeatLabelTextView,
      AppCompatTextView timeLabelTextView, AppCompatTextView timeTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alreViaSwitch = alreViaSwitch;
    this.daysPickerView = daysPickerView;
    this.descriptionTextView = descriptionTextView;
    this.divider = divider;
    this.repeatLabelTextView = repeatLabelTextView;
    this.timeLabelTextView = timeLabelTextView;
    this.timeTextView = timeTextView;
  }

  public abstract void setViewModel(@Nullable AlreViaViewModel viewModel);

  @Nullable
  public AlreViaViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Forwards to the four-argument overload with the library's default binding component.
   */
  @NonNull
  public static FragmentAlreViaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAlreViaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAlreViaBinding>inflateInternal(inflater, R.layout.fragment_bedtime_reminder, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAlreViaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAlreViaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAlreViaBinding>inflateInternal(inflater, R.layout.fragment_bedtime_reminder, null, false, component);
  }

  /**
   * Attaches to a view already inflated from fragment_bedtime_reminder instead of inflating it
   * again. The cast relies on the library returning this layout's binding class.
   */
  public static FragmentAlreViaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlreViaBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentAlreViaBinding)bind(component, view, R.layout.fragment_bedtime_reminder);
  }
}
