/*
 * Holds typed references to the ten views of the activity_connection_generic_error layout under a
 * ConstraintLayout root: three buttons, header and progress images, title, subtitle and
 * recommendations text, a scroll view and a spacer. inflate inflates the layout unattached, adds
 * it to the parent only when asked, and passes the root to bind. bind looks each required child up
 * by id in a fixed order and constructs the binding only after all ten are found. The first id
 * that is missing ends the search and is named in a thrown NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class ConnectionErrorBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view that was passed to bind.
   */
  private final ConstraintLayout rootView;

  public final MaterialButton cancelButton;

  public final MaterialButton ctaButton;

  public final AppCompatImageView headerErrorImage;

  public final AppCompatImageView progressImage;

  public final AppCompatTextView recommendationsText;

  public final ScrollView scrollView;

  public final Space spacer;

  public final AppCompatTextView subtitleText;

  public final MaterialButton tipsButton;

  public final AppCompatTextView titleText;

  private ConnectionErrorBinding(ConstraintLayout rootView,
      MaterialButton cancelButton, MaterialButton ctaButton,
      AppCompatImageView headerErrorImage,
      AppCompatImageView progressImage,
      AppCompatTextView recommendationsText, ScrollView scrollView,
      Space spacer, AppCompatTextView subtitleText,
      MaterialButton tipsButton, AppCompatTextView titleText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.ctaButton = ctaButton;
    this.headerErrorImage = headerErrorImage;
    this.progressImage = progressImage;
    this.recommendationsText = recommendationsText;
    this.scrollView = scrollView;
    this.spacer = spacer;
    this.subtitleText = subtitleText;
    this.tipsButton = tipsButton;
    this.titleText = titleText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ConnectionErrorBinding inflate(LayoutInflater inflater) {
    // Passes a null parent with attach false, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  public static ConnectionErrorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. When attachToParent is true the code adds the view itself,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_connection_generic_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ConnectionErrorBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is overwritten before each lookup, so on break it holds the first id not found, and later
    // views are not checked.
    missingId: {
      id = R.id.cancelButton;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.ctaButton;
      MaterialButton ctaButton = ViewBindings.findChildViewById(rootView, id);
      if (ctaButton == null) {
        break missingId;
      }

      id = R.id.headerErrorImage;
      AppCompatImageView headerErrorImage = ViewBindings.findChildViewById(rootView, id);
      if (headerErrorImage == null) {
        break missingId;
      }

      // Field names do not always match ids: progressImage reads progressImageView, and spacer
      // reads space1.
      id = R.id.progressImageView;
      AppCompatImageView progressImage = ViewBindings.findChildViewById(rootView, id);
      if (progressImage == null) {
        break missingId;
      }

      id = R.id.recommendationsTextView;
      AppCompatTextView recommendationsText = ViewBindings.findChildViewById(rootView, id);
      if (recommendationsText == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.space1;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tipsButton;
      MaterialButton tipsButton = ViewBindings.findChildViewById(rootView, id);
      if (tipsButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type makes this cast throw
      // ClassCastException.
      return new ConnectionErrorBinding((ConstraintLayout) rootView, cancelButton, ctaButton,
          headerErrorImage, progressImage, recommendationsText, scrollView, spacer, subtitleText,
          tipsButton, titleText);
    }
    // The resource name, rather than the raw number, makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
