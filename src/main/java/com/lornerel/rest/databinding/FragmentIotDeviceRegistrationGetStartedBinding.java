/*
 * Inflates fragment_iot_device_registration_get_started and binds its next button, progress image
 * and recommendations text on a ConstraintLayout root. Inflation and lookup are split. inflate
 * only creates the root and attaches it if asked, then hands it to bind, which can also be called
 * on a view inflated elsewhere.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

/**
 * View binding for fragment_iot_device_registration_get_started. All three children are required,
 * and bind fails if any is absent.
 */
public final class FragmentIotDeviceRegistrationGetStartedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final AppCompatImageView progressImageView;

  @NonNull
  public final AppCompatTextView recommendationsTextView;

  private FragmentIotDeviceRegistrationGetStartedBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton nextButton, @NonNull AppCompatImageView progressImageView,
      @NonNull AppCompatTextView recommendationsTextView) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.progressImageView = progressImageView;
    this.recommendationsTextView = recommendationsTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIotDeviceRegistrationGetStartedBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIotDeviceRegistrationGetStartedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that inflate returns the new root. The parent, when non-null, still
    // provides layout params, and addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_iot_device_registration_get_started, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIotDeviceRegistrationGetStartedBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so the error can name the view that was missing.
    int id;
    // Views are checked in the order next button, progress image, recommendations text. If only
    // the text view is absent, the two earlier lookups succeed and the exception names
    // recommendationsTextView.
    missingId: {
      id = R.id.nextButton;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.progressImageView;
      AppCompatImageView progressImageView = ViewBindings.findChildViewById(rootView, id);
      if (progressImageView == null) {
        break missingId;
      }

      id = R.id.recommendationsTextView;
      AppCompatTextView recommendationsTextView = ViewBindings.findChildViewById(rootView, id);
      if (recommendationsTextView == null) {
        break missingId;
      }

      // Reached only when all three lookups have found a view; the root must be a ConstraintLayout
      // or the cast throws.
      return new FragmentIotDeviceRegistrationGetStartedBinding((ConstraintLayout) rootView,
          nextButton, progressImageView, recommendationsTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException, and its message carries the absent view's full
    // resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
