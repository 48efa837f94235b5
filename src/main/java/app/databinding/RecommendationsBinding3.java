/*
 * Binds a recommendations screen layout with a ConstraintLayout root, a title, a scrollable
 * recommendation text, a progress image, a next button and a wrong product button with its label.
 * Only bind is offered, so callers inflate the layout themselves and pass its root view. bind
 * looks up seven children in a fixed order. The first absent one ends the search with a
 * NullPointerException naming it; otherwise all seven go to the private constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class RecommendationsBinding3 implements ViewBinding {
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

  @NonNull
  public final MaterialButton wrongProductButton;

  @NonNull
  public final AppCompatTextView wrongProductTextView;

  private RecommendationsBinding3(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton nextButton, @NonNull AppCompatImageView progressImageView,
      @NonNull AppCompatTextView recommendationsTextView, @NonNull NestedScrollView scrollView,
      @NonNull AppCompatTextView titleTextView, @NonNull MaterialButton wrongProductButton,
      @NonNull AppCompatTextView wrongProductTextView) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.progressImageView = progressImageView;
    this.recommendationsTextView = recommendationsTextView;
    this.scrollView = scrollView;
    this.titleTextView = titleTextView;
    this.wrongProductButton = wrongProductButton;
    this.wrongProductTextView = wrongProductTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the inflated layout's root; passing a child view makes the lookups search
   * only below that child.
   */
  @NonNull
  public static RecommendationsBinding3 bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.nextButton;
      // findChildViewById returns null when no descendant has the id, and a view of another type
      // with that id makes the assignment throw ClassCastException.
      AppCompatButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.progressImageView;
      AppCompatImageView progressImageView = ViewBindings.findChildViewById(rootView, id);
      if (progressImageView == null) {
        break missingId;
      }

      id = R.id.recommendationsTextView;
      AppCompatTextView recommendationsTextView = ViewBindings.findChildViewById(rootView, id);
      if (recommendationsTextView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.wrongProductButton;
      // Typed as MaterialButton while nextButton is an AppCompatButton, so swapping the two widget
      // classes in the layout breaks the cast.
      MaterialButton wrongProductButton = ViewBindings.findChildViewById(rootView, id);
      if (wrongProductButton == null) {
        break missingId;
      }

      id = R.id.wrongProductTextView;
      AppCompatTextView wrongProductTextView = ViewBindings.findChildViewById(rootView, id);
      if (wrongProductTextView == null) {
        break missingId;
      }

      // Argument order must match the private constructor exactly; several parameters share the
      // AppCompatTextView type, so a swap here would compile and bind the wrong views.
      return new RecommendationsBinding3((ConstraintLayout) rootView, nextButton, progressImageView,
          recommendationsTextView, scrollView, titleTextView, wrongProductButton,
          wrongProductTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if recommendationsTextView is absent, the two lookups before it succeed, id
    // keeps its value, and the message names that resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
