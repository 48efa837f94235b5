/*
 * Declares the data-binding base for the sleep sound chooser layout, with five typed view fields
 * and three bindable variables: two listeners and a ViewModelTranslator. The setters are abstract,
 * and the generated subclass stores each value, marks it dirty and schedules a rebind. The getters
 * here just return the protected field, which is null until something is set. Each static inflate
 * and bind overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.view_sleep_sound_chooser, and the overloads without a component argument fill in
 * DataBindingUtil's default component.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton.OnCheckedChangeListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.contentLibrary.EvvaVikContentItemFragment.ViewModelTranslator;

public abstract class ViewSleepSoundChooserBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView sleepSoundDescLabel;

  @NonNull
  public final AppCompatTextView sleepSoundLabel;

  @NonNull
  public final SwitchCompat sleepSoundToggle;

  @NonNull
  public final AppCompatImageView soundImageView;

  @NonNull
  public final AppCompatTextView soundNameTextView;

  /**
   * The subclass's executeBindings reads this and hands it to sleepSoundToggle only when its dirty
   * bit is set.
   */
  @Bindable
  protected OnCheckedChangeListener mSleepSoundEnabledToggleChange;

  @Bindable
  protected OnClickListener mSleepSoundClick;

  @Bindable
  protected ViewModelTranslator mViewModelTranslator;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks. The view arguments are
   * stored unchanged, so the subclass must pass them in this order.
   */
  protected ViewSleepSoundChooserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView sleepSoundDescLabel, AppCompatTextView sleepSoundLabel,
      SwitchCompat sleepSoundToggle, AppCompatImageView soundImageView,
      AppCompatTextView soundNameTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sleepSoundDescLabel = sleepSoundDescLabel;
    this.sleepSoundLabel = sleepSoundLabel;
    this.sleepSoundToggle = sleepSoundToggle;
    this.soundImageView = soundImageView;
    this.soundNameTextView = soundNameTextView;
  }

  public abstract void setSleepSoundEnabledToggleChange(
      @Nullable OnCheckedChangeListener SleepSoundEnabledToggleChange);

  @Nullable
  public OnCheckedChangeListener getSleepSoundEnabledToggleChange() {
    return mSleepSoundEnabledToggleChange;
  }

  public abstract void setSleepSoundClick(@Nullable OnClickListener SleepSoundClick);

  @Nullable
  public OnClickListener getSleepSoundClick() {
    return mSleepSoundClick;
  }

  public abstract void setViewModelTranslator(
      @Nullable ViewModelTranslator ViewModelTranslator);

  @Nullable
  public ViewModelTranslator getViewModelTranslator() {
    return mViewModelTranslator;
  }

  @NonNull
  public static ViewSleepSoundChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSleepSoundChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false returns the layout detached, without parent layout
    // params.
    return ViewDataBinding.<ViewSleepSoundChooserBinding>inflateInternal(inflater, R.layout.view_sleep_sound_chooser, null, false, component);
  }

  @NonNull
  public static ViewSleepSoundChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the layout to root; false uses root only for its layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSleepSoundChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewSleepSoundChooserBinding>inflateInternal(inflater, R.layout.view_sleep_sound_chooser, root, attachToRoot, component);
  }

  @NonNull
  public static ViewSleepSoundChooserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSleepSoundChooserBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds views that were already inflated from this layout, passing its layout id, and casts
    // the result to this type.
    return (ViewSleepSoundChooserBinding)bind(component, view, R.layout.view_sleep_sound_chooser);
  }
}
