/*
 * Holds typed references to the bottom_sheet_fragment_favorites layout: a ConstraintLayout root,
 * an edit-favorites button, a RecyclerView and a title text. inflate inflates the layout
 * unattached, adds it to the parent only when asked, and passes the root to bind. bind looks up
 * the three required children in a fixed order and throws NullPointerException naming the first id
 * it cannot find. Only the three-argument inflate is offered.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class FavoritesSheetBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialButton editFavoritesButton;

  public final RecyclerView favoritesRecyclerView;

  public final AppCompatTextView titleText;

  private FavoritesSheetBinding(ConstraintLayout rootView,
      MaterialButton editFavoritesButton,
      RecyclerView favoritesRecyclerView, AppCompatTextView titleText) {
    this.rootView = rootView;
    this.editFavoritesButton = editFavoritesButton;
    this.favoritesRecyclerView = favoritesRecyclerView;
    this.titleText = titleText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FavoritesSheetBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id tracks the lookup in progress, so a break leaves the missing id in it.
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

      // The field titleText reads the id titleTextView.
      id = R.id.titleTextView;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new FavoritesSheetBinding((ConstraintLayout) rootView, editFavoritesButton,
          favoritesRecyclerView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static FavoritesSheetBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_fragment_favorites, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
