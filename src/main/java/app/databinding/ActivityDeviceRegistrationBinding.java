/*
 * Holds typed references to the app bar, toolbar and fragment container of the
 * activity_device_registration layout, whose root must be a ConstraintLayout. Callers either call
 * inflate, which ends in bind, or pass an already inflated root straight to bind. Both paths end
 * in the private constructor, so every instance has all three views non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.lornerel.rest.R;

public final class ActivityDeviceRegistrationBinding implements ViewBinding {
  /**
   * Returned by getRoot, and typed as ConstraintLayout because bind casts the root to that type.
   */
  private final ConstraintLayout rootView;

  public final AppBarLayout appBarLayout;

  public final FrameLayout fragmentContainer;

  public final Toolbar toolbar;

  private ActivityDeviceRegistrationBinding(ConstraintLayout rootView, AppBarLayout appBarLayout,
      FrameLayout fragmentContainer, Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.fragmentContainer = fragmentContainer;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityDeviceRegistrationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates detached and attaches afterwards, so bind receives the layout's own top view
   * rather than the parent. When attachToParent is true, parent must not be null or addView
   * throws.
   */
  public static ActivityDeviceRegistrationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDeviceRegistrationBinding bind(View rootView) {
    int id;
    // Each step stores its id before the lookup, so breaking out leaves id at the first view not
    // found, checked in the order app bar, fragment container, toolbar.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityDeviceRegistrationBinding((ConstraintLayout) rootView, appBarLayout,
          fragmentContainer, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
