/*
 * Wraps a single text view from view_tag_description, which is inflated directly into a parent
 * that must not be null. inflate attaches the layout to the parent and then binds the parent, so
 * getRoot returns that parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class ViewTagDescriptionBinding implements ViewBinding {
  private final View rootView;

  /**
   * The only required child; bind fails unless it is found under the root.
   */
  public final AppCompatTextView tagDescription;

  private ViewTagDescriptionBinding(View rootView, AppCompatTextView tagDescription) {
    this.rootView = rootView;
    this.tagDescription = tagDescription;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static ViewTagDescriptionBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_tag_description, parent);
    return bind(parent);
  }

  /**
   * Throws NullPointerException naming tagDescription when no child of rootView carries that id;
   * otherwise returns a binding rooted at rootView.
   */
  public static ViewTagDescriptionBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.tagDescription;
      AppCompatTextView tagDescription = ViewBindings.findChildViewById(rootView, id);
      if (tagDescription == null) {
        break missingId;
      }

      return new ViewTagDescriptionBinding(rootView, tagDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
