/*
 * Declares the binding for the list_item_program layout, exposing eight views: a FrameLayout row,
 * a LinearLayout box, light-color and track indicators, name, time-interval and repeat text views,
 * and an enable switch. Values reach the final fields only through the protected constructor,
 * which a subclass calls with views cast from its mapped array. The static overloads inflate or
 * wrap the program layout through ViewDataBinding. They use DataBindingUtil.getDefaultComponent()
 * when no component is passed, and the component variants are deprecated.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public abstract class ListItemProgramBinding extends ViewDataBinding {
  @NonNull
  public final Switch enabledBtn;

  @NonNull
  public final ImageView lightColorIndicator;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final LinearLayout programBox;

  /**
   * In the implementation this field holds the layout's root view, taken from slot 0 of the mapped
   * array.
   */
  @NonNull
  public final FrameLayout programRow;

  @NonNull
  public final AppCompatTextView repeat;

  @NonNull
  public final AppCompatTextView timeInterval;

  @NonNull
  public final ImageView trackIndicator;

  /**
   * Parameters arrive in field order; the implementation's super call must list its array slots in
   * the same order.
   */
  protected ListItemProgramBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull Switch enabledBtn, @NonNull ImageView lightColorIndicator,
      @NonNull AppCompatTextView name, @NonNull LinearLayout programBox,
      @NonNull FrameLayout programRow, @NonNull AppCompatTextView repeat,
      @NonNull AppCompatTextView timeInterval, @NonNull ImageView trackIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.enabledBtn = enabledBtn;
    this.lightColorIndicator = lightColorIndicator;
    this.name = name;
    this.programBox = programBox;
    this.programRow = programRow;
    this.repeat = repeat;
    this.timeInterval = timeInterval;
    this.trackIndicator = trackIndicator;
  }

  @NonNull
  public static ListItemProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies the parent for the inflated row; attachToRoot decides whether the row is also
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemProgramBinding>inflateInternal(inflater, R.layout.list_item_program, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached and with no parent, for callers that add the view themselves.
    return ViewDataBinding.<ListItemProgramBinding>inflateInternal(inflater, R.layout.list_item_program, null, false, component);
  }

  @NonNull
  public static ListItemProgramBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemProgramBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing program row view; the result is cast to this type.
    return (ListItemProgramBinding)bind(component, view, R.layout.list_item_program);
  }
}
