/*
 * Wraps an already inflated tree with a ConstraintLayout root. The tree holds an icon, a message
 * text, next and support buttons, a ScrollView, a Space and a title. Only bind is provided, so the
 * caller inflates the layout and passes its root. bind checks seven required children in a fixed
 * order and stops at the first one that is absent, throwing NullPointerException with its resource
 * name. When all are present it builds the binding with the root cast to ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class SupportMessageBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView iconImageView;

  @NonNull
  public final AppCompatTextView messageTextView;

  @NonNull
  public final AppCompatButton nextButton;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Bound from the view with id space1, so the field name differs from the id in the layout.
   */
  @NonNull
  public final Space space;

  @NonNull
  public final MaterialButton supportButton;

  @NonNull
  public final AppCompatTextView titleTextView;

  private SupportMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView iconImageView, @NonNull AppCompatTextView messageTextView,
      @NonNull AppCompatButton nextButton, @NonNull ScrollView scrollView, @NonNull Space space,
      @NonNull MaterialButton supportButton, @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.iconImageView = iconImageView;
    this.messageTextView = messageTextView;
    this.nextButton = nextButton;
    this.scrollView = scrollView;
    this.space = space;
    this.supportButton = supportButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SupportMessageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order. If the icon and the title are both absent, only iconImageView
      // is named, because the block is left at the first failure.
      id = R.id.iconImageView;
      AppCompatImageView iconImageView = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      AppCompatTextView messageTextView = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      // nextButton is an AppCompatButton while supportButton below is a MaterialButton. A view of
      // another type under either id throws ClassCastException.
      id = R.id.nextButton;
      AppCompatButton nextButton = (AppCompatButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // This cast needs a plain ScrollView; a view of another type under this id throws
      // ClassCastException.
      ScrollView scrollView = (ScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The lookup uses id space1 even though the field and local variable are named space.
      id = R.id.space1;
      Space space = (Space) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.supportButton;
      MaterialButton supportButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Every child was found. A root that is not a ConstraintLayout fails here with
      // ClassCastException.
      return new SupportMessageBinding((ConstraintLayout) rootView, iconImageView, messageTextView,
          nextButton, scrollView, space, supportButton, titleTextView);
    }
    // The id left by the failed lookup becomes the resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
