/*
 * Holds the single slogan text view of the fragment_r_onboarding_3 layout, under a LinearLayout
 * root. inflate creates the tree and calls bind. bind requires the slogan to exist and otherwise
 * throws with its resource name.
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

import com.lornerel.rest.R;

public final class FragmentROnboarding3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null for the holder's life, because the constructor runs only after the lookup in bind
   * succeeds.
   */
  @NonNull
  public final AppCompatTextView slogan;

  private FragmentROnboarding3Binding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView slogan) {
    this.rootView = rootView;
    this.slogan = slogan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentROnboarding3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentROnboarding3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater, which only uses parent for layout params. A true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_r_onboarding_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentROnboarding3Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.slogan;
      // A view with this id that is not an AppCompatTextView fails with ClassCastException, not
      // with the missing-view error.
      AppCompatTextView slogan = ViewBindings.findChildViewById(rootView, id);
      if (slogan == null) {
        break missingId;
      }

      return new FragmentROnboarding3Binding((LinearLayout) rootView, slogan);
    }
    // Only one lookup exists, so any failure here names com.lornerel.rest:id/slogan, and no holder
    // is returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
