/*
 * Typed handle for view_light_color_chooser: three RadioGroups and twelve AppCompatRadioButtons,
 * each captured once at construction and exposed as a final field. The class declares no bindable
 * variables, so callers only read these fields. The static inflate and bind methods pass the
 * layout work to ViewDataBinding and DataBindingUtil and return the concrete binding for this
 * layout.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public abstract class ViewLightColorChooserBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatRadioButton blueBtn;

  /**
   * A RadioGroup allows one checked button only among its own buttons; nothing in this class links
   * colorGroup1, colorGroup2 and colorGroup3.
   */
  @NonNull
  public final RadioGroup colorGroup1;

  @NonNull
  public final RadioGroup colorGroup2;

  @NonNull
  public final RadioGroup colorGroup3;

  @NonNull
  public final AppCompatRadioButton customBtn;

  @NonNull
  public final AppCompatRadioButton dkBlueBtn;

  @NonNull
  public final AppCompatRadioButton greenBtn;

  @NonNull
  public final AppCompatRadioButton noColorBtn;

  @NonNull
  public final AppCompatRadioButton orangeBtn;

  @NonNull
  public final AppCompatRadioButton pinkBtn;

  @NonNull
  public final AppCompatRadioButton purpleBtn;

  @NonNull
  public final AppCompatRadioButton rainbowBtn;

  @NonNull
  public final AppCompatRadioButton redBtn;

  @NonNull
  public final AppCompatRadioButton whiteBtn;

  @NonNull
  public final AppCompatRadioButton yellowBtn;

  /**
   * Parameters follow the alphabetical order of the field names, so adding a view shifts the
   * position of every parameter after it.
   */
  protected ViewLightColorChooserBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatRadioButton blueBtn, RadioGroup colorGroup1,
      RadioGroup colorGroup2, RadioGroup colorGroup3, AppCompatRadioButton customBtn,
      AppCompatRadioButton dkBlueBtn, AppCompatRadioButton greenBtn,
      AppCompatRadioButton noColorBtn, AppCompatRadioButton orangeBtn,
      AppCompatRadioButton pinkBtn, AppCompatRadioButton purpleBtn,
      AppCompatRadioButton rainbowBtn, AppCompatRadioButton redBtn,
      AppCompatRadioButton whiteBtn, AppCompatRadioButton yellowBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blueBtn = blueBtn;
    this.colorGroup1 = colorGroup1;
    this.colorGroup2 = colorGroup2;
    this.colorGroup3 = colorGroup3;
    this.customBtn = customBtn;
    this.dkBlueBtn = dkBlueBtn;
    this.greenBtn = greenBtn;
    this.noColorBtn = noColorBtn;
    this.orangeBtn = orangeBtn;
    this.pinkBtn = pinkBtn;
    this.purpleBtn = purpleBtn;
    this.rainbowBtn = rainbowBtn;
    this.redBtn = redBtn;
    this.whiteBtn = whiteBtn;
    this.yellowBtn = yellowBtn;
  }

  /**
   * With attachToRoot true the view is added to root; with false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static ViewLightColorChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewLightColorChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewLightColorChooserBinding>inflateInternal(inflater, R.layout.view_light_color_chooser, root, attachToRoot, component);
  }

  /**
   * Without a parent the view stays detached and the layout parameters on the XML root are
   * dropped.
   */
  @NonNull
  public static ViewLightColorChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the overload above, but with an explicit binding component in place of the default
   * one.
   */
  @Deprecated
  @NonNull
  public static ViewLightColorChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewLightColorChooserBinding>inflateInternal(inflater, R.layout.view_light_color_chooser, null, false, component);
  }

  /**
   * view should be the root of an inflated view_light_color_chooser layout.
   */
  @NonNull
  public static ViewLightColorChooserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewLightColorChooserBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ViewLightColorChooserBinding)bind(component, view, R.layout.view_light_color_chooser);
  }
}
