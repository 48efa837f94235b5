/*
 * View binding for a layout whose root is the parent it is inflated into, holding a single text
 * view. The inflate method adds the layout's children to the given parent and then binds that
 * parent, so the parent becomes the binding's root.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

import java.util.Objects;

/**
 * <p>This class contains references to child {@link View}s from
 * a {@link LayoutInflater}, as specified in
 * a {@code .xml} layout file.</p>
 */
public final class ViewTagDescriptionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView tagDescription;

  private ViewTagDescriptionBinding(@NonNull View rootView,
      @NonNull AppCompatTextView tagDescription) {
    this.rootView = rootView;
    this.tagDescription = tagDescription;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTagDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // Inflates directly into the parent, so the children are attached to it, which is why the
    // parent is bound next.
    inflater.inflate(R.layout.view_tag_description, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewTagDescriptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tagDescription;
      AppCompatTextView tagDescription = ViewBindings.findChildViewById(rootView, id);
      if (tagDescription == null) {
        break missingId;
      }

      return new ViewTagDescriptionBinding(rootView, tagDescription);
    }
    // The ID is looked up as a resource name only on failure, to give a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
