/*
 * Binds the fragment_content_library layout, whose root ConstraintLayout is both the binding's
 * root and the contentLibraryLayout field. The inflate overloads inflate the layout and pass its
 * root to bind. bind looks up six children by ID in order and throws an exception naming the first
 * one that is absent. A returned binding therefore has every field filled, and it stays tied to
 * the one view tree it was built from.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.lornerel.rest.R;

public final class FragmentContentLibraryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  /**
   * Same object as rootView; bind fills it by casting the root, not by an ID lookup, so it can
   * never cause the missing-ID exception.
   */
  @NonNull
  public final ConstraintLayout contentLibraryLayout;

  @NonNull
  public final RecyclerView contentListView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatButton selectButton;

  @NonNull
  public final ChipGroup tagsGroup;

  @NonNull
  public final HorizontalScrollView tagsScrollView;

  private FragmentContentLibraryBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull ConstraintLayout contentLibraryLayout,
      @NonNull RecyclerView contentListView, @NonNull ProgressBar progressBar,
      @NonNull AppCompatButton selectButton, @NonNull ChipGroup tagsGroup,
      @NonNull HorizontalScrollView tagsScrollView) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.contentLibraryLayout = contentLibraryLayout;
    this.contentListView = contentListView;
    this.progressBar = progressBar;
    this.selectButton = selectButton;
    this.tagsGroup = tagsGroup;
    this.tagsScrollView = tagsScrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContentLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContentLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; attaching is done by the addView below when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_content_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContentLibraryBinding bind(@NonNull View rootView) {
    int id;
    // Each ID is stored in id before its lookup, so a break leaves id naming the first child that
    // was not found.
    missingId: {
      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      // findChildViewById searches only views below the root, so the root is taken by a cast here
      // and id is not updated.
      ConstraintLayout contentLibraryLayout = (ConstraintLayout) rootView;

      id = R.id.contentListView;
      RecyclerView contentListView = ViewBindings.findChildViewById(rootView, id);
      if (contentListView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.selectButton;
      AppCompatButton selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.tagsGroup;
      ChipGroup tagsGroup = ViewBindings.findChildViewById(rootView, id);
      if (tagsGroup == null) {
        break missingId;
      }

      id = R.id.tagsScrollView;
      HorizontalScrollView tagsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (tagsScrollView == null) {
        break missingId;
      }

      // The root is cast again here, so rootView and contentLibraryLayout hold the same
      // ConstraintLayout.
      return new FragmentContentLibraryBinding((ConstraintLayout) rootView, buttonLayout,
          contentLibraryLayout, contentListView, progressBar, selectButton, tagsGroup,
          tagsScrollView);
    }
    // For example, if selectButton is absent, buttonLayout, contentListView and progressBar were
    // found, id holds selectButton's ID, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
