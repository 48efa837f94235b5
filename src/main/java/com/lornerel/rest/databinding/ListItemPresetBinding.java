/*
 * Declares the binding for the list_item_preset layout with five child views: an enable switch, an
 * indicator box, light-color and track indicator images, and a name text view. A subclass passes
 * the views, already cast, to the protected constructor, which stores them. Static inflate and
 * bind overloads load or wrap the preset layout through ViewDataBinding. Where the caller gives no
 * component, they supply DataBindingUtil.getDefaultComponent().
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public abstract class ListItemPresetBinding extends ViewDataBinding {
  @NonNull
  public final Switch enabledBtn;

  @NonNull
  public final FrameLayout indicatorsBox;

  @NonNull
  public final ImageView lightColorIndicator;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final ImageView trackIndicator;

  /**
   * Receives views in field order; the implementation picks each one from its mapped array by
   * index, so reordering these parameters requires changing that call.
   */
  protected ListItemPresetBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull Switch enabledBtn, @NonNull FrameLayout indicatorsBox,
      @NonNull ImageView lightColorIndicator, @NonNull AppCompatTextView name,
      @NonNull ImageView trackIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.enabledBtn = enabledBtn;
    this.indicatorsBox = indicatorsBox;
    this.lightColorIndicator = lightColorIndicator;
    this.name = name;
    this.trackIndicator = trackIndicator;
  }

  @NonNull
  public static ListItemPresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated component overload, so every inflation with a parent goes
    // through one path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemPresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemPresetBinding>inflateInternal(inflater, R.layout.list_item_preset, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemPresetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemPresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the new view is never attached.
    return ViewDataBinding.<ListItemPresetBinding>inflateInternal(inflater, R.layout.list_item_preset, null, false, component);
  }

  @NonNull
  public static ListItemPresetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemPresetBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing preset view; the cast requires the resolved binding to be a
    // ListItemPresetBinding.
    return (ListItemPresetBinding)bind(component, view, R.layout.list_item_preset);
  }
}
