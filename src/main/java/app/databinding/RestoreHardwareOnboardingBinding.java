/*
 * Binds the fragment_restore_hardware_onboarding layout, which has a ConstraintLayout root and
 * twelve required children: text views, a close button, a continue button, an image view and a
 * Space. The single-argument inflate delegates to the three-argument form, which inflates,
 * optionally attaches and calls bind. bind checks each id in a fixed order and throws a
 * NullPointerException for the first absent view; otherwise it fills the final fields through the
 * private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class RestoreHardwareOnboardingBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView bulletOneTextView;

  @NonNull
  public final AppCompatTextView bulletThreeTextView;

  @NonNull
  public final AppCompatTextView bulletTwoTextView;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final MaterialButton continueButton;

  /**
   * Even though a Space draws nothing, it is a required lookup like the others, so removing it
   * from the layout makes bind throw.
   */
  @NonNull
  public final Space space1;

  @NonNull
  public final AppCompatTextView stepNameTextView;

  @NonNull
  public final AppCompatTextView stepOneTextView;

  @NonNull
  public final AppCompatTextView stepThreeTextView;

  @NonNull
  public final AppCompatTextView stepTwoTextView;

  @NonNull
  public final AppCompatImageView tapRestoreImageView;

  @NonNull
  public final AppCompatTextView titleTextView;

  /**
   * Private, called only by bind once all twelve lookups have returned non-null.
   */
  private RestoreHardwareOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView bulletOneTextView,
      @NonNull AppCompatTextView bulletThreeTextView,
      @NonNull AppCompatTextView bulletTwoTextView,
      @NonNull AppCompatImageButton closeButton, @NonNull MaterialButton continueButton,
      @NonNull Space space1, @NonNull AppCompatTextView stepNameTextView,
      @NonNull AppCompatTextView stepOneTextView, @NonNull AppCompatTextView stepThreeTextView,
      @NonNull AppCompatTextView stepTwoTextView,
      @NonNull AppCompatImageView tapRestoreImageView,
      @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.bulletOneTextView = bulletOneTextView;
    this.bulletThreeTextView = bulletThreeTextView;
    this.bulletTwoTextView = bulletTwoTextView;
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.space1 = space1;
    this.stepNameTextView = stepNameTextView;
    this.stepOneTextView = stepOneTextView;
    this.stepThreeTextView = stepThreeTextView;
    this.stepTwoTextView = stepTwoTextView;
    this.tapRestoreImageView = tapRestoreImageView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater builds no layout params for the root, so its layout_ attributes
   * are not applied.
   */
  @NonNull
  public static RestoreHardwareOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without letting the inflater attach the root. addView attaches it afterwards only
   * when attachToParent is true, in which case parent must not be null.
   */
  @NonNull
  public static RestoreHardwareOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_restore_hardware_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The checks run in the order of the field names, not the numbers in the names.
   * bulletThreeTextView is checked before bulletTwoTextView, and stepThreeTextView before
   * stepTwoTextView. So if both bullet two and bullet three are missing, the exception names
   * bulletThreeTextView. rootView must also be a ConstraintLayout, or the cast throws
   * ClassCastException.
   */
  @NonNull
  public static RestoreHardwareOnboardingBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    // Success returns from inside the block. Any break skips the return and leaves id set to the
    // lookup that failed.
    missingId: {
      id = R.id.bulletOneTextView;
      AppCompatTextView bulletOneTextView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bulletOneTextView == null) {
        break missingId;
      }

      id = R.id.bulletThreeTextView;
      AppCompatTextView bulletThreeTextView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bulletThreeTextView == null) {
        break missingId;
      }

      id = R.id.bulletTwoTextView;
      AppCompatTextView bulletTwoTextView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bulletTwoTextView == null) {
        break missingId;
      }

      id = R.id.closeButton;
      AppCompatImageButton closeButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.continueButton;
      MaterialButton continueButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.space1;
      Space space1 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (space1 == null) {
        break missingId;
      }

      id = R.id.stepNameTextView;
      AppCompatTextView stepNameTextView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (stepNameTextView == null) {
        break missingId;
      }

      id = R.id.stepOneTextView;
      AppCompatTextView stepOneTextView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (stepOneTextView == null) {
        break missingId;
      }

      id = R.id.stepThreeTextView;
      AppCompatTextView stepThreeTextView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (stepThreeTextView == null) {
        break missingId;
      }

      id = R.id.stepTwoTextView;
      AppCompatTextView stepTwoTextView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (stepTwoTextView == null) {
        break missingId;
      }

      id = R.id.tapRestoreImageView;
      AppCompatImageView tapRestoreImageView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tapRestoreImageView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new RestoreHardwareOnboardingBinding((ConstraintLayout) rootView, bulletOneTextView,
          bulletThreeTextView, bulletTwoTextView, closeButton, continueButton, space1,
          stepNameTextView, stepOneTextView, stepThreeTextView, stepTwoTextView, tapRestoreImageView,
          titleTextView);
    }
    // getResourceName turns the failed numeric id into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws at bind time so that no instance ever holds a null in one of its NonNull fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
