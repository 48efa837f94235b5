/*
 * Binds an already inflated light-settings screen by looking up its bottom navigation, brightness
 * and volume seek bars, event text, moon frame and images, power button, and a nested rating
 * prompt. bind checks each required child in turn and throws with the resource name of the first
 * one it cannot find. The rating_view child is wrapped in its own PromptLayoutBinding during the
 * same pass. The root view is stored twice, once as rootLayout for getRoot and once as
 * contentLayout, so both fields refer to the same ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

public final class LightSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final HBSeekBar brightnessSeekBar;

  @NonNull
  public final AppCompatTextView eventIndicatorText;

  @NonNull
  public final FrameLayout moonLayout;

  @NonNull
  public final AppCompatImageView moonlight;

  @NonNull
  public final AppCompatImageView powerButton;

  /**
   * A nested binding over the rating_view subtree, built by PromptLayoutBinding.bind rather than
   * held as a raw view.
   */
  @NonNull
  public final PromptLayoutBinding ratingView;

  /**
   * Not looked up by ID: bind assigns the root view itself here.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatImageView stars;

  @NonNull
  public final AppCompatImageView trackIndicator;

  @NonNull
  public final HBSeekBar volumeSeekBar;

  private LightSettingsBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull BottomNavigationView bottomNavigation, @NonNull HBSeekBar brightnessSeekBar,
      @NonNull AppCompatTextView eventIndicatorText, @NonNull FrameLayout moonLayout,
      @NonNull AppCompatImageView moonlight, @NonNull AppCompatImageView powerButton,
      @NonNull PromptLayoutBinding ratingView, @NonNull ConstraintLayout contentLayout,
      @NonNull AppCompatImageView stars, @NonNull AppCompatImageView trackIndicator,
      @NonNull HBSeekBar volumeSeekBar) {
    this.rootLayout = rootLayout;
    this.bottomNavigation = bottomNavigation;
    this.brightnessSeekBar = brightnessSeekBar;
    this.eventIndicatorText = eventIndicatorText;
    this.moonLayout = moonLayout;
    this.moonlight = moonlight;
    this.powerButton = powerButton;
    this.ratingView = ratingView;
    this.contentLayout = contentLayout;
    this.stars = stars;
    this.trackIndicator = trackIndicator;
    this.volumeSeekBar = volumeSeekBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LightSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Any break leaves id holding the lookup that failed, and control passes to the exception
    // after the block.
    missingId: {
      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.brightnessSeekBar;
      HBSeekBar brightnessSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSeekBar == null) {
        break missingId;
      }

      // The resource name (eventIndicatorTextView) differs from the field name, and error messages
      // show the resource name.
      id = R.id.eventIndicatorTextView;
      AppCompatTextView eventIndicatorText = ViewBindings.findChildViewById(rootView, id);
      if (eventIndicatorText == null) {
        break missingId;
      }

      id = R.id.moonLayout;
      FrameLayout moonLayout = ViewBindings.findChildViewById(rootView, id);
      if (moonLayout == null) {
        break missingId;
      }

      id = R.id.moonlight;
      AppCompatImageView moonlight = ViewBindings.findChildViewById(rootView, id);
      if (moonlight == null) {
        break missingId;
      }

      id = R.id.powerButton;
      AppCompatImageView powerButton = ViewBindings.findChildViewById(rootView, id);
      if (powerButton == null) {
        break missingId;
      }

      id = R.id.rating_view;
      View ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }
      // The nested binding is created before the remaining lookups. Anything this call throws
      // therefore surfaces before stars, trackIndicatorView or volumeSeekBar are checked.
      PromptLayoutBinding binding_ratingView = PromptLayoutBinding.bind(ratingView);

      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException before
      // the remaining children are checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.stars;
      AppCompatImageView stars = ViewBindings.findChildViewById(rootView, id);
      if (stars == null) {
        break missingId;
      }

      // The field is trackIndicator, but the layout ID is trackIndicatorView.
      id = R.id.trackIndicatorView;
      AppCompatImageView trackIndicator = ViewBindings.findChildViewById(rootView, id);
      if (trackIndicator == null) {
        break missingId;
      }

      id = R.id.volumeSeekBar;
      HBSeekBar volumeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (volumeSeekBar == null) {
        break missingId;
      }

      // rootView is passed both as the root and, through contentLayout, as the content layout, so
      // both fields refer to one view.
      return new LightSettingsBinding((ConstraintLayout) rootView, bottomNavigation,
          brightnessSeekBar, eventIndicatorText, moonLayout, moonlight, powerButton,
          binding_ratingView, contentLayout, stars, trackIndicator, volumeSeekBar);
    }
    // Reached only through a break. It reports the last ID assigned, which is the first missing
    // view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
