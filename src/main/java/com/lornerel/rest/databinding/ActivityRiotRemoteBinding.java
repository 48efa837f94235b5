/*
 * Holds typed references to the views and nested bindings of the activity_riot_remote layout, plus
 * two bindable variables: a message-center flag and a mini-player view model. Every public field
 * is set once in the constructor and never reassigned. The setters are abstract, so a concrete
 * subclass decides how a new value marks the binding dirty and schedules a rebind, while the
 * getters here just read the protected fields. Callers get an instance through one of the static
 * inflate or bind factories, which all resolve to the data binding library's inflateInternal or
 * bind with this layout's resource id.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.viewModel.MiniPlayerViewModel;

public abstract class ActivityRiotRemoteBinding extends ViewDataBinding {
  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ConstraintLayout frameLayout;

  @NonNull
  public final ViewMiniPlayerRiotBinding miniPlayerBottomSheet;

  @NonNull
  public final ImageView overlayImageView;

  /**
   * The only field marked nullable: the subclass passes null when no view fills this slot, so
   * callers must null-check it before use.
   */
  @Nullable
  public final PromptRatingViewBinding ratingViewInclude;

  /**
   * An included layout's binding rather than a plain view; its own variables and rebinds are
   * driven through this outer binding.
   */
  @NonNull
  public final app.databinding.ToolbarBinding toolbarInclude;

  /**
   * Read by getShowMessageCenter and written only through the subclass setter, which also flags
   * the change so the bottom navigation gets updated on the next pass.
   */
  @Bindable
  protected boolean mShowMessageCenter;

  /**
   * May be null; the value is forwarded to the mini player's nested binding during a rebind, not
   * at the moment it is set.
   */
  @Bindable
  protected MiniPlayerViewModel mMiniPlayerVM;

  /**
   * The three leading arguments go straight to ViewDataBinding; the count says how many local
   * fields the binding observes for changes.
   */
  protected ActivityRiotRemoteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomNavigationView bottomNavigationView, CoordinatorLayout coordinatorLayout,
      FrameLayout fragmentContainer, ConstraintLayout frameLayout,
      ViewMiniPlayerRiotBinding miniPlayerBottomSheet, ImageView overlayImageView,
      PromptRatingViewBinding ratingViewInclude, app.databinding.ToolbarBinding toolbarInclude) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNavigationView = bottomNavigationView;
    this.coordinatorLayout = coordinatorLayout;
    this.fragmentContainer = fragmentContainer;
    this.frameLayout = frameLayout;
    this.miniPlayerBottomSheet = miniPlayerBottomSheet;
    this.overlayImageView = overlayImageView;
    this.ratingViewInclude = ratingViewInclude;
    this.toolbarInclude = toolbarInclude;
  }

  /**
   * Implementations must store the value and request a rebind, since reading the field alone does
   * not update any view.
   */
  public abstract void setShowMessageCenter(boolean showMessageCenter);

  public boolean getShowMessageCenter() {
    return mShowMessageCenter;
  }

  public abstract void setMiniPlayerVM(@Nullable MiniPlayerViewModel miniPlayerVM);

  @Nullable
  public MiniPlayerViewModel getMiniPlayerVM() {
    return mMiniPlayerVM;
  }

  @NonNull
  public static ActivityRiotRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, so most callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRiotRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates this layout by resource id and binds it in one step; with attachToRoot false the
    // root only supplies layout parameters.
    return ViewDataBinding.<ActivityRiotRemoteBinding>inflateInternal(inflater, R.layout.activity_riot_remote, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRiotRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated view is detached and the caller must add it to the
    // hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRiotRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument inflate with a null root and attachToRoot false.
    return ViewDataBinding.<ActivityRiotRemoteBinding>inflateInternal(inflater, R.layout.activity_riot_remote, null, false, component);
  }

  public static ActivityRiotRemoteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRiotRemoteBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from activity_riot_remote; binding a view from
    // another layout fails here.
    return (ActivityRiotRemoteBinding)bind(component, view, R.layout.activity_riot_remote);
  }
}
