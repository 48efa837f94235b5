/*
 * Binds the activity_riot_onboarding layout, whose root is a FrameLayout holding a nav host
 * container and an included toolbar. inflate always inflates detached and attaches the root by
 * hand only when asked, then passes the layout root to bind. bind checks the two required children
 * in a fixed order and wraps the toolbar view in ToolbarBinding. If either child is absent it
 * throws NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornerel.rest.R;

public final class ActivityVeltaZaBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout navHostFragment;

  /**
   * Wraps the included toolbar view found by bind, obtained through ToolbarBinding.bind rather
   * than stored as a raw view.
   */
  @NonNull
  public final ToolbarBinding toolbarInclude;

  private ActivityVeltaZaBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout navHostFragment, @NonNull ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.navHostFragment = navHostFragment;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVeltaZaBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVeltaZaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the value returned is the layout's own root and not
    // the parent. When attachToParent is true and parent is null, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_riot_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVeltaZaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup, so when the block is left it still holds the id of the view
      // that failed.
      id = R.id.navHostFragment;
      FrameLayout navHostFragment = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.toolbarInclude;
      View toolbarInclude = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

      // The cast requires the root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new ActivityVeltaZaBinding((FrameLayout) rootView, navHostFragment,
          binding_toolbarInclude);
    }
    // The full resource name of the failing id becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
