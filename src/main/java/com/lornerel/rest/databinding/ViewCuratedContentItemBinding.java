/*
 * Binds the curated content item layout to typed fields for its RecyclerView, see-all button and
 * tag title text. inflate places the layout's views directly into the given parent, and bind then
 * finds the three views by ID under that parent, so the parent doubles as the root. bind throws if
 * any of the three is absent, reporting the first missing one.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

import java.util.Objects;

public final class ViewCuratedContentItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton seeAllButton;

  @NonNull
  public final AppCompatTextView tagTitleTextView;

  private ViewCuratedContentItemBinding(@NonNull View rootView,
      @NonNull RecyclerView recyclerView, @NonNull MaterialButton seeAllButton,
      @NonNull AppCompatTextView tagTitleTextView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.seeAllButton = seeAllButton;
    this.tagTitleTextView = tagTitleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCuratedContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // A non-null parent here means the inflated views are attached to it immediately, so bind
    // searches the parent itself.
    inflater.inflate(R.layout.view_curated_content_item, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewCuratedContentItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run recycler view, then button, then title; id is updated before each, so a break
    // leaves it holding the first ID not found.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.seeAllButton;
      MaterialButton seeAllButton = ViewBindings.findChildViewById(rootView, id);
      if (seeAllButton == null) {
        break missingId;
      }

      id = R.id.tagTitleTextView;
      AppCompatTextView tagTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (tagTitleTextView == null) {
        break missingId;
      }

      // Reached only when all three views were found.
      return new ViewCuratedContentItemBinding(rootView, recyclerView, seeAllButton,
          tagTitleTextView);
    }
    // The resource name replaces the numeric ID in the message, so the failure names the view as
    // the layout declares it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
