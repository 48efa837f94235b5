/*
 * Binds a routine list screen whose ConstraintLayout root holds a RecyclerView. bind is the only
 * factory: it reuses the root as container and requires one child with the routineRecyclerView id,
 * throwing with that id's name if the child is absent.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class RoutineListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RecyclerView routineRecyclerView;

  private RoutineListBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout container,
      @NonNull RecyclerView routineRecyclerView) {
    this.root = root;
    this.container = container;
    this.routineRecyclerView = routineRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RoutineListBinding bind(@NonNull View rootView) {
    // The lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Cast before any id is assigned, so a rootView that is not a ConstraintLayout throws
      // ClassCastException instead of the missing-view error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.routineRecyclerView;
      RecyclerView routineRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (routineRecyclerView == null) {
        break missingId;
      }

      // root and container end up as the same object.
      return new RoutineListBinding((ConstraintLayout) rootView, container, routineRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
