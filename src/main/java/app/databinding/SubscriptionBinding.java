/*
 * Gives typed access to six child views of a subscription screen whose root is a ConstraintLayout.
 * They are a dynamic copy container, a package choice list, two constraint Groups, and a title and
 * detail text. bind looks up each view under the given root in a fixed order and builds the
 * instance only when all six are present. Otherwise it throws an exception naming the first
 * missing ID. The object holds only these references and has no update cycle.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class SubscriptionBinding implements ViewBinding {
  private final ConstraintLayout rootLayout;

  public final FrameLayout dynamicCopyLayout;

  public final RecyclerView packageChoiceList;

  /**
   * A ConstraintLayout Group lets callers change the visibility of all the views it references at
   * once.
   */
  public final Group subscriptionInfoGroup;

  public final AppCompatTextView subscriptionStartedDetail;

  public final Group subscriptionStartedGroup;

  public final AppCompatTextView subscriptionStartedTitle;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private SubscriptionBinding(ConstraintLayout rootLayout, FrameLayout dynamicCopyLayout,
      RecyclerView packageChoiceList, Group subscriptionInfoGroup,
      AppCompatTextView subscriptionStartedDetail, Group subscriptionStartedGroup,
      AppCompatTextView subscriptionStartedTitle) {
    this.rootLayout = rootLayout;
    this.dynamicCopyLayout = dynamicCopyLayout;
    this.packageChoiceList = packageChoiceList;
    this.subscriptionInfoGroup = subscriptionInfoGroup;
    this.subscriptionStartedDetail = subscriptionStartedDetail;
    this.subscriptionStartedGroup = subscriptionStartedGroup;
    this.subscriptionStartedTitle = subscriptionStartedTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  public static SubscriptionBinding bind(View rootView) {
    // Keeps the ID of the lookup in progress, which the error message reports after a break.
    int id;
    missingId: {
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

      // The root is cast to ConstraintLayout here. A root of another type throws
      // ClassCastException even though all six views were found.
      return new SubscriptionBinding((ConstraintLayout) rootView, dynamicCopyLayout,
          packageChoiceList, subscriptionInfoGroup, subscriptionStartedDetail,
          subscriptionStartedGroup, subscriptionStartedTitle);
    }
    // If packageChoiceList is missing, the search stops at the second lookup and reports that
    // name, even when later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
