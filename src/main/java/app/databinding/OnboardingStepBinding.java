/*
 * Binds one onboarding step screen, holding references to its title, step name, three step texts,
 * three bullet texts, an image, a spacer, and close and continue buttons. bind looks up the twelve
 * children under the given root in the order of their resource names. It throws at the first
 * missing one, naming it, and otherwise passes the found views to the private constructor. The
 * root must be a ConstraintLayout, and the caller supplies an already inflated tree.
 */
package app.databinding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class OnboardingStepBinding implements ViewBinding {
  /**
   * The view passed to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout root;

  /**
   * The bullet and step fields are declared One, Three, Two, which is alphabetical order rather
   * than reading order.
   */
  @NonNull
  public final AppCompatTextView bulletOneText;

  @NonNull
  public final AppCompatTextView bulletThreeText;

  @NonNull
  public final AppCompatTextView bulletTwoText;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final MaterialButton continueButton;

  /**
   * Bound from the layout ID space1, not from an ID named after the field.
   */
  @NonNull
  public final Space spacer;

  @NonNull
  public final AppCompatTextView stepNameText;

  @NonNull
  public final AppCompatTextView stepOneText;

  @NonNull
  public final AppCompatTextView stepThreeText;

  @NonNull
  public final AppCompatTextView stepTwoText;

  /**
   * Bound from the resource ID tapEvvaVikImageView.
   */
  @NonNull
  public final AppCompatImageView tapEvvaVikImage;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * The parameter order matches bind's lookup order. Several parameters share the type
   * AppCompatTextView, so swapping two of them compiles but binds the wrong view.
   */
  private OnboardingStepBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatTextView bulletOneText, @NonNull AppCompatTextView bulletThreeText,
      @NonNull AppCompatTextView bulletTwoText, @NonNull AppCompatImageButton closeButton,
      @NonNull MaterialButton continueButton, @NonNull Space spacer,
      @NonNull AppCompatTextView stepNameText, @NonNull AppCompatTextView stepOneText,
      @NonNull AppCompatTextView stepThreeText, @NonNull AppCompatTextView stepTwoText,
      @NonNull AppCompatImageView tapEvvaVikImage, @NonNull AppCompatTextView titleText) {
    this.root = root;
    this.bulletOneText = bulletOneText;
    this.bulletThreeText = bulletThreeText;
    this.bulletTwoText = bulletTwoText;
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.spacer = spacer;
    this.stepNameText = stepNameText;
    this.stepOneText = stepOneText;
    this.stepThreeText = stepThreeText;
    this.stepTwoText = stepTwoText;
    this.tapEvvaVikImage = tapEvvaVikImage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static OnboardingStepBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in alphabetical order of resource name. When several views are missing, only the
    // first in that order is reported.
    missingId: {
      id = R.id.bulletOneTextView;
      AppCompatTextView bulletOneText = ViewBindings.findChildViewById(rootView, id);
      if (bulletOneText == null) {
        break missingId;
      }

      id = R.id.bulletThreeTextView;
      AppCompatTextView bulletThreeText = ViewBindings.findChildViewById(rootView, id);
      if (bulletThreeText == null) {
        break missingId;
      }

      id = R.id.bulletTwoTextView;
      AppCompatTextView bulletTwoText = ViewBindings.findChildViewById(rootView, id);
      if (bulletTwoText == null) {
        break missingId;
      }

      id = R.id.closeButton;
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.continueButton;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // The error message for this view reads space1, which does not match the field name spacer.
      id = R.id.space1;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.stepNameTextView;
      AppCompatTextView stepNameText = ViewBindings.findChildViewById(rootView, id);
      if (stepNameText == null) {
        break missingId;
      }

      id = R.id.stepOneTextView;
      AppCompatTextView stepOneText = ViewBindings.findChildViewById(rootView, id);
      if (stepOneText == null) {
        break missingId;
      }

      id = R.id.stepThreeTextView;
      AppCompatTextView stepThreeText = ViewBindings.findChildViewById(rootView, id);
      if (stepThreeText == null) {
        break missingId;
      }

      id = R.id.stepTwoTextView;
      AppCompatTextView stepTwoText = ViewBindings.findChildViewById(rootView, id);
      if (stepTwoText == null) {
        break missingId;
      }

      id = R.id.tapEvvaVikImageView;
      AppCompatImageView tapEvvaVikImage = ViewBindings.findChildViewById(rootView, id);
      if (tapEvvaVikImage == null) {
        break missingId;
      }

      // The same ID name, titleTextView, is used by AudioMonitorBinding. The field here is called
      // titleText.
      id = R.id.titleTextView;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all twelve lookups succeed, so a wrong
      // root type surfaces as ClassCastException, not as a missing-view error.
      return new OnboardingStepBinding((ConstraintLayout) rootView, bulletOneText, bulletThreeText,
          bulletTwoText, closeButton, continueButton, spacer, stepNameText, stepOneText,
          stepThreeText, stepTwoText, tapEvvaVikImage, titleText);
    }
    // id is the ID that was being looked up when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
