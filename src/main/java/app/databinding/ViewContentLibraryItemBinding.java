/*
 * Binds the eleven views of view_content_library_item, a layout whose content is inflated straight
 * into a caller's parent rather than under a root of its own. inflate requires a parent, inflates
 * into it and then calls bind on that parent, so getRoot returns the parent itself. bind looks up
 * each required child in a fixed order. It builds the binding only when all eleven are found;
 * otherwise it throws, naming the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;
import com.lornerel.rest.widget.ImageScaleView;

public final class ViewContentLibraryItemBinding implements ViewBinding {
  /**
   * Typed as View because the root is whatever view the caller supplies, such as the parent passed
   * to inflate.
   */
  private final View rootView;

  public final ImageScaleView blurImageView;

  public final LinearLayout contentLabelsLayout;

  /**
   * Held as a plain View, so any view type carrying this id is accepted.
   */
  public final View contentSeriesBg;

  public final AppCompatImageView imageView;

  public final AppCompatTextView lengthTextView;

  public final AppCompatTextView narratedByTextView;

  public final AppCompatTextView newTagTextView;

  public final AppCompatImageButton playButton;

  public final AppCompatImageButton selectButton;

  public final AppCompatImageButton tierButton;

  public final AppCompatTextView titleTextView;

  private ViewContentLibraryItemBinding(View rootView, ImageScaleView blurImageView,
      LinearLayout contentLabelsLayout, View contentSeriesBg, AppCompatImageView imageView,
      AppCompatTextView lengthTextView, AppCompatTextView narratedByTextView,
      AppCompatTextView newTagTextView, AppCompatImageButton playButton,
      AppCompatImageButton selectButton, AppCompatImageButton tierButton,
      AppCompatTextView titleTextView) {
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
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no attachToParent flag: the two-argument LayoutInflater.inflate with a non-null
   * parent always attaches the inflated views to it.
   */
  public static ViewContentLibraryItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // Checked first because the inflated content must be attached to a real parent, and
    // bind(parent) needs that parent to search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_content_library_item, parent);
    // The inflate result is discarded because, when attaching, LayoutInflater.inflate returns the
    // parent itself, so binding parent covers the same views.
    return bind(parent);
  }

  /**
   * Also works on a hierarchy inflated elsewhere, as long as rootView is a ViewGroup with all
   * eleven ids somewhere below it.
   */
  public static ViewContentLibraryItemBinding bind(View rootView) {
    int id;
    // Each step records its id before the lookup, and the first missing view leaves id pointing at
    // it. For example, if the first four lookups succeed and lengthTextView is absent, id holds
    // R.id.lengthTextView, and the message ends with that id's resource name.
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

      // Reached only when all eleven lookups returned non-null, so every field is set.
      return new ViewContentLibraryItemBinding(rootView, blurImageView, contentLabelsLayout,
          contentSeriesBg, imageView, lengthTextView, narratedByTextView, newTagTextView,
          playButton, selectButton, tierButton, titleTextView);
    }
    // getResourceName gives the package, type and entry of the id, which makes the message
    // readable. It throws Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
