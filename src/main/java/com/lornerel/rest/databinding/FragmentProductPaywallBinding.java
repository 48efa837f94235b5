/*
 * Gathers the fifteen child views of the fragment_product_paywall layout into one holder whose
 * root is a NestedScrollView. An instance comes either from inflate, which builds the layout and
 * delegates to bind, or from bind called on an existing tree. bind resolves the children one at a
 * time in a fixed order. It calls the private constructor only after every lookup has succeeded,
 * so each public field stays non-null for the holder's whole life. The first failed lookup stops
 * binding with an exception that names that id.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class FragmentProductPaywallBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind does not look it up by id; it only casts
   * the view it was given.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatTextView dot2TextView;

  @NonNull
  public final AppCompatTextView dotTextView;

  @NonNull
  public final FrameLayout dynamicCopyLayout;

  @NonNull
  public final RecyclerView packageChoiceList;

  @NonNull
  public final AppCompatTextView privacyTextView;

  @NonNull
  public final AppCompatTextView restorePurchasesTextView;

  @NonNull
  public final AppCompatTextView subscriptionBundleDetail;

  /**
   * The Group fields hold ConstraintLayout Group helpers. They are Views, and bind requires and
   * resolves them by id exactly as it does the text views.
   */
  @NonNull
  public final Group subscriptionBundleGroup;

  @NonNull
  public final AppCompatTextView subscriptionBundleTitle;

  @NonNull
  public final Group subscriptionInfoGroup;

  @NonNull
  public final Group subscriptionLinksGroup;

  @NonNull
  public final AppCompatTextView subscriptionStartedDetail;

  @NonNull
  public final Group subscriptionStartedGroup;

  @NonNull
  public final AppCompatTextView subscriptionStartedTitle;

  @NonNull
  public final AppCompatTextView termsTextView;

  /**
   * Arguments arrive in the order bind looks them up. No null checks are needed because bind
   * reaches this only after every lookup has returned non-null.
   */
  private FragmentProductPaywallBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatTextView dot2TextView, @NonNull AppCompatTextView dotTextView,
      @NonNull FrameLayout dynamicCopyLayout, @NonNull RecyclerView packageChoiceList,
      @NonNull AppCompatTextView privacyTextView,
      @NonNull AppCompatTextView restorePurchasesTextView,
      @NonNull AppCompatTextView subscriptionBundleDetail,
      @NonNull Group subscriptionBundleGroup, @NonNull AppCompatTextView subscriptionBundleTitle,
      @NonNull Group subscriptionInfoGroup, @NonNull Group subscriptionLinksGroup,
      @NonNull AppCompatTextView subscriptionStartedDetail, @NonNull Group subscriptionStartedGroup,
      @NonNull AppCompatTextView subscriptionStartedTitle, @NonNull AppCompatTextView termsTextView) {
    this.rootView = rootView;
    this.dot2TextView = dot2TextView;
    this.dotTextView = dotTextView;
    this.dynamicCopyLayout = dynamicCopyLayout;
    this.packageChoiceList = packageChoiceList;
    this.privacyTextView = privacyTextView;
    this.restorePurchasesTextView = restorePurchasesTextView;
    this.subscriptionBundleDetail = subscriptionBundleDetail;
    this.subscriptionBundleGroup = subscriptionBundleGroup;
    this.subscriptionBundleTitle = subscriptionBundleTitle;
    this.subscriptionInfoGroup = subscriptionInfoGroup;
    this.subscriptionLinksGroup = subscriptionLinksGroup;
    this.subscriptionStartedDetail = subscriptionStartedDetail;
    this.subscriptionStartedGroup = subscriptionStartedGroup;
    this.subscriptionStartedTitle = subscriptionStartedTitle;
    this.termsTextView = termsTextView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Narrows the ViewBinding return type to NestedScrollView, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentProductPaywallBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to build layout params from, so the root's
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductPaywallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view here; attaching happens below. A true attachToParent
    // with a null parent therefore fails at addView.
    View root = inflater.inflate(R.layout.fragment_product_paywall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductPaywallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The lookups run in this fixed order. When several views are missing, only the first one in
      // this order is reported, and the later lookups are skipped.
      id = R.id.dot2TextView;
      // findChildViewById takes its return type from this variable. A view that has this id but
      // another class fails with ClassCastException rather than coming back as null.
      AppCompatTextView dot2TextView = ViewBindings.findChildViewById(rootView, id);
      if (dot2TextView == null) {
        break missingId;
      }

      id = R.id.dotTextView;
      AppCompatTextView dotTextView = ViewBindings.findChildViewById(rootView, id);
      if (dotTextView == null) {
        break missingId;
      }

      id = R.id.dynamicCopyLayout;
      FrameLayout dynamicCopyLayout = ViewBindings.findChildViewById(rootView, id);
      if (dynamicCopyLayout == null) {
        break missingId;
      }

      id = R.id.packageChoiceList;
      RecyclerView packageChoiceList = ViewBindings.findChildViewById(rootView, id);
      if (packageChoiceList == null) {
        break missingId;
      }

      id = R.id.privacyTextView;
      AppCompatTextView privacyTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacyTextView == null) {
        break missingId;
      }

      id = R.id.restorePurchasesTextView;
      AppCompatTextView restorePurchasesTextView = ViewBindings.findChildViewById(rootView, id);
      if (restorePurchasesTextView == null) {
        break missingId;
      }

      id = R.id.subscriptionBundleDetail;
      AppCompatTextView subscriptionBundleDetail = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionBundleDetail == null) {
        break missingId;
      }

      id = R.id.subscriptionBundleGroup;
      // The Group is required like any other child, so a layout without this id makes bind throw.
      Group subscriptionBundleGroup = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionBundleGroup == null) {
        break missingId;
      }

      id = R.id.subscriptionBundleTitle;
      AppCompatTextView subscriptionBundleTitle = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionBundleTitle == null) {
        break missingId;
      }

      id = R.id.subscriptionInfoGroup;
      Group subscriptionInfoGroup = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionInfoGroup == null) {
        break missingId;
      }

      id = R.id.subscriptionLinksGroup;
      Group subscriptionLinksGroup = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionLinksGroup == null) {
        break missingId;
      }

      id = R.id.subscriptionStartedDetail;
      AppCompatTextView subscriptionStartedDetail = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionStartedDetail == null) {
        break missingId;
      }

      id = R.id.subscriptionStartedGroup;
      Group subscriptionStartedGroup = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionStartedGroup == null) {
        break missingId;
      }

      id = R.id.subscriptionStartedTitle;
      AppCompatTextView subscriptionStartedTitle = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionStartedTitle == null) {
        break missingId;
      }

      id = R.id.termsTextView;
      AppCompatTextView termsTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsTextView == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups have succeeded. The root cast throws
      // ClassCastException if the layout's root is not a NestedScrollView.
      return new FragmentProductPaywallBinding((NestedScrollView) rootView, dot2TextView,
          dotTextView, dynamicCopyLayout, packageChoiceList, privacyTextView,
          restorePurchasesTextView, subscriptionBundleDetail, subscriptionBundleGroup,
          subscriptionBundleTitle, subscriptionInfoGroup, subscriptionLinksGroup,
          subscriptionStartedDetail, subscriptionStartedGroup, subscriptionStartedTitle,
          termsTextView);
    }
    // For example, with dotTextView absent, id still holds that id, so the message reads "Missing
    // required view with ID: com.lornerel.rest:id/dotTextView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
