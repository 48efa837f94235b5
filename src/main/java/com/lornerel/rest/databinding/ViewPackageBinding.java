/*
 * Binds the view_package layout's five child views to typed fields so callers can reach them
 * without repeated lookups. A binding comes either from inflate, which adds the layout's views
 * directly into the given parent and then binds that parent, or from bind on a view that already
 * holds them. bind looks each child up by ID in a fixed order and builds the object only when all
 * five are found; the first missing one makes it throw.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

import java.util.Objects;

public final class ViewPackageBinding implements ViewBinding {
  /**
   * For a binding made by inflate this is the parent that was passed in, not a separate inflated
   * view.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView bestValueBanner;

  @NonNull
  public final ConstraintLayout choiceConstraintLayout;

  @NonNull
  public final AppCompatTextView packageDescriptionTextView;

  @NonNull
  public final AppCompatTextView packageTypeTextView;

  @NonNull
  public final AppCompatImageView radio;

  private ViewPackageBinding(@NonNull View rootView, @NonNull AppCompatTextView bestValueBanner,
      @NonNull ConstraintLayout choiceConstraintLayout,
      @NonNull AppCompatTextView packageDescriptionTextView,
      @NonNull AppCompatTextView packageTypeTextView, @NonNull AppCompatImageView radio) {
    this.rootView = rootView;
    this.bestValueBanner = bestValueBanner;
    this.choiceConstraintLayout = choiceConstraintLayout;
    this.packageDescriptionTextView = packageDescriptionTextView;
    this.packageTypeTextView = packageTypeTextView;
    this.radio = radio;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPackageBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // parent is checked first because the inflated views are attached to it and it then serves as
    // the binding's root.
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent, the two-argument inflate attaches the result, so the layout's views
    // land inside parent and are searched there by bind.
    inflater.inflate(R.layout.view_package, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPackageBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its ID still in "id".
    int id;
    missingId: {
      id = R.id.bestValueBanner;
      AppCompatTextView bestValueBanner = ViewBindings.findChildViewById(rootView, id);
      if (bestValueBanner == null) {
        break missingId;
      }

      id = R.id.choiceConstraintLayout;
      ConstraintLayout choiceConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (choiceConstraintLayout == null) {
        break missingId;
      }

      id = R.id.packageDescriptionTextView;
      AppCompatTextView packageDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (packageDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.packageTypeTextView;
      AppCompatTextView packageTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (packageTypeTextView == null) {
        break missingId;
      }

      id = R.id.radio;
      AppCompatImageView radio = ViewBindings.findChildViewById(rootView, id);
      if (radio == null) {
        break missingId;
      }

      return new ViewPackageBinding(rootView, bestValueBanner, choiceConstraintLayout,
          packageDescriptionTextView, packageTypeTextView, radio);
    }
    // Reached only through a break, so id still holds the first ID whose lookup returned null; for
    // example, if bestValueBanner is found but choiceConstraintLayout is not, the message names
    // choiceConstraintLayout and the later views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
