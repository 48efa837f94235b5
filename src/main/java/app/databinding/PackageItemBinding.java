/*
 * View binding for the view_package layout: a best-value banner, a ConstraintLayout, description
 * and type text views and a radio image. bind finds each view by id in order, stops at the first
 * missing one and reports its resource name in a NullPointerException. inflate inflates the layout
 * into a required parent and then binds the parent itself, so getRoot returns that parent rather
 * than the layout's own root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class PackageItemBinding implements ViewBinding {
  private final View rootView;

  public final AppCompatTextView bestValueBanner;

  public final ConstraintLayout choiceLayout;

  public final AppCompatTextView packageDescription;

  public final AppCompatTextView packageType;

  public final AppCompatImageView radio;

  private PackageItemBinding(View rootView, AppCompatTextView bestValueBanner,
      ConstraintLayout choiceLayout, AppCompatTextView packageDescription,
      AppCompatTextView packageType, AppCompatImageView radio) {
    this.rootView = rootView;
    this.bestValueBanner = bestValueBanner;
    this.choiceLayout = choiceLayout;
    this.packageDescription = packageDescription;
    this.packageType = packageType;
    this.radio = radio;
  }

  /**
   * Unlike the other view bindings here, the root is kept as a plain View and is never cast, so
   * any container holding all five ids is accepted.
   */
  public static PackageItemBinding bind(View rootView) {
    int id;
    // Every lookup assigns id first, so a break leaves id naming the missing view.
    missingId: {
      id = R.id.bestValueBanner;
      AppCompatTextView bestValueBanner = ViewBindings.findChildViewById(rootView, id);
      if (bestValueBanner == null) {
        break missingId;
      }

      id = R.id.choiceConstraintLayout;
      ConstraintLayout choiceLayout = ViewBindings.findChildViewById(rootView, id);
      if (choiceLayout == null) {
        break missingId;
      }

      id = R.id.packageDescriptionTextView;
      AppCompatTextView packageDescription = ViewBindings.findChildViewById(rootView, id);
      if (packageDescription == null) {
        break missingId;
      }

      id = R.id.packageTypeTextView;
      AppCompatTextView packageType = ViewBindings.findChildViewById(rootView, id);
      if (packageType == null) {
        break missingId;
      }

      // This id comes from another package's R class, not the app's, but the view still has to sit
      // under rootView.
      id = com.jalvibex.library.R.id.radio;
      AppCompatImageView radio = ViewBindings.findChildViewById(rootView, id);
      if (radio == null) {
        break missingId;
      }

      return new PackageItemBinding(rootView, bestValueBanner, choiceLayout, packageDescription,
          packageType, radio);
    }
    // For example, a layout without the radio view reaches this line with id set to the radio id,
    // and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static PackageItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // parent is required because the layout is attached to it and parent is then used as the
    // binding root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout to a non-null parent and returns the parent.
    inflater.inflate(R.layout.view_package, parent);
    // Binding the parent means getRoot returns parent, and the lookups search all of parent's
    // descendants.
    return bind(parent);
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
