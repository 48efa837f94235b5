/*
 * View binding for a layout whose root is itself the RecyclerView. bind therefore needs no child
 * lookup and stores the same view as both the root and childrenRecyclerView.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lornerel.rest.R;

public final class FragmentChildrenListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView childrenRecyclerView;

  private FragmentChildrenListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView childrenRecyclerView) {
    this.rootView = rootView;
    this.childrenRecyclerView = childrenRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChildrenListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChildrenListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added to parent by hand when requested; parent must be non-null in
    // that case.
    View root = inflater.inflate(R.layout.fragment_children_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChildrenListBinding bind(@NonNull View rootView) {
    // The explicit check makes a null argument fail with a NullPointerException naming the
    // parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the view is not a RecyclerView.
    RecyclerView childrenRecyclerView = (RecyclerView) rootView;

    return new FragmentChildrenListBinding((RecyclerView) rootView, childrenRecyclerView);
  }
}
