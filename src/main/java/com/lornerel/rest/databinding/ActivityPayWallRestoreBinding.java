/*
 * Holds typed references to the views of the activity_pay_wall_restore layout so callers reach
 * them without repeated lookups. Both inflate overloads build the view tree from that layout and
 * hand its root to bind. bind searches the root's descendants for each required id in a fixed
 * order, and calls the private constructor only when every lookup has found a view. The first id
 * not found ends the search and becomes a NullPointerException that names the resource. The root
 * CoordinatorLayout is exposed twice, through getRoot and through the coordinatorLayout field.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class ActivityPayWallRestoreBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the inflated root to CoordinatorLayout for this field, so it
   * is the same object as coordinatorLayout.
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
   * Not found by id: bind assigns the root view itself here, so this field and getRoot() refer to
   * one object.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final AppCompatTextView disclaimerTextView;

  @NonNull
  public final AppCompatTextView dot2TextView;

  @NonNull
  public final AppCompatTextView dotTextView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final AppCompatImageView itemImageView;

  @NonNull
  public final AppCompatImageView logoImageView;

  @NonNull
  public final AppCompatButton payButton;

  @NonNull
  public final AppCompatTextView priceDisclaimerTextView;

  @NonNull
  public final AppCompatTextView privacyTextView;

  @NonNull
  public final MaterialButton redeemCodeButton;

  @NonNull
  public final AppCompatTextView restorePurchasesTextView;

  /**
   * A ConstraintLayout Group draws nothing of its own. Setting its visibility applies that
   * visibility to the views it references in the layout.
   */
  @NonNull
  public final Group subscriptionPriceInfoGroup;

  @NonNull
  public final AppCompatTextView termsTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ConstraintLayout toolbarContent;

  /**
   * Private so that instances come only from bind, which has already checked every view argument
   * for null; the constructor just stores them.
   */
  private ActivityPayWallRestoreBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ConstraintLayout bottomSheet,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull AppCompatTextView disclaimerTextView,
      @NonNull AppCompatTextView dot2TextView, @NonNull AppCompatTextView dotTextView,
      @NonNull FrameLayout fragmentContainer, @NonNull AppCompatImageView itemImageView,
      @NonNull AppCompatImageView logoImageView, @NonNull AppCompatButton payButton,
      @NonNull AppCompatTextView priceDisclaimerTextView, @NonNull AppCompatTextView privacyTextView,
      @NonNull MaterialButton redeemCodeButton, @NonNull AppCompatTextView restorePurchasesTextView,
      @NonNull Group subscriptionPriceInfoGroup, @NonNull AppCompatTextView termsTextView,
      @NonNull Toolbar toolbar, @NonNull ConstraintLayout toolbarContent) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomSheet = bottomSheet;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.disclaimerTextView = disclaimerTextView;
    this.dot2TextView = dot2TextView;
    this.dotTextView = dotTextView;
    this.fragmentContainer = fragmentContainer;
    this.itemImageView = itemImageView;
    this.logoImageView = logoImageView;
    this.payButton = payButton;
    this.priceDisclaimerTextView = priceDisclaimerTextView;
    this.privacyTextView = privacyTextView;
    this.redeemCodeButton = redeemCodeButton;
    this.restorePurchasesTextView = restorePurchasesTextView;
    this.subscriptionPriceInfoGroup = subscriptionPriceInfoGroup;
    this.termsTextView = termsTextView;
    this.toolbar = toolbar;
    this.toolbarContent = toolbarContent;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPayWallRestoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayWallRestoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout's own root, which bind
    // needs, rather than the parent. A given parent still supplies layout params, and attaching
    // happens separately below. A true attachToParent needs a non-null parent, since addView is
    // called on it.
    View root = inflater.inflate(R.layout.activity_pay_wall_restore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Delegates to bind, so an inflated layout that lacks any required id throws here instead of
    // returning.
    return bind(root);
  }

  @NonNull
  public static ActivityPayWallRestoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every break leaves this block with id still holding the failed lookup, skipping the return
    // and falling through to the error path below. For example, if payButton is absent, control
    // breaks with id equal to R.id.payButton and none of the later lookups run.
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

      // The root is cast directly instead of looked up, so a root that is not a CoordinatorLayout
      // throws ClassCastException rather than the missing-view error.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.disclaimerTextView;
      AppCompatTextView disclaimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerTextView == null) {
        break missingId;
      }

      id = R.id.dot2TextView;
      AppCompatTextView dot2TextView = ViewBindings.findChildViewById(rootView, id);
      if (dot2TextView == null) {
        break missingId;
      }

      id = R.id.dotTextView;
      AppCompatTextView dotTextView = ViewBindings.findChildViewById(rootView, id);
      if (dotTextView == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.payButton;
      AppCompatButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.priceDisclaimerTextView;
      AppCompatTextView priceDisclaimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceDisclaimerTextView == null) {
        break missingId;
      }

      id = R.id.privacyTextView;
      AppCompatTextView privacyTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacyTextView == null) {
        break missingId;
      }

      id = R.id.redeemCodeButton;
      MaterialButton redeemCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (redeemCodeButton == null) {
        break missingId;
      }

      id = R.id.restorePurchasesTextView;
      AppCompatTextView restorePurchasesTextView = ViewBindings.findChildViewById(rootView, id);
      if (restorePurchasesTextView == null) {
        break missingId;
      }

      id = R.id.subscriptionPriceInfoGroup;
      Group subscriptionPriceInfoGroup = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionPriceInfoGroup == null) {
        break missingId;
      }

      id = R.id.termsTextView;
      AppCompatTextView termsTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsTextView == null) {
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

      // Reached only when every lookup found a view; the root is cast again for the private
      // rootView field.
      return new ActivityPayWallRestoreBinding((CoordinatorLayout) rootView, appBarLayout,
          bottomSheet, collapsingToolbarLayout, coordinatorLayout, disclaimerTextView, dot2TextView,
          dotTextView, fragmentContainer, itemImageView, logoImageView, payButton,
          priceDisclaimerTextView, privacyTextView, redeemCodeButton, restorePurchasesTextView,
          subscriptionPriceInfoGroup, termsTextView, toolbar, toolbarContent);
    }
    // Only reached through a break. getResourceName turns the stored int id into a name of the
    // form package:type/entry, so the message identifies the view by its XML id rather than a raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never get a binding with a null field
    // despite the @NonNull annotations.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
