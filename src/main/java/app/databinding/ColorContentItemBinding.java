/*
 * Binds one item view from the view_color_content_item layout, with a ConstraintLayout root and
 * five required child views: one text view and four image views. inflate inflates the layout
 * without attaching it, optionally adds it to parent, then calls bind. bind looks up each id in
 * turn and throws a NullPointerException naming the first one it cannot find; otherwise it returns
 * an instance whose final fields hold those views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lornerel.rest.R;

public final class ColorContentItemBinding implements androidx.viewbinding.ViewBinding {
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

  /**
   * Private, so instances are created only in bind after every view has been found.
   */
  private ColorContentItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView contentImageView,
      @NonNull AppCompatTextView contentNameTextView,
      @NonNull AppCompatImageView overlayImageView, @NonNull AppCompatImageView playButton,
      @NonNull AppCompatImageView selectedButton) {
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
   * Passing parent with attachToRoot false lets the root take layout params from parent without
   * being added to it. The separate addView then attaches it only when asked, and requires a
   * non-null parent when attachToParent is true.
   */
  @NonNull
  public static ColorContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_color_content_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout because of the cast before construction. For example, if
   * overlayImageView and selectedButton are both missing, the lookup stops at overlayImageView and
   * only that id appears in the exception.
   */
  @NonNull
  public static ColorContentItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.contentImageView;
      AppCompatImageView contentImageView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentImageView == null) {
        break missingId;
      }

      id = R.id.contentNameTextView;
      AppCompatTextView contentNameTextView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentNameTextView == null) {
        break missingId;
      }

      id = R.id.overlayImageView;
      AppCompatImageView overlayImageView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (overlayImageView == null) {
        break missingId;
      }

      id = R.id.playButton;
      AppCompatImageView playButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.selectedButton;
      AppCompatImageView selectedButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (selectedButton == null) {
        break missingId;
      }

      return new ColorContentItemBinding((ConstraintLayout) rootView, contentImageView,
          contentNameTextView, overlayImageView, playButton, selectedButton);
    }
    // Reached only through a break, with id still holding the failed lookup; getResourceName turns
    // it into its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
