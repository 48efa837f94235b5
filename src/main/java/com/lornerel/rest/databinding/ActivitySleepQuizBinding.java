/*
 * Binds the sleep quiz activity layout, whose root is a FrameLayout, to its nav host container and
 * an included toolbar. bind finds the container by id, then finds the include's root view and
 * wraps it with the toolbar's own bind, so the nested binding shares the same view tree. If either
 * lookup fails, a NullPointerException names the missing resource.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class ActivitySleepQuizBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout navHostFragment;

  /**
   * Holds a nested binding for the included toolbar, not a view; its fields reach the toolbar's
   * own children.
   */
  @NonNull
  public final app.databinding.ToolbarBinding toolbarInclude;

  private ActivitySleepQuizBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout navHostFragment,
      @NonNull app.databinding.ToolbarBinding toolbarInclude) {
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
  public static ActivitySleepQuizBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySleepQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added to the parent by hand when attachToParent is true, before bind
    // runs.
    View root = inflater.inflate(R.layout.activity_sleep_quiz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySleepQuizBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.navHostFragment;
      FrameLayout navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.toolbarInclude;
      // The include is first found as a plain view so a missing include reports this id instead of
      // failing inside the nested bind.
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // The nested bind works on the include's root view, so its own required children are checked
      // there and it fails on its own terms if one is absent.
      app.databinding.ToolbarBinding binding_toolbarInclude = app.databinding.ToolbarBinding.bind(toolbarInclude);

      return new ActivitySleepQuizBinding((FrameLayout) rootView, navHostFragment,
          binding_toolbarInclude);
    }
    // Only reached by a break, so id is the last lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
