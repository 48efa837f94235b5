/*
 * Declares the typed view handles and three bindable variables for the activity_content_item
 * layout, plus the static entry points that inflate that layout or attach to an existing copy of
 * it. The concrete subclass supplies the setters and the rebinding logic. This type only stores
 * the views it is handed and returns the current variable values. Callers get an instance through
 * inflate or bind and then set the variables; the subclass later pushes them into the two
 * mini-player bottom sheets.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.lornerel.rest.R;
import com.lornerel.rest.base.viewModel.DeviceRemote;
import com.lornerel.rest.feature.remote.viewModel.MiniPlayerTranslatorNoSRSupport;
import com.lornerel.rest.feature.remote.viewModel.MiniPlayerViewModel;

/**
 * Abstract, so the setters can schedule rebinding in the subclass while the shared fields live
 * here. Each view field is final and assigned once in the constructor, so it stays fixed for the
 * life of the binding.
 */
public abstract class ActivityContentItemBinding extends ViewDataBinding {
  public final AppBarLayout appBarLayout;

  public final CollapsingToolbarLayout collapsingToolbarLayout;

  public final CoordinatorLayout coordinatorLayout;

  public final FrameLayout fragmentContainer;

  public final AppCompatImageView itemImageView;

  /**
   * Binding of an included layout rather than a single view; the subclass drives it by handing it
   * the MiniPlayerViewModel.
   */
  public final ViewMiniPlayerRiotBinding miniPlayerBottomSheet;

  /**
   * Binding of a second included layout; the subclass hands it the translator and shows or hides
   * its root from the translator's currentlyPlaying value.
   */
  public final ViewMiniPlayerRevisedBinding miniPlayerBottomSheetLegacy;

  public final ImageView overlayImageView;

  public final ExtendedFloatingActionButton playButton;

  public final AppCompatTextView premiumBadgeSubscriber;

  public final AppCompatButton previewButton;

  public final AppCompatButton routineButton;

  public final AppCompatButton startTrialButton;

  public final Toolbar toolbar;

  public final ConstraintLayout toolbarContent;

  /**
   * The variable fields are written by the subclass setters and read back by the getters below and
   * during rebinding; each stays null until it is set.
   */
  @Bindable
  protected DeviceRemote mDeviceRemote;

  @Bindable
  protected MiniPlayerTranslatorNoSRSupport mMiniPlayerTranslatorLegacy;

  @Bindable
  protected MiniPlayerViewModel mMiniPlayerViewModel;

  /**
   * _localFieldCount is the number of observable slots the superclass tracks for change callbacks;
   * every view argument is stored as given, with no null check.
   */
  protected ActivityContentItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, CollapsingToolbarLayout collapsingToolbarLayout,
      CoordinatorLayout coordinatorLayout, FrameLayout fragmentContainer,
      AppCompatImageView itemImageView, ViewMiniPlayerRiotBinding miniPlayerBottomSheet,
      ViewMiniPlayerRevisedBinding miniPlayerBottomSheetLegacy, ImageView overlayImageView,
      ExtendedFloatingActionButton playButton, AppCompatTextView premiumBadgeSubscriber,
      AppCompatButton previewButton, AppCompatButton routineButton,
      AppCompatButton startTrialButton, Toolbar toolbar, ConstraintLayout toolbarContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.fragmentContainer = fragmentContainer;
    this.itemImageView = itemImageView;
    this.miniPlayerBottomSheet = miniPlayerBottomSheet;
    this.miniPlayerBottomSheetLegacy = miniPlayerBottomSheetLegacy;
    this.overlayImageView = overlayImageView;
    this.playButton = playButton;
    this.premiumBadgeSubscriber = premiumBadgeSubscriber;
    this.previewButton = previewButton;
    this.routineButton = routineButton;
    this.startTrialButton = startTrialButton;
    this.toolbar = toolbar;
    this.toolbarContent = toolbarContent;
  }

  /**
   * Implemented by the subclass, which decides whether a new value schedules a rebind.
   */
  public abstract void setDeviceRemote(DeviceRemote deviceRemote);

  public DeviceRemote getDeviceRemote() {
    return mDeviceRemote;
  }

  public abstract void setMiniPlayerTranslatorLegacy(
      MiniPlayerTranslatorNoSRSupport miniPlayerTranslatorLegacy);

  public MiniPlayerTranslatorNoSRSupport getMiniPlayerTranslatorLegacy() {
    return mMiniPlayerTranslatorLegacy;
  }

  public abstract void setMiniPlayerViewModel(MiniPlayerViewModel miniPlayerViewModel);

  public MiniPlayerViewModel getMiniPlayerViewModel() {
    return mMiniPlayerViewModel;
  }

  /**
   * Uses the default component registered with DataBindingUtil; when attachToRoot is true the
   * inflated layout is added to root.
   */
  @NonNull
  public static ActivityContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ActivityContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityContentItemBinding>inflateInternal(inflater, R.layout.activity_content_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root comes back detached and gets no layout params from a
   * container.
   */
  @NonNull
  public static ActivityContentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ActivityContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityContentItemBinding>inflateInternal(inflater, R.layout.activity_content_item, null, false, component);
  }

  /**
   * Attaches to a view tree that already contains this layout, using the default component.
   */
  public static ActivityContentItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ActivityContentItemBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind chooses the binding class from the layout id, so the cast holds only
    // when the view was inflated from activity_content_item.
    return (ActivityContentItemBinding)bind(component, view, R.layout.activity_content_item);
  }
}
