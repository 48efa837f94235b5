/*
 * Holds typed references to the activity_remote layout's views, including two HBSeekBar controls,
 * a power button and a nested rating binding. It supplies static factories that inflate the layout
 * or wrap an existing view. All factories go through ViewDataBinding with
 * R.layout.activity_remote, and those without a component argument supply
 * DataBindingUtil.getDefaultComponent(). The fields are final and are set once by the protected
 * constructor from arguments a concrete subclass provides.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

public abstract class ActivityRemoteBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView appSession;

  @NonNull
  public final BottomNavigationView bottomNav;

  /**
   * Shares the HBSeekBar type with volumeSeekBar, so both seek bars are reached without casting.
   */
  @NonNull
  public final HBSeekBar brightnessSeekBar;

  @NonNull
  public final TextView eventIndicator;

  @NonNull
  public final ImageView moonlight;

  @NonNull
  public final FrameLayout moonlightBox;

  @NonNull
  public final ImageButton powerBtn;

  /**
   * Typed as another binding class rather than a view, so the views inside it are reached through
   * ratingView's own fields.
   */
  @NonNull
  public final PromptRatingViewBinding ratingView;

  @NonNull
  public final ConstraintLayout remoteLayout;

  @NonNull
  public final ImageView stars;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView trackIndicator;

  @NonNull
  public final HBSeekBar volumeSeekBar;

  /**
   * The first three arguments go to ViewDataBinding, and each later one is stored in the field of
   * the same name, in parameter order. Several share a type, such as the three ImageViews and the
   * two TextViews. A swapped argument still compiles but lands in the wrong field.
   */
  protected ActivityRemoteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, TextView appSession, BottomNavigationView bottomNav,
      HBSeekBar brightnessSeekBar, TextView eventIndicator, ImageView moonlight,
      FrameLayout moonlightBox, ImageButton powerBtn, PromptRatingViewBinding ratingView,
      ConstraintLayout remoteLayout, ImageView stars, Toolbar toolbar, ImageView trackIndicator,
      HBSeekBar volumeSeekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.appSession = appSession;
    this.bottomNav = bottomNav;
    this.brightnessSeekBar = brightnessSeekBar;
    this.eventIndicator = eventIndicator;
    this.moonlight = moonlight;
    this.moonlightBox = moonlightBox;
    this.powerBtn = powerBtn;
    this.ratingView = ratingView;
    this.remoteLayout = remoteLayout;
    this.stars = stars;
    this.toolbar = toolbar;
    this.trackIndicator = trackIndicator;
    this.volumeSeekBar = volumeSeekBar;
  }

  /**
   * With attachToRoot false, root only provides layout parameters; with true, the inflated layout
   * is added to it.
   */
  @NonNull
  public static ActivityRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_remote and creates its binding; the type argument fixes
    // the return type.
    return ViewDataBinding.<ActivityRemoteBinding>inflateInternal(inflater, R.layout.activity_remote, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRemoteBinding>inflateInternal(inflater, R.layout.activity_remote, null, false, component);
  }

  /**
   * Wraps a view that was previously inflated from activity_remote, using the default component.
   */
  public static ActivityRemoteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRemoteBinding bind(@NonNull View view, @Nullable Object component) {
    // Downcast because the inherited bind is declared to return ViewDataBinding.
    return (ActivityRemoteBinding)bind(component, view, R.layout.activity_remote);
  }
}
