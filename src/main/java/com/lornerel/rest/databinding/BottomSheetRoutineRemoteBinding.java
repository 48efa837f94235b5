/*
 * Binds the views of the bottom_sheet_routine_remote layout to typed fields and carries one
 * data-binding variable, a FullPlayerViewModel. Instances come from inflate, which builds the
 * layout, or from bind, which wraps a view already inflated from it. Both delegate to
 * ViewDataBinding, and the non-deprecated overloads supply DataBindingUtil's default component.
 * setViewModel is abstract, so a concrete subclass decides how a new model is stored and pushed to
 * the views; getViewModel only returns the protected field.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.vallenor.widgets.button.HalfMoonWithRingButton;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.viewModel.FullPlayerViewModel;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

public abstract class BottomSheetRoutineRemoteBinding extends ViewDataBinding {
  @NonNull
  public final HBSeekBar colorSeekBar;

  @NonNull
  public final Guideline endMarginGuideline;

  @NonNull
  public final HalfMoonWithRingButton halfMoonView;

  @NonNull
  public final AppCompatImageButton moreButton;

  @NonNull
  public final ImageView overlayImageView;

  @NonNull
  public final AppCompatTextView routineLabel;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final AppCompatCheckedTextView sleepSceneToggle;

  @NonNull
  public final HBSeekBar soundSeekBar;

  @NonNull
  public final AppCompatTextView soundTitle;

  @NonNull
  public final Guideline startMarginGuideline;

  @NonNull
  public final AppCompatImageView stopPlayerButton;

  @NonNull
  public final TextView timerCountdown;

  /**
   * Bindable variable behind getViewModel. Nothing in this class assigns it, so it is null until
   * an implementation of setViewModel stores one.
   */
  @Bindable
  protected FullPlayerViewModel mViewModel;

  /**
   * The component, root and local field count pass unchanged to the ViewDataBinding base
   * constructor. Each child reference arrives already resolved and is kept in a final field.
   */
  protected BottomSheetRoutineRemoteBinding(Object _bindingComponent, View _root,
      int _localFieldCount, HBSeekBar colorSeekBar, Guideline endMarginGuideline,
      HalfMoonWithRingButton halfMoonView, AppCompatImageButton moreButton,
      ImageView overlayImageView, AppCompatTextView routineLabel, ScrollView scrollView,
      AppCompatCheckedTextView sleepSceneToggle, HBSeekBar soundSeekBar, AppCompatTextView soundTitle,
      Guideline startMarginGuideline, AppCompatImageView stopPlayerButton,
      TextView timerCountdown) {
    super(_bindingComponent, _root, _localFieldCount);
    this.colorSeekBar = colorSeekBar;
    this.endMarginGuideline = endMarginGuideline;
    this.halfMoonView = halfMoonView;
    this.moreButton = moreButton;
    this.overlayImageView = overlayImageView;
    this.routineLabel = routineLabel;
    this.scrollView = scrollView;
    this.sleepSceneToggle = sleepSceneToggle;
    this.soundSeekBar = soundSeekBar;
    this.soundTitle = soundTitle;
    this.startMarginGuideline = startMarginGuideline;
    this.stopPlayerButton = stopPlayerButton;
    this.timerCountdown = timerCountdown;
  }

  public abstract void setViewModel(@Nullable FullPlayerViewModel viewModel);

  @Nullable
  public FullPlayerViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static BottomSheetRoutineRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Prefer this overload to the deprecated four-argument form, which takes the component
    // explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetRoutineRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id here must match the one used in the other inflate and in bind; otherwise the
    // returned binding would not describe the views it wraps.
    return ViewDataBinding.<BottomSheetRoutineRemoteBinding>inflateInternal(inflater, R.layout.bottom_sheet_routine_remote, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetRoutineRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetRoutineRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null root and attachToRoot false, so the view tree is built detached from any
    // container.
    return ViewDataBinding.<BottomSheetRoutineRemoteBinding>inflateInternal(inflater, R.layout.bottom_sheet_routine_remote, null, false, component);
  }

  @NonNull
  public static BottomSheetRoutineRemoteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetRoutineRemoteBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a general binding, so the result is cast. The view must come from
    // bottom_sheet_routine_remote for the cast to hold.
    return (BottomSheetRoutineRemoteBinding)bind(component, view, R.layout.bottom_sheet_routine_remote);
  }
}
