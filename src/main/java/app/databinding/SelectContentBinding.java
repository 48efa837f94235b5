/*
 * View binding for a FrameLayout root with one required AppCompatButton. bind looks the button up
 * by id and throws a NullPointerException naming the id's resource if it is missing. Otherwise it
 * casts the root to FrameLayout, which throws ClassCastException for any other root type.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class SelectContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton selectContentButton;

  private SelectContentBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton selectContentButton) {
    this.rootView = rootView;
    this.selectContentButton = selectContentButton;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.selectContentButton;
      AppCompatButton selectContentButton = ViewBindings.findChildViewById(rootView, id);
      if (selectContentButton == null) {
        break missingId;
      }

      // The root is cast only after the button is found, so a missing button is reported first.
      return new SelectContentBinding((FrameLayout) rootView, selectContentButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
