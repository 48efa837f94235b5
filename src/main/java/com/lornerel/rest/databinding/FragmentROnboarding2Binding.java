/*
 * Gives typed access to the button and slogan text of the fragment_r_onboarding_2 layout, whose
 * root is a LinearLayout. inflate builds the tree and hands it to bind. bind needs both children
 * present and throws, naming the first missing id, when one is absent.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class FragmentROnboarding2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton nextBtn;

  @NonNull
  public final AppCompatTextView slogan;

  private FragmentROnboarding2Binding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton nextBtn, @NonNull AppCompatTextView slogan) {
    this.rootView = rootView;
    this.nextBtn = nextBtn;
    this.slogan = slogan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root that was cast in bind.
    return rootView;
  }

  @NonNull
  public static FragmentROnboarding2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentROnboarding2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. When attachToParent is true, parent is attached by
    // hand and must be non-null.
    View root = inflater.inflate(R.layout.fragment_r_onboarding_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentROnboarding2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // nextBtn is checked before slogan. If both are missing, the error names next_btn.
      id = R.id.next_btn;
      MaterialButton nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.slogan;
      AppCompatTextView slogan = ViewBindings.findChildViewById(rootView, id);
      if (slogan == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new FragmentROnboarding2Binding((LinearLayout) rootView, nextBtn, slogan);
    }
    // For example, when only the slogan is missing, the message ends with
    // com.lornerel.rest:id/slogan.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
