/*
 * Holds typed references to the edit button, recycler view and title of the
 * bottom_sheet_fragment_favorites layout, with its ConstraintLayout root returned by getRoot.
 * inflate creates the view tree and hands it to bind, which checks all three ids before building
 * the binding. A missing view ends in a NullPointerException naming the first absent id.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class BottomSheetFragmentFavoritesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton editFavoritesButton;

  @NonNull
  public final RecyclerView favoritesRecyclerView;

  @NonNull
  public final AppCompatTextView titleTextView;

  private BottomSheetFragmentFavoritesBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton editFavoritesButton, @NonNull RecyclerView favoritesRecyclerView,
      @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.editFavoritesButton = editFavoritesButton;
    this.favoritesRecyclerView = favoritesRecyclerView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetFragmentFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetFragmentFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the layout's root; parent, when non-null,
    // only supplies layout params.
    View root = inflater.inflate(R.layout.bottom_sheet_fragment_favorites, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetFragmentFavoritesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // Breaking out of the label skips the constructor and leaves id set to the lookup that failed,
    // e.g. R.id.favoritesRecyclerView if only the list is missing.
    missingId: {
      id = R.id.editFavoritesButton;
      MaterialButton editFavoritesButton = ViewBindings.findChildViewById(rootView, id);
      if (editFavoritesButton == null) {
        break missingId;
      }

      id = R.id.favoritesRecyclerView;
      RecyclerView favoritesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (favoritesRecyclerView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Only reached when all three views were found; a root that is not a ConstraintLayout makes
      // the cast throw ClassCastException.
      return new BottomSheetFragmentFavoritesBinding((ConstraintLayout) rootView,
          editFavoritesButton, favoritesRecyclerView, titleTextView);
    }
    // The id is turned into its resource name so the message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
