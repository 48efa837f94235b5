/*
 * Binds the include_favorite_preview layout, whose root is a ConstraintLayout holding a color
 * image and a track image. inflate always inflates detached and adds the root to the parent itself
 * only when asked. It then calls bind, which looks up both images in order. If either is missing,
 * bind throws NullPointerException naming it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lornerel.rest.R;

public final class FavoritePreviewBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView colorImageView;

  @NonNull
  public final AppCompatImageView trackImageView;

  private FavoritePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView colorImageView, @NonNull AppCompatImageView trackImageView) {
    this.rootView = rootView;
    this.colorImageView = colorImageView;
    this.trackImageView = trackImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoritePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root even when attachToParent is false. Attaching
    // happens separately with addView.
    View root = inflater.inflate(R.layout.include_favorite_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoritePreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The color image is checked first, so if both images are missing the message names
      // colorImageView.
      id = R.id.colorImageView;
      AppCompatImageView colorImageView = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (colorImageView == null) {
        break missingId;
      }

      id = R.id.trackImageView;
      AppCompatImageView trackImageView = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (trackImageView == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout, otherwise ClassCastException is
      // thrown.
      return new FavoritePreviewBinding((ConstraintLayout) rootView, colorImageView,
          trackImageView);
    }
    // The id left by the failed lookup becomes the resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
