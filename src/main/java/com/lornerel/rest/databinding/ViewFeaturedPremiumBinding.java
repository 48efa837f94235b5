/*
 * Declares the typed handle for the view_featured_premium layout: eight view references fixed at
 * construction and two bindable variables, the featured ContentItem and an
 * EvvaVikHomeFragment.RemoteTranslator. Callers obtain it through the static inflate or bind
 * methods, which go through ViewDataBinding and DataBindingUtil and return the concrete subclass.
 * They then supply data through the two abstract setters, which in ViewFeaturedPremiumBindingImpl
 * mark the binding dirty and schedule a rebind.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.lornerel.lib.domain.entity.content.ContentItem;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.evvaVik.EvvaVikHomeFragment;

public abstract class ViewFeaturedPremiumBinding extends ViewDataBinding {
  /**
   * Read on every rebind for the image URL, title and duration, and read again when the play
   * button is clicked.
   */
  @Bindable
  protected ContentItem mFeaturedContentItem;

  /**
   * Supplies the play-button drawable and receives preview clicks; while it is null the button
   * gets no icon and clicks do nothing.
   */
  @Bindable
  protected EvvaVikHomeFragment.RemoteTranslator mTranslator;

  @NonNull
  public final AppCompatImageView contentImage;

  @NonNull
  public final AppCompatTextView contentLengthText;

  @NonNull
  public final AppCompatTextView contentTitle;

  @NonNull
  public final ConstraintLayout featuredPremiumContentLayout;

  @NonNull
  public final AppCompatImageView featuredPremiumOverlay;

  @NonNull
  public final AppCompatImageView featuredPremiumStars;

  @NonNull
  public final AppCompatTextView featuredPremiumText;

  @NonNull
  public final MaterialButton playButton;

  /**
   * _localFieldCount sizes the set of observable slots ViewDataBinding tracks;
   * ViewFeaturedPremiumBindingImpl passes 1, for its LiveData drawable.
   */
  protected ViewFeaturedPremiumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView contentImage, AppCompatTextView contentLengthText,
      AppCompatTextView contentTitle, ConstraintLayout featuredPremiumContentLayout,
      AppCompatImageView featuredPremiumOverlay, AppCompatImageView featuredPremiumStars,
      AppCompatTextView featuredPremiumText, MaterialButton playButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentImage = contentImage;
    this.contentLengthText = contentLengthText;
    this.contentTitle = contentTitle;
    this.featuredPremiumContentLayout = featuredPremiumContentLayout;
    this.featuredPremiumOverlay = featuredPremiumOverlay;
    this.featuredPremiumStars = featuredPremiumStars;
    this.featuredPremiumText = featuredPremiumText;
    this.playButton = playButton;
  }

  public abstract void setFeaturedContentItem(@Nullable ContentItem featuredContentItem);

  public abstract void setTranslator(@Nullable EvvaVikHomeFragment.RemoteTranslator translator);

  /**
   * Returns the last value set, or null before any setter call.
   */
  @Nullable
  public ContentItem getFeaturedContentItem() {
    return mFeaturedContentItem;
  }

  @Nullable
  public EvvaVikHomeFragment.RemoteTranslator getTranslator() {
    return mTranslator;
  }

  /**
   * With attachToRoot true the layout is added to root; with false, root only supplies layout
   * parameters, as with LayoutInflater.
   */
  @NonNull
  public static ViewFeaturedPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFeaturedPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewFeaturedPremiumBinding>inflateInternal(inflater, R.layout.view_featured_premium, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the view comes back detached and the layout parameters on the XML root
   * are not applied.
   */
  @NonNull
  public static ViewFeaturedPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFeaturedPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewFeaturedPremiumBinding>inflateInternal(inflater, R.layout.view_featured_premium, null, false, component);
  }

  /**
   * view is expected to be the root of an inflated view_featured_premium layout.
   */
  public static ViewFeaturedPremiumBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewFeaturedPremiumBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewFeaturedPremiumBinding)bind(component, view, R.layout.view_featured_premium);
  }
}
