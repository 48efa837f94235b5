/*
 * Abstract data-binding base for the view_package_data layout, holding a single translator
 * variable whose setter a subclass supplies. Every inflate and bind overload funnels into the
 * library's inflateInternal or bind with this layout's ID, and the default binding component is
 * filled in when none is passed.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.payWall.SubscriptionChoiceAdapter;

public abstract class ViewPackageDataBinding extends ViewDataBinding {
  /**
   * Variables
   */
  @Bindable
  protected SubscriptionChoiceAdapter.SubscriptionChoiceTranslator mTranslator;

  /**
   * Constructor
   */
  protected ViewPackageDataBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Variable Setters and Getters
   */
  public abstract void setTranslator(
      @Nullable SubscriptionChoiceAdapter.SubscriptionChoiceTranslator translator);

  @Nullable
  public SubscriptionChoiceAdapter.SubscriptionChoiceTranslator getTranslator() {
    // Returns whatever the subclass setter last stored, which may be null.
    return mTranslator;
  }

  /**
   * Inflation
   */
  @NonNull
  public static ViewPackageDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPackageDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the new view stays
    // unattached; when it is true, the view is added to root.
    return ViewDataBinding.<ViewPackageDataBinding>inflateInternal(inflater, R.layout.view_package_data, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPackageDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPackageDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated view comes back detached and sized without a parent's
    // layout parameters.
    return ViewDataBinding.<ViewPackageDataBinding>inflateInternal(inflater, R.layout.view_package_data, null, false, component);
  }

  public static ViewPackageDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPackageDataBinding bind(@NonNull View view, @Nullable Object component) {
    // The library call returns the general binding type; the cast holds only when the view was
    // inflated from view_package_data.
    return (ViewPackageDataBinding)bind(component, view, R.layout.view_package_data);
  }
}
