/*
 * Binds the full-screen double moon layout to typed fields for its color image, gradient and sound
 * image views, using the same view IDs as the smaller double moon binding. inflate adds the
 * layout's views directly into the caller's parent, and bind then finds the three views by ID
 * under that parent, so the parent becomes the root. bind throws on the first required view it
 * cannot find.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

import java.util.Objects;

public final class ViewDoubleMoonFullScreenBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView colorImageView;

  @NonNull
  public final AppCompatImageView gradientView;

  @NonNull
  public final AppCompatImageView soundImageView;

  private ViewDoubleMoonFullScreenBinding(@NonNull View rootView,
      @NonNull AppCompatImageView colorImageView, @NonNull AppCompatImageView gradientView,
      @NonNull AppCompatImageView soundImageView) {
    this.rootView = rootView;
    this.colorImageView = colorImageView;
    this.gradientView = gradientView;
    this.soundImageView = soundImageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDoubleMoonFullScreenBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // Inflating with a non-null parent attaches the views to it, so bind is given parent and
    // getRoot returns that same container.
    inflater.inflate(R.layout.view_double_moon_full_screen, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewDoubleMoonFullScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each ID is stored in id before its lookup, so after a break the exception below names
    // exactly the view that was absent; later lookups are skipped.
    missingId: {
      id = R.id.colorImageView;
      AppCompatImageView colorImageView = ViewBindings.findChildViewById(rootView, id);
      if (colorImageView == null) {
        break missingId;
      }

      id = R.id.gradientView;
      AppCompatImageView gradientView = ViewBindings.findChildViewById(rootView, id);
      if (gradientView == null) {
        break missingId;
      }

      id = R.id.soundImageView;
      AppCompatImageView soundImageView = ViewBindings.findChildViewById(rootView, id);
      if (soundImageView == null) {
        break missingId;
      }

      // Only reached when colorImageView, gradientView and soundImageView were all found.
      return new ViewDoubleMoonFullScreenBinding(rootView, colorImageView, gradientView,
          soundImageView);
    }
    // The numeric ID becomes its resource name so the message points at a view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
