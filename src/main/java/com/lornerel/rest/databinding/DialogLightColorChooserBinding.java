/*
 * Gives typed access to the dialog_light_color_chooser layout: a LightColorChooserView and a title
 * label inside a LinearLayout root. Inflation always goes through bind, which resolves both
 * children by id before building the instance, so a returned binding never holds a null view.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;
import com.lornerel.rest.widget.LightColorChooserView;

public final class DialogLightColorChooserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LightColorChooserView colorChooserView;

  @NonNull
  public final AppCompatTextView titleTextView;

  private DialogLightColorChooserBinding(@NonNull LinearLayout rootView,
      @NonNull LightColorChooserView colorChooserView, @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.colorChooserView = colorChooserView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLightColorChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller must place the root in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLightColorChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflated root as the value handed to bind; attachToParent then
    // adds it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_light_color_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLightColorChooserBinding bind(@NonNull View rootView) {
    int id;
    // The chooser is checked before the title, and id keeps the id of whichever lookup failed, so
    // the message names that view; when both are absent, it names colorChooserView.
    missingId: {
      id = R.id.colorChooserView;
      LightColorChooserView colorChooserView = ViewBindings.findChildViewById(rootView, id);
      if (colorChooserView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new DialogLightColorChooserBinding((LinearLayout) rootView, colorChooserView,
          titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
