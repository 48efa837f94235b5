/*
 * Declares the data-binding type for the mini player layout: seven view references fixed at
 * construction, one bindable MiniPlayerViewModel, and static ways to inflate or bind. Each
 * overload without a component forwards to its deprecated twin with
 * DataBindingUtil.getDefaultComponent(). Those twins hand R.layout.view_mini_player_riot to the
 * ViewDataBinding base. setVm is abstract, so a concrete subclass must store the model and drive
 * the view updates, while getVm only reads the shared field.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.vallenor.widgets.shapes.ObvaLorStepView;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.viewModel.MiniPlayerViewModel;

public abstract class ViewMiniPlayerRiotBinding extends ViewDataBinding {
  @NonNull
  public final ObvaLorStepView contentIcon;

  @NonNull
  public final ConstraintLayout miniPlayerBottomSheet;

  @NonNull
  public final AppCompatImageButton miniPlayerSkipTrackButton;

  @NonNull
  public final AppCompatImageButton miniPlayerStopButton;

  @NonNull
  public final AppCompatTextView routineLabel;

  @NonNull
  public final AppCompatTextView soundContentLabel;

  @NonNull
  public final Space space;

  /**
   * Written only through the subclass's setVm and read back by getVm; it stays null until a model
   * is set.
   */
  @Bindable
  protected MiniPlayerViewModel mVm;

  /**
   * The views arrive already located by the subclass; _localFieldCount is the number of observable
   * slots the base tracks, and the subclass passes 7.
   */
  protected ViewMiniPlayerRiotBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ObvaLorStepView contentIcon, ConstraintLayout miniPlayerBottomSheet,
      AppCompatImageButton miniPlayerSkipTrackButton, AppCompatImageButton miniPlayerStopButton,
      AppCompatTextView routineLabel, AppCompatTextView soundContentLabel, Space space) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentIcon = contentIcon;
    this.miniPlayerBottomSheet = miniPlayerBottomSheet;
    this.miniPlayerSkipTrackButton = miniPlayerSkipTrackButton;
    this.miniPlayerStopButton = miniPlayerStopButton;
    this.routineLabel = routineLabel;
    this.soundContentLabel = soundContentLabel;
    this.space = space;
  }

  /**
   * Implementations store the model in mVm and schedule a rebind.
   */
  public abstract void setVm(@Nullable MiniPlayerViewModel vm);

  @Nullable
  public MiniPlayerViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ViewMiniPlayerRiotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewMiniPlayerRiotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The base inflates this one layout under root, attaching it only when attachToRoot is true.
    return ViewDataBinding.<ViewMiniPlayerRiotBinding>inflateInternal(inflater, R.layout.view_mini_player_riot, root, attachToRoot, component);
  }

  @NonNull
  public static ViewMiniPlayerRiotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewMiniPlayerRiotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false gives a detached view tree.
    return ViewDataBinding.<ViewMiniPlayerRiotBinding>inflateInternal(inflater, R.layout.view_mini_player_riot, null, false, component);
  }

  public static ViewMiniPlayerRiotBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewMiniPlayerRiotBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was laid out from view_mini_player_riot.
    return (ViewMiniPlayerRiotBinding)bind(component, view, R.layout.view_mini_player_riot);
  }
}
