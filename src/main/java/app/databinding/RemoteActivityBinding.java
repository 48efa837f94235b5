/*
 * Declares fourteen view references for a screen with two HBSeekBar sliders, a bottom navigation
 * bar, a power button, a toolbar and a nested prompt binding. The class has no factory of its own.
 * RemoteActivityBindingImpl resolves the views from the hierarchy and passes them to the protected
 * constructor, and the final fields never change after that.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

public abstract class RemoteActivityBinding extends ViewDataBinding {
  public final AppBarLayout appBarLayout;

  public final TextView appSession;

  public final BottomNavigationView bottomNav;

  public final HBSeekBar brightnessSeekBar;

  public final TextView eventIndicator;

  public final ImageView moonlight;

  public final FrameLayout moonlightBox;

  public final ImageButton powerBtn;

  /**
   * Nested binding for the prompt layout. It is null when the included view is absent from the
   * hierarchy.
   */
  public final PromptLayoutBinding ratingView;

  public final ConstraintLayout rootLayout;

  public final ImageView stars;

  public final Toolbar toolbar;

  public final ImageView trackIndicator;

  public final HBSeekBar volumeSeekBar;

  /**
   * _localFieldCount is the number of observable fields the subclass watches. The views are stored
   * as given.
   */
  protected RemoteActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, TextView appSession, BottomNavigationView bottomNav,
      HBSeekBar brightnessSeekBar, TextView eventIndicator, ImageView moonlight,
      FrameLayout moonlightBox, ImageButton powerBtn, PromptLayoutBinding ratingView,
      ConstraintLayout rootLayout, ImageView stars, Toolbar toolbar, ImageView trackIndicator,
      HBSeekBar volumeSeekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.appSession = appSession;
    this.bottomNav = bottomNav;
    this.brightnessSeekBar = brightnessSeekBar;
    this.eventIndicator = eventIndicator;
    this.moonlight = moonlight;
    this.moonlightBox = moonlightBox;
    this.powerBtn = powerBtn;
    this.ratingView = ratingView;
    this.rootLayout = rootLayout;
    this.stars = stars;
    this.toolbar = toolbar;
    this.trackIndicator = trackIndicator;
    this.volumeSeekBar = volumeSeekBar;
  }
}
