/*
 * Binds a layout whose root is a CoordinatorLayout holding a RecyclerView list and a floating add
 * button. bind finds the two children by id, reuses the root itself as coordinatorLayout, and
 * throws a NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lornerel.rest.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProgramsBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  public final FloatingActionButton addProgramButton;

  /**
   * The same object as rootView; bind casts the root for this field instead of searching by id.
   */
  public final CoordinatorLayout coordinatorLayout;

  public final RecyclerView programsRecyclerView;

  private ProgramsBinding(CoordinatorLayout rootView,
      FloatingActionButton addProgramButton,
      CoordinatorLayout coordinatorLayout,
      RecyclerView programsRecyclerView) {
    this.rootView = rootView;
    this.addProgramButton = addProgramButton;
    this.coordinatorLayout = coordinatorLayout;
    this.programsRecyclerView = programsRecyclerView;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ProgramsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.addProgramButton;
      FloatingActionButton addProgramButton =
          (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (addProgramButton == null) {
        break missingId;
      }

      // No null check is needed because the root was passed in. The cast throws ClassCastException
      // if the root is not a CoordinatorLayout.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.programsRecyclerView;
      RecyclerView programsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (programsRecyclerView == null) {
        break missingId;
      }

      return new ProgramsBinding((CoordinatorLayout) rootView, addProgramButton, coordinatorLayout,
          programsRecyclerView);
    }
    // Reached only through a break, with id still holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
