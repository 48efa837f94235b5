/*
 * View binding for a LinearLayout root holding a bottom navigation bar, two HBSeekBar controls and
 * a MoonlightView. bind looks each child up by id in a fixed order inside a labelled block. The
 * first lookup that returns null breaks out with id still set to that view's id, and that id
 * becomes the resource name in a NullPointerException. Only when all four views are found is the
 * root cast and the binding built.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;
import com.lornerel.rest.feature.remote.widget.MoonlightView;

public final class HomeControlsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView navigationView;

  @NonNull
  public final HBSeekBar brightnessSeekBar;

  @NonNull
  public final MoonlightView moonlightView;

  @NonNull
  public final HBSeekBar volumeSeekBar;

  private HomeControlsBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView navigationView, @NonNull HBSeekBar brightnessSeekBar,
      @NonNull MoonlightView moonlightView, @NonNull HBSeekBar volumeSeekBar) {
    this.rootView = rootView;
    this.navigationView = navigationView;
    this.brightnessSeekBar = brightnessSeekBar;
    this.moonlightView = moonlightView;
    this.volumeSeekBar = volumeSeekBar;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeControlsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned just before each lookup, so after any break it names the view that was not
    // found.
    missingId: {
      // The navigationView field is filled from the bottomNavigationView id.
      id = R.id.bottomNavigationView;
      BottomNavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.brightnessSeekBar;
      HBSeekBar brightnessSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSeekBar == null) {
        break missingId;
      }

      id = R.id.moonlightView;
      MoonlightView moonlightView = ViewBindings.findChildViewById(rootView, id);
      if (moonlightView == null) {
        break missingId;
      }

      id = R.id.volumeSeekBar;
      HBSeekBar volumeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (volumeSeekBar == null) {
        break missingId;
      }

      // The root cast comes last, so a missing child is reported before a root of the wrong type
      // would throw ClassCastException.
      return new HomeControlsBinding((LinearLayout) rootView, navigationView, brightnessSeekBar,
          moonlightView, volumeSeekBar);
    }
    // For example, if the brightness bar is absent, id equals R.id.brightnessSeekBar here and the
    // message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
