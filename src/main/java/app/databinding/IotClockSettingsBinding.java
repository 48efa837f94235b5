/*
 * Binds the clock settings screen: a CoordinatorLayout root, an app bar, a toolbar, and a
 * FrameLayout found under the fragmentContainer id. Both inflate overloads go through bind, which
 * requires all three child ids and throws with the name of the first absent one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.lornerel.rest.R;

public final class IotClockSettingsBinding implements androidx.viewbinding.ViewBinding {

  private final CoordinatorLayout rootView;

  public final AppBarLayout appBarLayout;

  /**
   * Only located here; the binding does not add or replace any fragment in it.
   */
  public final FrameLayout fragmentContainer;

  public final Toolbar toolbar;

  private IotClockSettingsBinding(CoordinatorLayout rootView, AppBarLayout appBarLayout,
      FrameLayout fragmentContainer, Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.fragmentContainer = fragmentContainer;
    this.toolbar = toolbar;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static IotClockSettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static IotClockSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToRoot false even when attaching, so the returned view is this layout's
    // root and bind can cast it to CoordinatorLayout.
    View root = inflater.inflate(R.layout.activity_iot_device_clock_settings, parent, false);
    // Requires a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IotClockSettingsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout throws ClassCastException at this cast.
      return new IotClockSettingsBinding((CoordinatorLayout) rootView, appBarLayout,
          fragmentContainer, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
