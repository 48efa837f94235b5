/*
 * Declares the data-binding base for the sound chooser layout, holding twelve radio buttons and
 * three RadioGroups, with no bindable variables. Each static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.view_sound_chooser, and the overloads
 * without a component argument use DataBindingUtil's default component.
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

public abstract class ViewSoundChooserBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatRadioButton birdBtn;

  @NonNull
  public final AppCompatRadioButton brahmsBtn;

  @NonNull
  public final AppCompatRadioButton cricketsBtn;

  @NonNull
  public final AppCompatRadioButton dryerBtn;

  @NonNull
  public final AppCompatRadioButton noiseBtn;

  @NonNull
  public final AppCompatRadioButton noneBtn;

  @NonNull
  public final AppCompatRadioButton oceanBtn;

  @NonNull
  public final AppCompatRadioButton rainBtn;

  @NonNull
  public final AppCompatRadioButton rockabyeBtn;

  @NonNull
  public final AppCompatRadioButton streamBtn;

  /**
   * A RadioGroup keeps a single choice only among its own buttons; nothing in this class clears a
   * choice in the other two groups.
   */
  @NonNull
  public final RadioGroup tracksGroup1;

  @NonNull
  public final RadioGroup tracksGroup2;

  @NonNull
  public final RadioGroup tracksGroup3;

  @NonNull
  public final AppCompatRadioButton twinkleBtn;

  @NonNull
  public final AppCompatRadioButton windBtn;

  /**
   * Twelve parameters share the AppCompatRadioButton type, so a subclass that passes them out of
   * order still compiles but binds the wrong button to a field.
   */
  protected ViewSoundChooserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatRadioButton birdBtn, AppCompatRadioButton brahmsBtn,
      AppCompatRadioButton cricketsBtn, AppCompatRadioButton dryerBtn,
      AppCompatRadioButton noiseBtn, AppCompatRadioButton noneBtn, AppCompatRadioButton oceanBtn,
      AppCompatRadioButton rainBtn, AppCompatRadioButton rockabyeBtn, AppCompatRadioButton streamBtn,
      RadioGroup tracksGroup1, RadioGroup tracksGroup2, RadioGroup tracksGroup3,
      AppCompatRadioButton twinkleBtn, AppCompatRadioButton windBtn) {
    // _localFieldCount is passed straight to ViewDataBinding; this class declares no observable
    // fields of its own.
    super(_bindingComponent, _root, _localFieldCount);
    this.birdBtn = birdBtn;
    this.brahmsBtn = brahmsBtn;
    this.cricketsBtn = cricketsBtn;
    this.dryerBtn = dryerBtn;
    this.noiseBtn = noiseBtn;
    this.noneBtn = noneBtn;
    this.oceanBtn = oceanBtn;
    this.rainBtn = rainBtn;
    this.rockabyeBtn = rockabyeBtn;
    this.streamBtn = streamBtn;
    this.tracksGroup1 = tracksGroup1;
    this.tracksGroup2 = tracksGroup2;
    this.tracksGroup3 = tracksGroup3;
    this.twinkleBtn = twinkleBtn;
    this.windBtn = windBtn;
  }

  @NonNull
  public static ViewSoundChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSoundChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the layout comes back detached and without parent
    // layout params.
    return ViewDataBinding.<ViewSoundChooserBinding>inflateInternal(inflater, R.layout.view_sound_chooser, null, false, component);
  }

  @NonNull
  public static ViewSoundChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the layout to root; false uses root only for its layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSoundChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewSoundChooserBinding>inflateInternal(inflater, R.layout.view_sound_chooser, root, attachToRoot, component);
  }

  @NonNull
  public static ViewSoundChooserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSoundChooserBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that was already inflated from this layout and casts the result to this type.
    return (ViewSoundChooserBinding)bind(component, view, R.layout.view_sound_chooser);
  }
}
