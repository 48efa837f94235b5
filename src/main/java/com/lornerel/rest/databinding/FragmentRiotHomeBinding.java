/*
 * Declares the data-binding type for the home layout: thirteen view fields set once at
 * construction, plus static inflate and bind entry points. Every entry point ends in
 * ViewDataBinding's inflateInternal or bind with R.layout.fragment_riot_home, and the data binding
 * library picks the concrete subclass from that layout ID. Overloads without a component argument
 * substitute DataBindingUtil.getDefaultComponent, so callers normally never pass one.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerel.rest.R;

public abstract class FragmentRiotHomeBinding extends ViewDataBinding {
  /**
   * Holds the binding of an included banner layout rather than a raw view, so the banner's own
   * children are reached through this object.
   */
  @NonNull
  public final HatchHelpBannerViewBinding bannerInclude;

  @NonNull
  public final RecyclerView contentRecyclerView;

  @NonNull
  public final AppCompatImageButton editFavorites;

  @NonNull
  public final AppCompatImageButton editPrograms;

  @NonNull
  public final FrameLayout emptyPrograms;

  @NonNull
  public final Barrier favoritesBarrier;

  @NonNull
  public final RecyclerView favoritesRecyclerView;

  @NonNull
  public final AppCompatTextView favoritesTitle;

  @NonNull
  public final ComposeView getStartedFavoritesCompose;

  @NonNull
  public final ComposeView getStartedProgramsCompose;

  @NonNull
  public final Barrier programsBarrier;

  @NonNull
  public final RecyclerView programsRecyclerView;

  @NonNull
  public final AppCompatTextView programsTitle;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields to track; the subclass
   * passes it together with the view references it found in the tree.
   */
  protected FragmentRiotHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HatchHelpBannerViewBinding bannerInclude, RecyclerView contentRecyclerView,
      AppCompatImageButton editFavorites, AppCompatImageButton editPrograms,
      FrameLayout emptyPrograms, Barrier favoritesBarrier, RecyclerView favoritesRecyclerView,
      AppCompatTextView favoritesTitle, ComposeView getStartedFavoritesCompose,
      ComposeView getStartedProgramsCompose, Barrier programsBarrier,
      RecyclerView programsRecyclerView, AppCompatTextView programsTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerInclude = bannerInclude;
    this.contentRecyclerView = contentRecyclerView;
    this.editFavorites = editFavorites;
    this.editPrograms = editPrograms;
    this.emptyPrograms = emptyPrograms;
    this.favoritesBarrier = favoritesBarrier;
    this.favoritesRecyclerView = favoritesRecyclerView;
    this.favoritesTitle = favoritesTitle;
    this.getStartedFavoritesCompose = getStartedFavoritesCompose;
    this.getStartedProgramsCompose = getStartedProgramsCompose;
    this.programsBarrier = programsBarrier;
    this.programsRecyclerView = programsRecyclerView;
    this.programsTitle = programsTitle;
  }

  @NonNull
  public static FragmentRiotHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot follow LayoutInflater rules: when attachToRoot is true, the inflated
    // tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRiotHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates through DataBindingUtil, which binds the new tree and returns the
    // subclass instance mapped to this layout ID, hence the type argument.
    return ViewDataBinding.<FragmentRiotHomeBinding>inflateInternal(inflater, R.layout.fragment_riot_home, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRiotHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRiotHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the tree is detached and gets no parent layout params.
    return ViewDataBinding.<FragmentRiotHomeBinding>inflateInternal(inflater, R.layout.fragment_riot_home, null, false, component);
  }

  public static FragmentRiotHomeBinding bind(@NonNull View view) {
    // Uses the default component, the same one the inflate overloads without a component use.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRiotHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding the library creates for this layout ID being a subclass of
    // this type.
    return (FragmentRiotHomeBinding)bind(component, view, R.layout.fragment_riot_home);
  }
}
