/*
 * Holds typed references to the fifteen child views of the fragment_pay_wall_restore layout, so
 * callers can reach them without their own findViewById calls. Both inflate overloads inflate the
 * layout and hand the new root to bind. bind looks up every child by id and then builds the
 * instance through the private constructor, or throws a NullPointerException naming the first id
 * it could not find. The object keeps no state beyond these final references, so one instance
 * belongs to one inflated view tree and a new tree needs a new bind call.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class FragmentPayWallRestoreBinding implements ViewBinding {
  /**
   * The layout's root view; it is private and reached only through getRoot, while the child views
   * are public final fields.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatImageView bulletOneImageView;

  @NonNull
  public final AppCompatImageView bulletThreeImageView;

  @NonNull
  public final AppCompatImageView bulletTwoImageView;

  @NonNull
  public final AppCompatTextView membershipTitle;

  @NonNull
  public final AppCompatTextView pillText;

  @NonNull
  public final AppCompatTextView stepOneTextView;

  @NonNull
  public final AppCompatTextView stepThreeTextView;

  @NonNull
  public final AppCompatTextView stepTwoTextView;

  @NonNull
  public final AppCompatTextView subscriptionBundleDetail;

  /**
   * A ConstraintLayout Group: changing its visibility applies to every view it references, so the
   * three Groups let callers show or hide whole blocks of text at once rather than single views.
   */
  @NonNull
  public final Group subscriptionBundleGroup;

  @NonNull
  public final AppCompatTextView subscriptionBundleTitle;

  @NonNull
  public final Group subscriptionInfoGroup;

  @NonNull
  public final AppCompatTextView subscriptionStartedDetail;

  @NonNull
  public final Group subscriptionStartedGroup;

  @NonNull
  public final AppCompatTextView subscriptionStartedTitle;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private FragmentPayWallRestoreBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatImageView bulletOneImageView, @NonNull AppCompatImageView bulletThreeImageView,
      @NonNull AppCompatImageView bulletTwoImageView, @NonNull AppCompatTextView membershipTitle,
      @NonNull AppCompatTextView pillText, @NonNull AppCompatTextView stepOneTextView,
      @NonNull AppCompatTextView stepThreeTextView, @NonNull AppCompatTextView stepTwoTextView,
      @NonNull AppCompatTextView subscriptionBundleDetail, @NonNull Group subscriptionBundleGroup,
      @NonNull AppCompatTextView subscriptionBundleTitle, @NonNull Group subscriptionInfoGroup,
      @NonNull AppCompatTextView subscriptionStartedDetail, @NonNull Group subscriptionStartedGroup,
      @NonNull AppCompatTextView subscriptionStartedTitle) {
    this.rootView = rootView;
    this.bulletOneImageView = bulletOneImageView;
    this.bulletThreeImageView = bulletThreeImageView;
    this.bulletTwoImageView = bulletTwoImageView;
    this.membershipTitle = membershipTitle;
    this.pillText = pillText;
    this.stepOneTextView = stepOneTextView;
    this.stepThreeTextView = stepThreeTextView;
    this.stepTwoTextView = stepTwoTextView;
    this.subscriptionBundleDetail = subscriptionBundleDetail;
    this.subscriptionBundleGroup = subscriptionBundleGroup;
    this.subscriptionBundleTitle = subscriptionBundleTitle;
    this.subscriptionInfoGroup = subscriptionInfoGroup;
    this.subscriptionStartedDetail = subscriptionStartedDetail;
    this.subscriptionStartedGroup = subscriptionStartedGroup;
    this.subscriptionStartedTitle = subscriptionStartedTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPayWallRestoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPayWallRestoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because with true LayoutInflater returns the parent
    // instead of the layout's root, and bind would then search and cast the wrong view; attaching
    // is done by hand below.
    View root = inflater.inflate(R.layout.fragment_pay_wall_restore, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true; a null parent here throws a
      // NullPointerException before any binding happens.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPayWallRestoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id still
    // holding the id that was not found; lookups run in a fixed order and stop at the first miss,
    // so later views are not checked.
    missingId: {
      id = R.id.bulletOneImageView;
      AppCompatImageView bulletOneImageView = ViewBindings.findChildViewById(rootView, id);
      if (bulletOneImageView == null) {
        break missingId;
      }

      id = R.id.bulletThreeImageView;
      AppCompatImageView bulletThreeImageView = ViewBindings.findChildViewById(rootView, id);
      if (bulletThreeImageView == null) {
        break missingId;
      }

      id = R.id.bulletTwoImageView;
      AppCompatImageView bulletTwoImageView = ViewBindings.findChildViewById(rootView, id);
      if (bulletTwoImageView == null) {
        break missingId;
      }

      id = R.id.membershipTitle;
      AppCompatTextView membershipTitle = ViewBindings.findChildViewById(rootView, id);
      if (membershipTitle == null) {
        break missingId;
      }

      id = R.id.pillText;
      AppCompatTextView pillText = ViewBindings.findChildViewById(rootView, id);
      if (pillText == null) {
        break missingId;
      }

      id = R.id.stepOneTextView;
      AppCompatTextView stepOneTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepOneTextView == null) {
        break missingId;
      }

      id = R.id.stepThreeTextView;
      AppCompatTextView stepThreeTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepThreeTextView == null) {
        break missingId;
      }

      id = R.id.stepTwoTextView;
      AppCompatTextView stepTwoTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepTwoTextView == null) {
        break missingId;
      }

      id = R.id.subscriptionBundleDetail;
      AppCompatTextView subscriptionBundleDetail = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionBundleDetail == null) {
        break missingId;
      }

      id = R.id.subscriptionBundleGroup;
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

      // Reached only when all fifteen lookups succeeded; the cast requires rootView to be this
      // layout's NestedScrollView root, so passing a child or another layout's root fails with a
      // ClassCastException.
      return new FragmentPayWallRestoreBinding((NestedScrollView) rootView, bulletOneImageView,
          bulletThreeImageView, bulletTwoImageView, membershipTitle, pillText, stepOneTextView,
          stepThreeTextView, stepTwoTextView, subscriptionBundleDetail, subscriptionBundleGroup,
          subscriptionBundleTitle, subscriptionInfoGroup, subscriptionStartedDetail,
          subscriptionStartedGroup, subscriptionStartedTitle);
    }
    // Turns the numeric id into its full resource name for the message; for example, if only
    // pillText were absent, the lookups would break there and the exception text would end in
    // id/pillText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
