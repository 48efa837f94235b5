/*
 * Wraps the simple_fragment_container layout, whose root is a lone FrameLayout used to host a
 * fragment. bind casts the root once and stores it as both rootView and fragmentContainer, so the
 * container and getRoot are the same object.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lornerel.rest.R;

public final class SimpleFragmentContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  private SimpleFragmentContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleFragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the layout detached with no parent, so it carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleFragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below instead of through the inflater; that addView needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.simple_fragment_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleFragmentContainerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Fails with ClassCastException if the layout root is not a FrameLayout.
    FrameLayout fragmentContainer = (FrameLayout) rootView;

    return new SimpleFragmentContainerBinding((FrameLayout) rootView, fragmentContainer);
  }
}
