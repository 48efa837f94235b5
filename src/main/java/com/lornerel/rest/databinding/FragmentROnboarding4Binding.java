/*
 * Wraps the fragment_r_onboarding_4 layout, a LinearLayout root holding two required ImageViews,
 * in a holder of typed references. Both inflate overloads end in bind. bind looks each child up
 * once and either returns a holder whose fields point at the views it found, or throws an
 * exception naming the first ID it could not find.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

/**
 * View binding for the {@code fragment_r_onboarding_4} layout.
 *
 * <p>Use {@link #inflate} to create the view or {@link #bind} to bind an existing one.
 */
public final class FragmentROnboarding4Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView lightColor;

  @NonNull
  public final ImageView lightGlow;

  private FragmentROnboarding4Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView lightColor, @NonNull ImageView lightGlow) {
    this.rootView = rootView;
    this.lightColor = lightColor;
    this.lightGlow = lightGlow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentROnboarding4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentROnboarding4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach forced to false lets the parent supply layout params without
    // adding the view. The add happens below only when asked, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_r_onboarding_4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentROnboarding4Binding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so after a break it still holds the ID that failed. If
    // light_color is found but light_glow is not, the message names light_glow.
    missingId: {
      id = R.id.light_color;
      ImageView lightColor = ViewBindings.findChildViewById(rootView, id);
      if (lightColor == null) {
        break missingId;
      }

      id = R.id.light_glow;
      ImageView lightGlow = ViewBindings.findChildViewById(rootView, id);
      if (lightGlow == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a LinearLayout.
      return new FragmentROnboarding4Binding((LinearLayout) rootView, lightColor, lightGlow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
