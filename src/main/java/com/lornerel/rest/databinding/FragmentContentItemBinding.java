/*
 * Declares the data-binding form of the fragment_content_item layout: an abstract ViewDataBinding
 * whose final fields point at nine views, with a subclass supplying them from the inflated tree.
 * Every inflate and bind overload funnels into ViewDataBinding's inflateInternal or bind, along
 * with this layout's ID. Each passes either an explicit component or DataBindingUtil's default
 * one. The device placeholder is held through a ViewStubProxy, so its content exists only after
 * the stub is inflated.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerel.rest.R;

public abstract class FragmentContentItemBinding extends ViewDataBinding {
  @NonNull
  public final NestedScrollView contentContainer;

  @NonNull
  public final AppCompatTextView descriptionTextView;

  /**
   * The proxy wraps a ViewStub that is replaced in the tree when inflated; the proxy keeps the
   * resulting view and any binding made for it.
   */
  @NonNull
  public final ViewStubProxy devicePlaceholderView;

  @NonNull
  public final AppCompatTextView durationTextView;

  @NonNull
  public final AppCompatTextView narratorLabel;

  @NonNull
  public final AppCompatTextView narratorNameTextView;

  @NonNull
  public final RecyclerView relatedContentRecyclerView;

  @NonNull
  public final FrameLayout relatedHeaderPlaceholderView;

  @NonNull
  public final AppCompatTextView titleTextView;

  /**
   * _localFieldCount tells the base class how many observable fields to track;
   * FragmentContentItemBindingImpl passes 0.
   */
  protected FragmentContentItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NestedScrollView contentContainer, AppCompatTextView descriptionTextView,
      ViewStubProxy devicePlaceholderView, AppCompatTextView durationTextView,
      AppCompatTextView narratorLabel, AppCompatTextView narratorNameTextView,
      RecyclerView relatedContentRecyclerView, FrameLayout relatedHeaderPlaceholderView,
      AppCompatTextView titleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentContainer = contentContainer;
    this.descriptionTextView = descriptionTextView;
    this.devicePlaceholderView = devicePlaceholderView;
    this.durationTextView = durationTextView;
    this.narratorLabel = narratorLabel;
    this.narratorNameTextView = narratorNameTextView;
    this.relatedContentRecyclerView = relatedContentRecyclerView;
    this.relatedHeaderPlaceholderView = relatedHeaderPlaceholderView;
    this.titleTextView = titleTextView;
  }

  @NonNull
  public static FragmentContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component registered through DataBindingUtil's default, which is null when none has
    // been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates through DataBindingUtil, which picks the binding class mapped to
    // this layout ID and returns it as this type.
    return ViewDataBinding.<FragmentContentItemBinding>inflateInternal(inflater, R.layout.fragment_content_item, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same path as the four-argument overload, but with no parent and no attach.
    return ViewDataBinding.<FragmentContentItemBinding>inflateInternal(inflater, R.layout.fragment_content_item, null, false, component);
  }

  public static FragmentContentItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContentItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view tree instead of inflating; the view must be the root of a
    // fragment_content_item tree.
    return (FragmentContentItemBinding)bind(component, view, R.layout.fragment_content_item);
  }
}
