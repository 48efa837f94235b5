/*
 * Holds typed references to the views of the activity_program layout and offers static factories
 * that either inflate that layout or attach to a view already inflated from it. Every factory ends
 * in ViewDataBinding.inflateInternal or the inherited ViewDataBinding.bind with
 * R.layout.activity_program. The overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent(). The view fields are final and are set once by the
 * protected constructor, which ActivityProgramBindingImpl calls after finding and casting each
 * view. The class declares no binding variables.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

public abstract class ActivityProgramBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  /**
   * brightnessSeekBar and volumeSeekBar both use the HBSeekBar type, so callers can use that
   * widget's own methods on these fields without casting.
   */
  @NonNull
  public final HBSeekBar brightnessSeekBar;

  @NonNull
  public final ImageView moonlight;

  @NonNull
  public final AppCompatEditText name;

  @NonNull
  public final TextInputLayout nameInputLayout;

  @NonNull
  public final AppCompatTextView repeat;

  @NonNull
  public final LinearLayout repeatBox;

  @NonNull
  public final ImageView stars;

  @NonNull
  public final LinearLayout toddlerLockBox;

  @NonNull
  public final AppCompatTextView toddlerLockHelp;

  @NonNull
  public final Switch toddlerLockSwitch;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView trackIndicator;

  @NonNull
  public final LinearLayout turnsOffBox;

  @NonNull
  public final AppCompatTextView turnsOffTime;

  @NonNull
  public final LinearLayout turnsOnBox;

  @NonNull
  public final AppCompatTextView turnsOnTime;

  @NonNull
  public final HBSeekBar volumeSeekBar;

  /**
   * The first three arguments go straight to ViewDataBinding, and each remaining argument is
   * stored in the field of the same name, in parameter order. Several parameters share a type,
   * such as the four LinearLayout boxes and the three AppCompatTextViews. A caller that swaps two
   * of them still compiles but puts a view in the wrong field.
   */
  protected ActivityProgramBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, BottomNavigationView bottomNavigationView,
      HBSeekBar brightnessSeekBar, ImageView moonlight, AppCompatEditText name,
      TextInputLayout nameInputLayout, AppCompatTextView repeat, LinearLayout repeatBox,
      ImageView stars, LinearLayout toddlerLockBox, AppCompatTextView toddlerLockHelp,
      Switch toddlerLockSwitch, Toolbar toolbar, ImageView trackIndicator,
      LinearLayout turnsOffBox, AppCompatTextView turnsOffTime, LinearLayout turnsOnBox,
      AppCompatTextView turnsOnTime, HBSeekBar volumeSeekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.bottomNavigationView = bottomNavigationView;
    this.brightnessSeekBar = brightnessSeekBar;
    this.moonlight = moonlight;
    this.name = name;
    this.nameInputLayout = nameInputLayout;
    this.repeat = repeat;
    this.repeatBox = repeatBox;
    this.stars = stars;
    this.toddlerLockBox = toddlerLockBox;
    this.toddlerLockHelp = toddlerLockHelp;
    this.toddlerLockSwitch = toddlerLockSwitch;
    this.toolbar = toolbar;
    this.trackIndicator = trackIndicator;
    this.turnsOffBox = turnsOffBox;
    this.turnsOffTime = turnsOffTime;
    this.turnsOnBox = turnsOnBox;
    this.turnsOnTime = turnsOnTime;
    this.volumeSeekBar = volumeSeekBar;
  }

  /**
   * Uses the default binding component. When attachToRoot is false, root only lends layout
   * parameters and the inflated layout is not added to it.
   */
  @NonNull
  public static ActivityProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_program and returns the binding created for it.
    // The explicit type argument fixes the return type, so no cast is needed.
    return ViewDataBinding.<ActivityProgramBinding>inflateInternal(inflater, R.layout.activity_program, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and without attaching, again with the default component.
   */
  @NonNull
  public static ActivityProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityProgramBinding>inflateInternal(inflater, R.layout.activity_program, null, false, component);
  }

  public static ActivityProgramBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityProgramBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited static bind is declared to return ViewDataBinding, so its result is cast down
    // to this type.
    return (ActivityProgramBinding)bind(component, view, R.layout.activity_program);
  }
}
