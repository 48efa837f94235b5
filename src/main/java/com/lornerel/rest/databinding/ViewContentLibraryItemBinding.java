/*
 * Binds the content library item layout to typed fields for its images, text labels, label
 * container, series background and three image buttons. inflate adds the layout's views straight
 * into the caller's parent, and bind then looks up each of the eleven views by ID beneath that
 * parent, which becomes the root. All eleven are required: bind checks them one by one in a fixed
 * order and throws on the first that is missing. The blur image is a project ImageScaleView, while
 * the series background is held only as a plain View.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;
import com.lornerel.rest.widget.ImageScaleView;

import java.util.Objects;

public final class ViewContentLibraryItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageScaleView blurImageView;

  @NonNull
  public final LinearLayout contentLabelsLayout;

  /**
   * Typed as a plain View, so callers get only View methods on it.
   */
  @NonNull
  public final View contentSeriesBg;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AppCompatTextView lengthTextView;

  @NonNull
  public final AppCompatTextView narratedByTextView;

  @NonNull
  public final AppCompatTextView newTagTextView;

  @NonNull
  public final AppCompatImageButton playButton;

  @NonNull
  public final AppCompatImageButton selectButton;

  @NonNull
  public final AppCompatImageButton tierButton;

  @NonNull
  public final AppCompatTextView titleTextView;

  private ViewContentLibraryItemBinding(@NonNull View rootView,
      @NonNull ImageScaleView blurImageView, @NonNull LinearLayout contentLabelsLayout,
      @NonNull View contentSeriesBg, @NonNull AppCompatImageView imageView,
      @NonNull AppCompatTextView lengthTextView, @NonNull AppCompatTextView narratedByTextView,
      @NonNull AppCompatTextView newTagTextView, @NonNull AppCompatImageButton playButton,
      @NonNull AppCompatImageButton selectButton, @NonNull AppCompatImageButton tierButton,
      @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.blurImageView = blurImageView;
    this.contentLabelsLayout = contentLabelsLayout;
    this.contentSeriesBg = contentSeriesBg;
    this.imageView = imageView;
    this.lengthTextView = lengthTextView;
    this.narratedByTextView = narratedByTextView;
    this.newTagTextView = newTagTextView;
    this.playButton = playButton;
    this.selectButton = selectButton;
    this.tierButton = tierButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContentLibraryItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the new views to parent, so the parent, not a fresh view,
    // is what bind searches and what getRoot later returns.
    inflater.inflate(R.layout.view_content_library_item, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewContentLibraryItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID in id before looking it up; a null result breaks out of this block
    // so the code below can report exactly that ID. For example, if the layout lacked playButton,
    // the first seven lookups succeed, id equals R.id.playButton at the break, and selectButton,
    // tierButton and titleTextView are never looked up.
    missingId: {
      id = R.id.blurImageView;
      ImageScaleView blurImageView = ViewBindings.findChildViewById(rootView, id);
      if (blurImageView == null) {
        break missingId;
      }

      id = R.id.contentLabelsLayout;
      LinearLayout contentLabelsLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLabelsLayout == null) {
        break missingId;
      }

      // This view's resource ID uses underscores, while its field is named contentSeriesBg.
      id = R.id.content_series_bg;
      View contentSeriesBg = ViewBindings.findChildViewById(rootView, id);
      if (contentSeriesBg == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.lengthTextView;
      AppCompatTextView lengthTextView = ViewBindings.findChildViewById(rootView, id);
      if (lengthTextView == null) {
        break missingId;
      }

      id = R.id.narratedByTextView;
      AppCompatTextView narratedByTextView = ViewBindings.findChildViewById(rootView, id);
      if (narratedByTextView == null) {
        break missingId;
      }

      id = R.id.newTagTextView;
      AppCompatTextView newTagTextView = ViewBindings.findChildViewById(rootView, id);
      if (newTagTextView == null) {
        break missingId;
      }

      id = R.id.playButton;
      AppCompatImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.selectButton;
      AppCompatImageButton selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.tierButton;
      AppCompatImageButton tierButton = ViewBindings.findChildViewById(rootView, id);
      if (tierButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Only reached when all eleven lookups found their views, so every field is non-null as
      // declared.
      return new ViewContentLibraryItemBinding(rootView, blurImageView, contentLabelsLayout,
          contentSeriesBg, imageView, lengthTextView, narratedByTextView, newTagTextView, playButton,
          selectButton, tierButton, titleTextView);
    }
    // Converts the missing numeric ID to its resource name so the NullPointerException message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
