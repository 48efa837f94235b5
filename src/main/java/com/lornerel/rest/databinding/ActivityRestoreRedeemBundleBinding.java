/*
 * Gives typed access to the views of the activity_restore_redeem_bundle layout: an app bar with a
 * collapsing toolbar, a scroll container, a fragment container and two image views. Both inflate
 * overloads produce the view tree and hand it to bind. bind looks up eight children by id in a
 * fixed order and casts the root to CoordinatorLayout. The first child it cannot find stops the
 * lookup and is named in a NullPointerException. Otherwise the private constructor stores all the
 * references, and they never change afterwards.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lornerel.rest.R;

public final class ActivityRestoreRedeemBundleBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final NestedScrollView container;

  /**
   * This is the root view itself, not a separate child, so it is the same object getRoot()
   * returns.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final AppCompatImageView itemImageView;

  @NonNull
  public final AppCompatImageView logoImageView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ConstraintLayout toolbarContent;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each field is non-null by
   * the time a caller sees an instance.
   */
  private ActivityRestoreRedeemBundleBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull NestedScrollView container, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull FragmentContainerView fragmentContainer, @NonNull AppCompatImageView itemImageView,
      @NonNull AppCompatImageView logoImageView, @NonNull Toolbar toolbar,
      @NonNull ConstraintLayout toolbarContent) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.fragmentContainer = fragmentContainer;
    this.itemImageView = itemImageView;
    this.logoImageView = logoImageView;
    this.toolbar = toolbar;
    this.toolbarContent = toolbarContent;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRestoreRedeemBundleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the caller must attach getRoot() to a parent
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRestoreRedeemBundleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to inflate for layout params only. With attachToParent true, parent must
    // be non-null because addView is then called on it directly.
    View root = inflater.inflate(R.layout.activity_restore_redeem_bundle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRestoreRedeemBundleBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order, so the first missing id is the one reported. For example, if
    // both appBarLayout and toolbar are absent, the message names appBarLayout and the toolbar is
    // never searched for.
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById searches the views under rootView and returns null when no view has the
      // id. A view of another class under that id fails the assignment with ClassCastException
      // rather than the missing-view exception.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.collapsingToolbarLayout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.container;
      NestedScrollView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // No lookup happens here. The root itself is cast, so rootView must be a CoordinatorLayout.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.itemImageView;
      AppCompatImageView itemImageView = ViewBindings.findChildViewById(rootView, id);
      if (itemImageView == null) {
        break missingId;
      }

      id = R.id.logoImageView;
      AppCompatImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarContent;
      ConstraintLayout toolbarContent = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContent == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so rootView and coordinatorLayout end up as
      // the same object.
      return new ActivityRestoreRedeemBundleBinding((CoordinatorLayout) rootView, appBarLayout,
          collapsingToolbarLayout, container, coordinatorLayout, fragmentContainer, itemImageView,
          logoImageView, toolbar, toolbarContent);
    }
    // id holds whichever id was set just before the break. getResourceName turns it into a
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
