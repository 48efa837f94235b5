/*
 * Holds typed references to the views of the programs list screen, found by id in the
 * activity_riot_manage_programs layout. inflate creates the layout and hands its root to bind,
 * which looks up the button, the empty label, the list and the toolbar include, wraps the include
 * in its own binding and builds the instance. Nothing is observed or updated afterwards.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class ActivityRiotManageProgramsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton addARoutineButton;

  @NonNull
  public final TextView emptyLabel;

  @NonNull
  public final RecyclerView programsRecyclerView;

  @NonNull
  public final app.databinding.ToolbarBinding toolbarInclude;

  private ActivityRiotManageProgramsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatButton addARoutineButton, @NonNull TextView emptyLabel,
      @NonNull RecyclerView programsRecyclerView,
      @NonNull app.databinding.ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.addARoutineButton = addARoutineButton;
    this.emptyLabel = emptyLabel;
    this.programsRecyclerView = programsRecyclerView;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRiotManageProgramsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the root anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRiotManageProgramsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the root separately, so parent supplies
    // layout parameters either way. attachToParent true needs a non-null parent, or addView fails
    // with NullPointerException.
    View root = inflater.inflate(R.layout.activity_riot_manage_programs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRiotManageProgramsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each lookup sets id before it searches, so a break leaves id holding the view that was not
    // found.
    missingId: {
      id = R.id.addARoutineButton;
      AppCompatButton addARoutineButton = ViewBindings.findChildViewById(rootView, id);
      if (addARoutineButton == null) {
        break missingId;
      }

      id = R.id.emptyLabel;
      TextView emptyLabel = ViewBindings.findChildViewById(rootView, id);
      if (emptyLabel == null) {
        break missingId;
      }

      id = R.id.programsRecyclerView;
      RecyclerView programsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (programsRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbarInclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // The include is found as a plain view and then wrapped by its own binding's bind.
      app.databinding.ToolbarBinding binding_toolbarInclude = app.databinding.ToolbarBinding.bind(toolbarInclude);

      // The root must be a CoordinatorLayout; any other type fails here with ClassCastException.
      return new ActivityRiotManageProgramsBinding((CoordinatorLayout) rootView, addARoutineButton,
          emptyLabel, programsRecyclerView, binding_toolbarInclude);
    }
    // Reached only through a break; the numeric id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
