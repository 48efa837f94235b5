/*
 * Wraps the fragment_r_onboarding_6 layout, whose holder keeps only the LinearLayout root because
 * no child views are exposed. Both inflate overloads build the tree, optionally attach it and pass
 * it to bind, which wraps the root without searching its children.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lornerel.rest.R;

/**
 * View binding for the {@code fragment_r_onboarding_6} layout.
 *
 * <p>Use {@link #inflate} to create the view or {@link #bind} to bind an existing one.
 */
public final class FragmentROnboarding6Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentROnboarding6Binding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentROnboarding6Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentROnboarding6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps layout params from parent without adding the view.
    // attachToParent true then adds it and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_r_onboarding_6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentROnboarding6Binding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root type other than LinearLayout makes this cast throw ClassCastException.
    return new FragmentROnboarding6Binding((LinearLayout) rootView);
  }
}
