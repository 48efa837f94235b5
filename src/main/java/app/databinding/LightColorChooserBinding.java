/*
 * Binds the light color chooser dialog layout, whose root is a LinearLayout holding the color
 * chooser view and a title text. inflate creates the view without attaching it, adds it to the
 * parent when asked and hands it to bind. bind looks up each child by id and either builds the
 * holder or throws.
 */
package app.databinding;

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

public final class LightColorChooserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LightColorChooserView colorChooser;

  @NonNull
  public final AppCompatTextView titleText;

  private LightColorChooserBinding(@NonNull LinearLayout rootView,
      @NonNull LightColorChooserView colorChooser, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.colorChooser = colorChooser;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightColorChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards keeps inflation and attachment separate;
    // with attachToParent true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.dialog_light_color_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightColorChooserBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.colorChooserView;
      LightColorChooserView colorChooser = ViewBindings.findChildViewById(rootView, id);
      if (colorChooser == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new LightColorChooserBinding((LinearLayout) rootView, colorChooser, titleText);
    }
    // id still holds the lookup that failed, so if colorChooserView is absent the message names
    // that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
