/*
 * Binds the views of the activity_product_paywall layout to typed fields so callers can reach them
 * without their own lookups. A caller either inflates the layout through one of the inflate
 * methods, which hand the new root to bind, or passes an already inflated root to bind directly.
 * bind looks up each required child by id, casts it to its declared type and passes all of them,
 * with the root, to the private constructor. The first id it cannot find ends the search and is
 * reported in a NullPointerException. Each field is final and is set once, in that constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.lornerel.rest.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityProductPaywallBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; it is the same object as rootContainer, because bind
   * passes the root view for both.
   */
  private final FrameLayout rootView;

  public final ConstraintLayout bottomSheet;

  public final AppCompatTextView disclaimerTextView;

  public final AppCompatTextView dot2TextView;

  public final AppCompatTextView dotTextView;

  public final AppCompatTextView finePrintTextView;

  public final FrameLayout fragmentContainer;

  /**
   * Not looked up by id: bind casts the root view itself to FrameLayout and stores it here, so it
   * equals getRoot().
   */
  public final FrameLayout rootContainer;

  public final ImageView gradient;

  public final AppCompatImageView logoImageView;

  public final AppCompatButton payButton;

  public final AppCompatTextView privacyTextView;

  public final AppCompatTextView restorePurchasesTextView;

  public final AppCompatImageView subscriptionBanner;

  public final Group subscriptionLinksGroup;

  public final AppCompatTextView termsTextView;

  public final Toolbar toolbar;

  public final ConstraintLayout toolbarContent;

  public final Space topSpace;

  /**
   * Private, so instances come only from bind, which has already checked that every view is
   * non-null.
   */
  private ActivityProductPaywallBinding(FrameLayout rootView,
      ConstraintLayout bottomSheet, AppCompatTextView disclaimerTextView,
      AppCompatTextView dot2TextView, AppCompatTextView dotTextView,
      AppCompatTextView finePrintTextView, FrameLayout fragmentContainer,
      FrameLayout rootContainer, ImageView gradient,
      AppCompatImageView logoImageView, AppCompatButton payButton,
      AppCompatTextView privacyTextView,
      AppCompatTextView restorePurchasesTextView,
      AppCompatImageView subscriptionBanner, Group subscriptionLinksGroup,
      AppCompatTextView termsTextView, Toolbar toolbar,
      ConstraintLayout toolbarContent, Space topSpace) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.disclaimerTextView = disclaimerTextView;
    this.dot2TextView = dot2TextView;
    this.dotTextView = dotTextView;
    this.finePrintTextView = finePrintTextView;
    this.fragmentContainer = fragmentContainer;
    this.rootContainer = rootContainer;
    this.gradient = gradient;
    this.logoImageView = logoImageView;
    this.payButton = payButton;
    this.privacyTextView = privacyTextView;
    this.restorePurchasesTextView = restorePurchasesTextView;
    this.subscriptionBanner = subscriptionBanner;
    this.subscriptionLinksGroup = subscriptionLinksGroup;
    this.termsTextView = termsTextView;
    this.toolbar = toolbar;
    this.toolbarContent = toolbarContent;
    this.topSpace = topSpace;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent: the new root is attached nowhere and gets no layout parameters from
   * a parent.
   */
  public static ActivityProductPaywallBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it with
   * addView.
   */
  public static ActivityProductPaywallBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so inflate returns the layout's own
    // root rather than the parent. The addView below then attaches it, and bind receives that
    // root.
    View root = inflater.inflate(R.layout.activity_product_paywall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityProductPaywallBinding bind(View rootView) {
    // Holds the id being searched for. It is set before each lookup, so after a break it names the
    // view that was missing.
    int id;
    // Each lookup that returns null breaks out of this labeled block and falls through to the
    // throw below; reaching the return inside means every view was found. Lookups run in field
    // order, so if both gradient and payButton are missing, gradient is the one reported.
    missingId: {
      id = R.id.bottomSheet;
      // The cast throws ClassCastException when a view with this id exists but has another type;
      // only an absent view leads to the NullPointerException.
      ConstraintLayout bottomSheet = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.disclaimerTextView;
      AppCompatTextView disclaimerTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (disclaimerTextView == null) {
        break missingId;
      }

      id = R.id.dot2TextView;
      AppCompatTextView dot2TextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (dot2TextView == null) {
        break missingId;
      }

      id = R.id.dotTextView;
      AppCompatTextView dotTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (dotTextView == null) {
        break missingId;
      }

      id = R.id.finePrintTextView;
      AppCompatTextView finePrintTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (finePrintTextView == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // rootContainer needs no lookup or null check; the cast throws ClassCastException if the
      // root given to bind is not a FrameLayout.
      FrameLayout rootContainer = (FrameLayout) rootView;

      id = R.id.gradient;
      ImageView gradient = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (gradient == null) {
        break missingId;
      }

      id = R.id.logoImageView;
      AppCompatImageView logoImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.payButton;
      AppCompatButton payButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.privacyTextView;
      AppCompatTextView privacyTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (privacyTextView == null) {
        break missingId;
      }

      id = R.id.restorePurchasesTextView;
      AppCompatTextView restorePurchasesTextView =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (restorePurchasesTextView == null) {
        break missingId;
      }

      id = R.id.subscriptionBanner;
      AppCompatImageView subscriptionBanner = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (subscriptionBanner == null) {
        break missingId;
      }

      id = R.id.subscriptionLinksGroup;
      Group subscriptionLinksGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (subscriptionLinksGroup == null) {
        break missingId;
      }

      id = R.id.termsTextView;
      AppCompatTextView termsTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (termsTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarContent;
      ConstraintLayout toolbarContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarContent == null) {
        break missingId;
      }

      id = R.id.topSpace;
      Space topSpace = (Space) ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      // Casts the root again for the rootView field; the same object is also passed as
      // rootContainer.
      return new ActivityProductPaywallBinding((FrameLayout) rootView, bottomSheet,
          disclaimerTextView, dot2TextView, dotTextView, finePrintTextView, fragmentContainer,
          rootContainer, gradient, logoImageView, payButton, privacyTextView,
          restorePurchasesTextView, subscriptionBanner, subscriptionLinksGroup, termsTextView,
          toolbar, toolbarContent, topSpace);
    }
    // getResourceName turns the numeric id into its "package:type/entry" form, for example
    // package:id/payButton, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
