/*
 * Binds the settings screen layout: a FrameLayout root holding an app bar with a toolbar, a
 * fragment container and an overlay image. The one-argument inflate passes no parent. The
 * three-argument one inflates unattached, adds the view to the parent when asked, then binds. bind
 * finds four children by id, reuses the root as rootFrame, and throws naming the first child it
 * cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.lornerel.rest.R;

public final class SettingsActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Same object as rootView, but exposed as a public field, while rootView is reachable only
   * through getRoot.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final AppCompatImageView overlayImageView;

  @NonNull
  public final Toolbar toolbar;

  private SettingsActivityBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout fragmentContainer,
      @NonNull FrameLayout rootFrame, @NonNull AppCompatImageView overlayImageView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.fragmentContainer = fragmentContainer;
    this.rootFrame = rootFrame;
    this.overlayImageView = overlayImageView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root that the caller must place, for example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsActivityBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below with its id.
    int id;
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

      // Taken from the root rather than looked up, so it cannot fail; id keeps fragmentContainer's
      // value until the next lookup replaces it.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.overlayImageView;
      AppCompatImageView overlayImageView = ViewBindings.findChildViewById(rootView, id);
      // Lookups go through rootView's children, so the overlay must be a descendant of the root,
      // not the root itself.
      if (overlayImageView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Both FrameLayout casts apply to the same rootView, and either throws ClassCastException if
      // the layout root changes type.
      return new SettingsActivityBinding((FrameLayout) rootView, appBarLayout, fragmentContainer,
          rootFrame, overlayImageView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
