/*
 * Gives typed access to four child views of a banner layout whose root is a ConstraintLayout. The
 * only factory, bind, takes a view that is already inflated and looks up each child by resource id
 * in a fixed order. It returns a binding only when every lookup succeeds; otherwise it throws a
 * NullPointerException naming the first id it could not find.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lornerel.rest.R;

public final class BannerBinding implements androidx.viewbinding.ViewBinding {

  private final ConstraintLayout rootView;

  public final TextView bannerText;

  public final ImageView close;

  public final TextView hatchHelper;

  public final TextView title;

  private BannerBinding(ConstraintLayout rootView, TextView bannerText, ImageView close,
      TextView hatchHelper, TextView title) {
    this.rootView = rootView;
    this.bannerText = bannerText;
    this.close = close;
    this.hatchHelper = hatchHelper;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static BannerBinding bind(View rootView) {
    int id;
    // Each step stores the id before searching, so a break out of this labeled block leaves id
    // holding the failed lookup for the message below.
    missingId: {
      id = R.id.banner_text;
      TextView bannerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (bannerText == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (close == null) {
        break missingId;
      }

      id = R.id.hatch_helper;
      TextView hatchHelper = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (hatchHelper == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (title == null) {
        break missingId;
      }

      // The root itself is cast, not looked up, so a root of another type fails here with a
      // ClassCastException.
      return new BannerBinding((ConstraintLayout) rootView, bannerText, close, hatchHelper, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
