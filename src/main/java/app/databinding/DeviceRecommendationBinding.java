/*
 * Holds typed references to the views of a layout rooted in a ConstraintLayout: title and subtitle
 * text views, a recommendations text view, a progress image, a nested device list layout, a spacer
 * and a next button. A caller inflates the layout and passes its root to bind, which finds each
 * child by id, casts it and builds the binding through the private constructor. If any child is
 * absent, bind stops at the first one in field order and throws a NullPointerException naming that
 * id. A child of the wrong type makes its cast throw ClassCastException instead.
 */
package app.databinding;

import android.view.View;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DeviceRecommendationBinding implements ViewBinding {
  /**
   * The root passed to bind and returned by getRoot; it is a different view from deviceListLayout,
   * which is a child found by id.
   */
  private final ConstraintLayout rootView;

  public final ConstraintLayout deviceListLayout;

  public final MaterialButton nextButton;

  public final AppCompatImageView progressImageView;

  public final AppCompatTextView recommendationsTextView;

  /**
   * Filled from the view with id space1, not from an id named space.
   */
  public final Space space;

  public final AppCompatTextView subtitleTextView;

  public final AppCompatTextView titleTextView;

  private DeviceRecommendationBinding(ConstraintLayout rootView,
      ConstraintLayout deviceListLayout, MaterialButton nextButton,
      AppCompatImageView progressImageView,
      AppCompatTextView recommendationsTextView, Space space,
      AppCompatTextView subtitleTextView, AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.deviceListLayout = deviceListLayout;
    this.nextButton = nextButton;
    this.progressImageView = progressImageView;
    this.recommendationsTextView = recommendationsTextView;
    this.space = space;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DeviceRecommendationBinding bind(View rootView) {
    int id;
    // Breaking out of this block skips the return, so control reaches the throw only when a lookup
    // came back null.
    missingId: {
      id = R.id.deviceListLayout;
      ConstraintLayout deviceListLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (deviceListLayout == null) {
        break missingId;
      }

      id = R.id.nextButton;
      MaterialButton nextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.progressImageView;
      AppCompatImageView progressImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (progressImageView == null) {
        break missingId;
      }

      id = R.id.recommendationsTextView;
      AppCompatTextView recommendationsTextView =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (recommendationsTextView == null) {
        break missingId;
      }

      // The id here is space1 while the field is space. Renaming either one alone fails the lookup
      // or binds a different view.
      id = R.id.space1;
      Space space = (Space) ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      AppCompatTextView subtitleTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new DeviceRecommendationBinding((ConstraintLayout) rootView, deviceListLayout,
          nextButton, progressImageView, recommendationsTextView, space, subtitleTextView,
          titleTextView);
    }
    // The id left over from the failed step is turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
