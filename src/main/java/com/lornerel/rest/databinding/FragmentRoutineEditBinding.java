/*
 * Wraps the routine edit layout: a ConstraintLayout root, exposed both through getRoot and as
 * routineLayout, and one RecyclerView. inflate builds the tree and passes it to bind, which casts
 * the root, looks up the list by ID, and throws a NullPointerException naming that ID if it is
 * absent.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class FragmentRoutineEditBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout routineLayout;

    @NonNull
    public final RecyclerView routineRecyclerView;

    private FragmentRoutineEditBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout routineLayout, @NonNull RecyclerView routineRecyclerView) {
        this.rootView = rootView;
        this.routineLayout = routineLayout;
        this.routineRecyclerView = routineRecyclerView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRoutineEditBinding inflate(@NonNull LayoutInflater inflater) {
        // The root comes back detached and without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRoutineEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_routine_edit, parent, false);
        // A true attachToParent requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRoutineEditBinding bind(@NonNull View rootView) {
        // The cast comes before the lookup, so a wrong root type raises a ClassCastException
        // before any missing-view check.
        ConstraintLayout routineLayout = (ConstraintLayout) rootView;

        // With only one lookup, the failure is handled inline instead of through a labeled block.
        int id = R.id.routineRecyclerView;
        RecyclerView routineRecyclerView = ViewBindings.findChildViewById(rootView, id);
        if (routineRecyclerView == null) {
          String missingId = rootView.getResources().getResourceName(id);
          throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The first and second arguments are the same root object.
        return new FragmentRoutineEditBinding((ConstraintLayout) rootView, routineLayout,
            routineRecyclerView);
    }
}
