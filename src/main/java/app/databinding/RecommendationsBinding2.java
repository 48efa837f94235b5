/*
 * Wraps an already inflated view tree whose root is a ConstraintLayout. It exposes a next button,
 * a progress image, a recommendations text, a scroll view and a title. Only bind exists, so the
 * caller inflates the layout and passes the root. bind looks up the five children in a fixed order
 * and throws NullPointerException naming the first id it cannot find. Otherwise it builds the
 * binding with the root cast to ConstraintLayout.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.lornerel.rest.R;

public final class RecommendationsBinding2 implements androidx.viewbinding.ViewBinding {
  /**
   * Holds the root view given to bind, after the cast in bind has confirmed it is a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton nextButton;

  @NonNull
  public final AppCompatImageView progressImageView;

  @NonNull
  public final AppCompatTextView recommendationsTextView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final AppCompatTextView titleTextView;

  private RecommendationsBinding2(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton nextButton, @NonNull AppCompatImageView progressImageView,
      @NonNull AppCompatTextView recommendationsTextView, @NonNull NestedScrollView scrollView,
      @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.progressImageView = progressImageView;
    this.recommendationsTextView = recommendationsTextView;
    this.scrollView = scrollView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecommendationsBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is updated before each lookup. If nextButton is absent, the block is left at once with
      // id equal to R.id.nextButton.
      id = R.id.nextButton;
      AppCompatButton nextButton = (AppCompatButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.progressImageView;
      AppCompatImageView progressImageView = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressImageView == null) {
        break missingId;
      }

      // A view with this id that is not an AppCompatTextView throws ClassCastException rather than
      // being reported as missing.
      id = R.id.recommendationsTextView;
      AppCompatTextView recommendationsTextView = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recommendationsTextView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // The scroll view must be a NestedScrollView for this cast to succeed.
      NestedScrollView scrollView = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // All five children were found by this point. A root that is not a ConstraintLayout fails
      // here with ClassCastException.
      return new RecommendationsBinding2((ConstraintLayout) rootView, nextButton,
          progressImageView, recommendationsTextView, scrollView, titleTextView);
    }
    // The id of the first missing view is turned into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
