/*
 * Abstract data binding holding eight views: an AppBarLayout with a Toolbar, a
 * BottomNavigationView, brightness and volume HBSeekBar controls and three ImageViews. The
 * constructor forwards the component, root and local field count to ViewDataBinding and stores
 * each view. No inflate method and no variables are declared here, so a subclass has to locate the
 * views and pass them in.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

public abstract class MainBinding extends ViewDataBinding {

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final HBSeekBar brightnessSeekBar;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView menuImage;

  @NonNull
  public final HBSeekBar volumeSeekBar;

  /**
   * Subclasses have to follow this argument order. The two HBSeekBar parameters share a type, as
   * do the three ImageView parameters, so swapping them would compile but bind the wrong views.
   */
  protected MainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, BottomNavigationView bottomNavigation, HBSeekBar brightnessSeekBar,
      ImageView backgroundImage, ImageView logoImage, Toolbar toolbar, ImageView menuImage,
      HBSeekBar volumeSeekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.bottomNavigation = bottomNavigation;
    this.brightnessSeekBar = brightnessSeekBar;
    this.backgroundImage = backgroundImage;
    this.logoImage = logoImage;
    this.toolbar = toolbar;
    this.menuImage = menuImage;
    this.volumeSeekBar = volumeSeekBar;
  }
}
