/*
 * View binding for a layout whose root is a CoordinatorLayout holding a RecyclerView and a
 * SwipeRefreshLayout. bind casts the root first and then finds the two children by id in order.
 * The first one missing ends the labelled block with id naming it, and its resource name goes into
 * a NullPointerException.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class PresetsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RecyclerView presetsRecyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private PresetsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull RecyclerView presetsRecyclerView,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.presetsRecyclerView = presetsRecyclerView;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PresetsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The coordinatorLayout field is the root itself, cast before any lookup, so a root of
      // another type throws ClassCastException instead of the missing-id error.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.presetsRecyclerView;
      RecyclerView presetsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (presetsRecyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // rootView and coordinatorLayout end up as the same object.
      return new PresetsBinding((CoordinatorLayout) rootView, coordinatorLayout, presetsRecyclerView,
          refreshLayout);
    }
    // This is reached only through a break, so id holds the id of the view just looked up and not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
