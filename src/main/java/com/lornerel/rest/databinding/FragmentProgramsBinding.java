/*
 * Wraps the fragment_programs layout: a CoordinatorLayout root holding a floating action button
 * and a RecyclerView. inflate builds the layout and then defers to bind. bind finds both children
 * by id and takes the root itself as coordinatorLayout. A missing child ends binding with an
 * exception that names the id.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lornerel.rest.R;

public final class FragmentProgramsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton addProgramButton;

  /**
   * The same object as rootView, obtained by casting the root rather than by an id search.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RecyclerView programsRecyclerView;

  private FragmentProgramsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton addProgramButton,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull RecyclerView programsRecyclerView) {
    this.rootView = rootView;
    this.addProgramButton = addProgramButton;
    this.coordinatorLayout = coordinatorLayout;
    this.programsRecyclerView = programsRecyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgramsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgramsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses parent for layout params. Attaching happens by hand below, and it
    // needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_programs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgramsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.addProgramButton;
      FloatingActionButton addProgramButton = ViewBindings.findChildViewById(rootView, id);
      if (addProgramButton == null) {
        break missingId;
      }

      // This step sits between two lookups but cannot trigger the missing-view error. A wrong root
      // type throws ClassCastException instead.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.programsRecyclerView;
      RecyclerView programsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (programsRecyclerView == null) {
        break missingId;
      }

      return new FragmentProgramsBinding((CoordinatorLayout) rootView, addProgramButton,
          coordinatorLayout, programsRecyclerView);
    }
    // id names the last lookup tried. For example, if the button is absent, the message ends with
    // com.lornerel.rest:id/addProgramButton and programsRecyclerView is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
