/*
 * Abstract data-binding base for the program layout. It exposes five child views as public final
 * fields and offers static factories that inflate or bind that layout. Factories without a
 * component argument pass DataBindingUtil's default component to the deprecated variants, which
 * call into ViewDataBinding with R.layout.view_program. Because the class is abstract, every
 * instance they return is a subclass that supplies executeBindings.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.vallenor.widgets.shapes.ObvaLorStepView;
import co.vallenor.widgets.util.SwitchBlockUserUpdates;

import com.lornerel.rest.R;

public abstract class ViewProgramBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView programBackground;

  @NonNull
  public final AppCompatTextView programDurationTextView;

  @NonNull
  public final SwitchBlockUserUpdates programEnableBtn;

  @NonNull
  public final AppCompatTextView programNameTextView;

  @NonNull
  public final ObvaLorStepView obvaLorStepView;

  /**
   * _localFieldCount goes to ViewDataBinding to size its observable slots; the views are stored as
   * given.
   */
  protected ViewProgramBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView programBackground, AppCompatTextView programDurationTextView,
      SwitchBlockUserUpdates programEnableBtn, AppCompatTextView programNameTextView,
      ObvaLorStepView obvaLorStepView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.programBackground = programBackground;
    this.programDurationTextView = programDurationTextView;
    this.programEnableBtn = programEnableBtn;
    this.programNameTextView = programNameTextView;
    this.obvaLorStepView = obvaLorStepView;
  }

  @NonNull
  public static ViewProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ((ViewProgramBinding)ViewDataBinding.<ViewProgramBinding>inflateInternal(inflater, R.layout.view_program, root, attachToRoot, component));
  }

  @NonNull
  public static ViewProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must add getRoot() to a view hierarchy itself.
    return ((ViewProgramBinding)ViewDataBinding.<ViewProgramBinding>inflateInternal(inflater, R.layout.view_program, null, false, component));
  }

  public static ViewProgramBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewProgramBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated; the cast holds only for a view built from
    // R.layout.view_program.
    return (ViewProgramBinding)bind(component, view, R.layout.view_program);
  }
}
