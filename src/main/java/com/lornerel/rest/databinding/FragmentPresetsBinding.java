/*
 * Keeps direct references to the views of the fragment_presets layout. inflate builds the layout
 * and passes its root to bind. bind can also be called on a tree inflated elsewhere. It looks up
 * each required child by id and returns the holder only when every lookup succeeds; otherwise it
 * throws, naming the id it could not find. The private constructor sets each final field once, so
 * a holder never refers to a partly bound tree.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class FragmentPresetsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This is the same object as rootView. bind fills it by casting the root, not by searching for
   * an id.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RecyclerView presetsRecyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private FragmentPresetsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull RecyclerView presetsRecyclerView,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.presetsRecyclerView = presetsRecyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPresetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPresetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false, so the inflater only uses parent to build the
    // root's layout params. Attaching is done by hand next, and it needs a non-null parent or
    // addView throws.
    View root = inflater.inflate(R.layout.fragment_presets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPresetsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // If the layout's root is not a CoordinatorLayout, this cast throws ClassCastException
      // instead of breaking out of the block.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // id is overwritten before each lookup, so after a break it still holds the id that was not
      // found.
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

      return new FragmentPresetsBinding((CoordinatorLayout) rootView, coordinatorLayout,
          presetsRecyclerView, refreshLayout);
    }
    // For example, if only the refresh layout is absent, the message ends with
    // com.lornerel.rest:id/refreshLayout, and the holder is never created.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
