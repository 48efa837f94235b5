/*
 * Inflates activity_messages and binds its fragment container and the included toolbar. The
 * toolbar's own views come through a nested binding object rather than as fields of this class.
 * bind checks each id in turn and throws on the first one it cannot find.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

/**
 * View binding for activity_messages: the messages fragment's container under the included
 * toolbar.
 */
public final class ActivityMessagesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * The nested binding for the included toolbar layout; its views are reached through this object.
   */
  @NonNull
  public final app.databinding.ToolbarBinding toolbarInclude;

  private ActivityMessagesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FragmentContainerView fragmentContainer,
      @NonNull app.databinding.ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here. Attaching is done by hand below, so
    // bind receives the inflated root instead of the parent.
    View root = inflater.inflate(R.layout.activity_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessagesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The include tag's id finds the included layout's root view, which is then handed to its
      // own binding.
      id = R.id.toolbarInclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // Runs only after the include's root has been found, so the nested bind always gets a
      // non-null view.
      app.databinding.ToolbarBinding binding_toolbarInclude = app.databinding.ToolbarBinding.bind(toolbarInclude);

      return new ActivityMessagesBinding((CoordinatorLayout) rootView, fragmentContainer,
          binding_toolbarInclude);
    }
    // getResourceName turns the failing id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
