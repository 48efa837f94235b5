/*
 * Binds the routine quiz activity layout with plain view binding, whose root is a
 * CoordinatorLayout. Inflation always inflates detached and adds the view to the parent by hand if
 * asked, then passes the root to bind. bind looks up each required child by id inside a labelled
 * block; the first lookup that returns null breaks out, and the id of that view is turned into its
 * resource name for the exception message.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.lornerel.rest.R;

public final class ActivityRoutineQuizBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final Toolbar toolbar;

  private ActivityRoutineQuizBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull FrameLayout fragmentContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.fragmentContainer = fragmentContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoutineQuizBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach yields a detached root the caller must place in a window or
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoutineQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach set to false; attaching is done by the next step so bind gets
    // the layout's own root, not the parent.
    View root = inflater.inflate(R.layout.activity_routine_quiz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoutineQuizBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves id holding the view that was missing, so the code after the block
    // can name it.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // This field is the root itself rather than a child, so it needs no lookup and can never be
      // missing.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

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

      return new ActivityRoutineQuizBinding((CoordinatorLayout) rootView, appBarLayout,
          coordinatorLayout, fragmentContainer, toolbar);
    }
    // Reached only by a break, so id is always the one that failed; the lookup turns the number
    // into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
