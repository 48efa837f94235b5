/*
 * Binds the double moon layout to typed fields for its color image, gradient and sound image
 * views. inflate adds the layout's views straight into the caller's parent, and bind then finds
 * all three by ID beneath it, making the parent the root that getRoot returns. If any view is
 * missing, bind throws and names the first absent ID.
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

public final class ViewDoubleMoonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView colorImageView;

  @NonNull
  public final AppCompatImageView gradientView;

  @NonNull
  public final AppCompatImageView soundImageView;

  private ViewDoubleMoonBinding(@NonNull View rootView,
      @NonNull AppCompatImageView colorImageView,
      @NonNull AppCompatImageView gradientView, @NonNull AppCompatImageView soundImageView) {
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
  public static ViewDoubleMoonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to parent, so the views bind needs are children of parent
    // and that is what gets searched.
    inflater.inflate(R.layout.view_double_moon, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewDoubleMoonBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup; a null result breaks out with id still holding that view's ID,
    // and views after it are not checked.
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

      // Reached only when all three lookups found their views, so each field is non-null.
      return new ViewDoubleMoonBinding(rootView, colorImageView, gradientView, soundImageView);
    }
    // getResourceName gives the readable name of the missing ID for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
