/*
 * Gives typed access to the views of the activity_product_paywall layout. inflate builds that
 * layout and passes its root to bind, which looks up each required id below the root in turn. The
 * constructor runs only after every lookup has returned a view, and the first absent id is
 * reported through a NullPointerException naming that resource. The root CoordinatorLayout is cast
 * rather than looked up, and is reachable both by getRoot and by the coordinatorLayout field.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class ActivityProductPaywallBinding implements ViewBinding {
  /**
   * Backs getRoot, and holds the same object as coordinatorLayout because bind casts the one root
   * for both.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  /**
   * Assigned the root view itself in bind rather than a looked-up child.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final AppCompatTextView disclaimerTextView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final AppCompatImageView logoImageView;

  @NonNull
  public final AppCompatButton payButton;

  @NonNull
  public final MaterialButton redeemCodeButton;

  @NonNull
  public final AppCompatImageView subscriptionBanner;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ConstraintLayout toolbarContent;

  /**
   * Space views take part in layout but draw nothing. They are bound like any other view, so
   * removing one from the layout makes bind throw.
   */
  @NonNull
  public final Space topMarginSpace;

  @NonNull
  public final Space topSpace;

  /**
   * Private: only bind creates instances, after confirming every argument is non-null.
   */
  private ActivityProductPaywallBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ConstraintLayout bottomSheet,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull AppCompatTextView disclaimerTextView,
      @NonNull FrameLayout fragmentContainer, @NonNull AppCompatImageView logoImageView,
      @NonNull AppCompatButton payButton, @NonNull MaterialButton redeemCodeButton,
      @NonNull AppCompatImageView subscriptionBanner, @NonNull Toolbar toolbar,
      @NonNull ConstraintLayout toolbarContent, @NonNull Space topMarginSpace,
      @NonNull Space topSpace) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomSheet = bottomSheet;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.disclaimerTextView = disclaimerTextView;
    this.fragmentContainer = fragmentContainer;
    this.logoImageView = logoImageView;
    this.payButton = payButton;
    this.redeemCodeButton = redeemCodeButton;
    this.subscriptionBanner = subscriptionBanner;
    this.toolbar = toolbar;
    this.toolbarContent = toolbarContent;
    this.topMarginSpace = topMarginSpace;
    this.topSpace = topSpace;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductPaywallBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is neither attached nor given container layout params; the
    // caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductPaywallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned view is the layout root that bind expects. When
    // attachToParent is true, addView attaches it afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_product_paywall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductPaywallBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any break jumps past the return with id left at the failing lookup. For example, if topSpace
    // alone were absent, every earlier view would already be found and id would equal
    // R.id.topSpace when the error is built.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bottomSheet;
      ConstraintLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.collapsingToolbarLayout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      // Cast instead of looked up; a root of another type throws ClassCastException, not the
      // missing-view error.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.disclaimerTextView;
      AppCompatTextView disclaimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerTextView == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.logoImageView;
      AppCompatImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.payButton;
      AppCompatButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.redeemCodeButton;
      MaterialButton redeemCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (redeemCodeButton == null) {
        break missingId;
      }

      id = R.id.subscriptionBanner;
      AppCompatImageView subscriptionBanner = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionBanner == null) {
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

      id = R.id.topMarginSpace;
      Space topMarginSpace = ViewBindings.findChildViewById(rootView, id);
      if (topMarginSpace == null) {
        break missingId;
      }

      id = R.id.topSpace;
      Space topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      // Runs only once all lookups succeed; the root is cast once more for the private rootView
      // field.
      return new ActivityProductPaywallBinding((CoordinatorLayout) rootView, appBarLayout,
          bottomSheet, collapsingToolbarLayout, coordinatorLayout, disclaimerTextView,
          fragmentContainer, logoImageView, payButton, redeemCodeButton, subscriptionBanner, toolbar,
          toolbarContent, topMarginSpace, topSpace);
    }
    // Converts the stored id to its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so no binding ever holds a null view field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
