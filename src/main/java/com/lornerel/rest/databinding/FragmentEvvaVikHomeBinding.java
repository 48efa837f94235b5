/*
 * Binding for R.layout.fragment_rest_mini_home that exposes the views that have ids, plus two
 * bindable variables: a remote view model and a translator. The setters are abstract, so a
 * subclass provides them; callers create the binding with inflate or bind and then supply both
 * variables through those setters. Every inflate overload ends in ViewDataBinding.inflateInternal,
 * and every bind overload ends in ViewDataBinding.bind, all with the same layout id. When no
 * component is given, each uses DataBindingUtil.getDefaultComponent().
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.contentLibrary.widget.CuratedContentItemView;
import com.lornerel.rest.feature.remote.evvaVik.EvvaVikHomeFragment;
import com.lornerel.rest.feature.remote.evvaVik.viewModel.EvvaVikRemoteViewModel;

public abstract class FragmentEvvaVikHomeBinding extends ViewDataBinding {
  @NonNull
  public final Guideline endMarginGuideline;

  /**
   * Held as a binding object rather than as a View, unlike the other fields.
   */
  @NonNull
  public final ViewFeaturedPremiumBinding featuredPremiumContentItem;

  @NonNull
  public final CuratedContentItemView listBasicSounds;

  @NonNull
  public final CuratedContentItemView listPremiumSounds;

  @NonNull
  public final Guideline startMarginGuideline;

  @NonNull
  public final ImageView upsellLink;

  /**
   * Returned by getRemoteViewModel. It stays null until a setter implementation stores a value.
   */
  @Bindable
  protected EvvaVikRemoteViewModel mRemoteViewModel;

  @Bindable
  protected EvvaVikHomeFragment.RemoteTranslator mTranslator;

  /**
   * The first three arguments go unchanged to ViewDataBinding; _localFieldCount tells it how many
   * observable variables this binding tracks.
   */
  protected FragmentEvvaVikHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline endMarginGuideline, ViewFeaturedPremiumBinding featuredPremiumContentItem,
      CuratedContentItemView listBasicSounds, CuratedContentItemView listPremiumSounds,
      Guideline startMarginGuideline, ImageView upsellLink) {
    super(_bindingComponent, _root, _localFieldCount);
    this.endMarginGuideline = endMarginGuideline;
    this.featuredPremiumContentItem = featuredPremiumContentItem;
    this.listBasicSounds = listBasicSounds;
    this.listPremiumSounds = listPremiumSounds;
    this.startMarginGuideline = startMarginGuideline;
    this.upsellLink = upsellLink;
  }

  /**
   * A subclass implements this; getRemoteViewModel only returns whatever that implementation left
   * in mRemoteViewModel.
   */
  public abstract void setRemoteViewModel(EvvaVikRemoteViewModel remoteViewModel);

  public EvvaVikRemoteViewModel getRemoteViewModel() {
    return mRemoteViewModel;
  }

  public abstract void setTranslator(EvvaVikHomeFragment.RemoteTranslator translator);

  public EvvaVikHomeFragment.RemoteTranslator getTranslator() {
    return mTranslator;
  }

  @NonNull
  public static FragmentEvvaVikHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component registered through DataBindingUtil, which is null if none was
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEvvaVikHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unlike the view-binding classes, this passes attachToRoot straight through, so the inflater
    // itself attaches the view when it is true.
    return ViewDataBinding.<FragmentEvvaVikHomeBinding>inflateInternal(inflater, R.layout.fragment_rest_mini_home, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEvvaVikHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEvvaVikHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the root takes no layout params from a
    // container.
    return ViewDataBinding.<FragmentEvvaVikHomeBinding>inflateInternal(inflater, R.layout.fragment_rest_mini_home, null, false, component);
  }

  public static FragmentEvvaVikHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEvvaVikHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from fragment_rest_mini_home, because the layout id determines which
    // binding class ViewDataBinding.bind creates; the result is then cast to this type.
    return (FragmentEvvaVikHomeBinding)bind(component, view, R.layout.fragment_rest_mini_home);
  }
}
