/*
 * Abstract data-binding base for the view_playable_program layout, exposing six child views and
 * two variables: a view model and a click listener. A subclass passes the child views in through
 * the constructor and supplies both setters, while the getters here return the stored fields. The
 * inflate and bind overloads pass view_playable_program, plus the default binding component when
 * none is given, on to the library's inflateInternal or bind.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.vallenor.widgets.shapes.ObvaLorStepView;

import com.lornerel.rest.R;
import com.lornerel.rest.widget.adapter.PlayableProgramViewModel;

public abstract class ViewPlayableProgramBinding extends ViewDataBinding {
  /**
   * Constructor
   */
  protected ViewPlayableProgramBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView nowPlaying, AppCompatImageView programBackground,
      AppCompatTextView programDurationTextView, AppCompatTextView programNameTextView,
      AppCompatImageView programTransportControls,
      ObvaLorStepView obvaLorStepView) {
    // The super call must come first; the child fields are final, so this constructor is the only
    // place they can be assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.nowPlaying = nowPlaying;
    this.programBackground = programBackground;
    this.programDurationTextView = programDurationTextView;
    this.programNameTextView = programNameTextView;
    this.programTransportControls = programTransportControls;
    this.obvaLorStepView = obvaLorStepView;
  }

  /**
   * The Child Views
   */
  @NonNull
  public final AppCompatTextView nowPlaying;

  @NonNull
  public final AppCompatImageView programBackground;

  @NonNull
  public final AppCompatTextView programDurationTextView;

  @NonNull
  public final AppCompatTextView programNameTextView;

  @NonNull
  public final AppCompatImageView programTransportControls;

  @NonNull
  public final ObvaLorStepView obvaLorStepView;

  /**
   * Variables
   */
  @Bindable
  protected PlayableProgramViewModel mViewModel;

  /**
   * Stays null until a subclass setter stores a listener, and getOnClick returns it unchanged.
   */
  @Bindable
  protected View.OnClickListener mOnClick;

  /**
   * Variable Setters and Getters
   */
  public abstract void setViewModel(@Nullable PlayableProgramViewModel viewModel);

  @Nullable
  public PlayableProgramViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setOnClick(@Nullable View.OnClickListener onClick);

  @Nullable
  public View.OnClickListener getOnClick() {
    return mOnClick;
  }

  /**
   * Inflation
   */
  @NonNull
  public static ViewPlayableProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and delegates to the overload that is marked deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPlayableProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the new view is added to root; otherwise root, if given, only
    // supplies layout parameters.
    return ViewDataBinding.<ViewPlayableProgramBinding>inflateInternal(inflater, R.layout.view_playable_program, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPlayableProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPlayableProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the view is returned detached.
    return ViewDataBinding.<ViewPlayableProgramBinding>inflateInternal(inflater, R.layout.view_playable_program, null, false, component);
  }

  public static ViewPlayableProgramBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPlayableProgramBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from view_playable_program.
    return (ViewPlayableProgramBinding)bind(component, view, R.layout.view_playable_program);
  }
}
