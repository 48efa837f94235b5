/*
 * Binds the activity_registration_onboarding layout, whose only exposed view is a
 * NonSwipeableViewPager. It offers static factories that inflate the layout or wrap an existing
 * view. Each factory reaches ViewDataBinding.inflateInternal or ViewDataBinding.bind with this
 * layout id. The overloads without a component supply DataBindingUtil.getDefaultComponent().
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;
import com.lornerel.rest.widget.NonSwipeableViewPager;

public abstract class ActivityRegistrationOnboardingBinding extends ViewDataBinding {
  @NonNull
  public final NonSwipeableViewPager viewPager;

  /**
   * Passes the first three arguments to ViewDataBinding and stores the pager that the subclass
   * found.
   */
  protected ActivityRegistrationOnboardingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NonSwipeableViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewPager = viewPager;
  }

  /**
   * When attachToRoot is false, root only supplies layout parameters and the layout is not added
   * to it.
   */
  @NonNull
  public static ActivityRegistrationOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegistrationOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding, typed by the explicit type
    // argument.
    return ViewDataBinding.<ActivityRegistrationOnboardingBinding>inflateInternal(inflater, R.layout.activity_registration_onboarding, root, attachToRoot, component);
  }

  /**
   * Inflates detached, with no parent, using the default component.
   */
  @NonNull
  public static ActivityRegistrationOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegistrationOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRegistrationOnboardingBinding>inflateInternal(inflater, R.layout.activity_registration_onboarding, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static ActivityRegistrationOnboardingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRegistrationOnboardingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The inherited bind returns ViewDataBinding, hence the downcast.
    return (ActivityRegistrationOnboardingBinding)bind(component, view, R.layout.activity_registration_onboarding);
  }
}
