/*
 * Binds the color content item layout, whose root is a ConstraintLayout, to typed fields for its
 * image, name text, overlay image, play button and selected button. Unlike the merge-into-parent
 * bindings, inflate creates a standalone root view and adds it to the parent only when asked, then
 * bind finds the five child views by ID under that root. The two inflate overloads funnel into the
 * same path, and bind is also usable on an already inflated view. A missing child makes bind
 * throw, naming the first ID that was not found.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class ViewColorContentItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView contentImageView;

  @NonNull
  public final AppCompatTextView contentNameTextView;

  @NonNull
  public final AppCompatImageView overlayImageView;

  @NonNull
  public final AppCompatImageView playButton;

  @NonNull
  public final AppCompatImageView selectedButton;

  private ViewColorContentItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView contentImageView,
      @NonNull AppCompatTextView contentNameTextView, @NonNull AppCompatImageView overlayImageView,
      @NonNull AppCompatImageView playButton, @NonNull AppCompatImageView selectedButton) {
    this.rootView = rootView;
    this.contentImageView = contentImageView;
    this.contentNameTextView = contentNameTextView;
    this.overlayImageView = overlayImageView;
    this.playButton = playButton;
    this.selectedButton = selectedButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container.
   */
  @NonNull
  public static ViewColorContentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewColorContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent
    // without adding the view yet; attachment is decided just below.
    View root = inflater.inflate(R.layout.view_color_content_item, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewColorContentItemBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each of the five lookups, so after a break it holds the first missing
    // ID; later lookups are skipped.
    missingId: {
      id = R.id.contentImageView;
      AppCompatImageView contentImageView = ViewBindings.findChildViewById(rootView, id);
      if (contentImageView == null) {
        break missingId;
      }

      id = R.id.contentNameTextView;
      AppCompatTextView contentNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (contentNameTextView == null) {
        break missingId;
      }

      id = R.id.overlayImageView;
      AppCompatImageView overlayImageView = ViewBindings.findChildViewById(rootView, id);
      if (overlayImageView == null) {
        break missingId;
      }

      id = R.id.playButton;
      AppCompatImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.selectedButton;
      AppCompatImageView selectedButton = ViewBindings.findChildViewById(rootView, id);
      if (selectedButton == null) {
        break missingId;
      }

      // The cast assumes the bound view is the layout's ConstraintLayout root; passing any other
      // view type throws ClassCastException here.
      return new ViewColorContentItemBinding((ConstraintLayout) rootView, contentImageView,
          contentNameTextView, overlayImageView, playButton, selectedButton);
    }
    // Reached only via a break, when a required child was not found; the resource name makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
