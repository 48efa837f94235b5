/*
 * Declares the binding for the list_item_nightlight_scan layout and exposes its seven child views:
 * a connect button, an indicator box, light-color and track indicator images, name and info text
 * views, and an unplugged button. The protected constructor receives those views already cast by a
 * subclass and stores them in final fields. Every inflate and bind overload resolves to
 * ViewDataBinding.inflateInternal or bind with the scan layout id. When no component is given,
 * DataBindingUtil.getDefaultComponent() is used.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public abstract class ListItemNightlightScanBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton connectBtn;

  @NonNull
  public final FrameLayout indicatorsBox;

  @NonNull
  public final AppCompatTextView info;

  @NonNull
  public final ImageView lightColorIndicator;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final ImageView trackIndicator;

  @NonNull
  public final ImageButton unpluggedBtn;

  /**
   * _localFieldCount is the number of observed fields the base class tracks. The views arrive in
   * field order, so reordering these parameters means changing the subclass's super call to match.
   */
  protected ListItemNightlightScanBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull MaterialButton connectBtn, @NonNull FrameLayout indicatorsBox,
      @NonNull AppCompatTextView info, @NonNull ImageView lightColorIndicator,
      @NonNull AppCompatTextView name, @NonNull ImageView trackIndicator,
      @NonNull ImageButton unpluggedBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.connectBtn = connectBtn;
    this.indicatorsBox = indicatorsBox;
    this.info = info;
    this.lightColorIndicator = lightColorIndicator;
    this.name = name;
    this.trackIndicator = trackIndicator;
    this.unpluggedBtn = unpluggedBtn;
  }

  /**
   * root supplies the parent for the inflated layout; attachToRoot decides whether the new view is
   * also added to it.
   */
  @NonNull
  public static ListItemNightlightScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemNightlightScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemNightlightScanBinding>inflateInternal(inflater, R.layout.list_item_nightlight_scan, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemNightlightScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemNightlightScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated view is never attached and the caller adds
    // it where needed.
    return ViewDataBinding.<ListItemNightlightScanBinding>inflateInternal(inflater, R.layout.list_item_nightlight_scan, null, false, component);
  }

  @NonNull
  public static ListItemNightlightScanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemNightlightScanBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps an already inflated scan view; the result of bind is cast to this type.
    return (ListItemNightlightScanBinding)bind(component, view, R.layout.list_item_nightlight_scan);
  }
}
