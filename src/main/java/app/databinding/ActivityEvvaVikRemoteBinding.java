/*
 * Holds typed references to the views of a data-bound activity screen with a toolbar, bottom
 * navigation, a content frame and two included layouts. It also carries a SoundCardViewModel and
 * an EvvaVikRemoteViewModel as bindable variables. A concrete subclass supplies the views through
 * the protected constructor and implements the two setters. Callers get instances through the
 * static inflate methods, which inflate the layout without attaching it to a parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lornerel.rest.R;

import app.device.settings.SoundCardViewModel;
import app.evvavik.viewmodel.EvvaVikRemoteViewModel;

public abstract class ActivityEvvaVikRemoteBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ConstraintLayout container;

  /**
   * Included layouts are exposed as their own binding objects, so their children are reached
   * through miniPlayer and miniPlayerBar rather than through fields on this class.
   */
  @NonNull
  public final ObvaLorBinding miniPlayer;

  @NonNull
  public final AppCompatImageView overflowIcon;

  @NonNull
  public final PromptLayoutBinding miniPlayerBar;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected SoundCardViewModel mViewModel;

  @Bindable
  protected EvvaVikRemoteViewModel mPresenter;

  protected ActivityEvvaVikRemoteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, BottomNavigationView bottomNavigation,
      CoordinatorLayout coordinator, FrameLayout contentFrame, ConstraintLayout container,
      ObvaLorBinding miniPlayer, AppCompatImageView overflowIcon,
      PromptLayoutBinding miniPlayerBar, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.bottomNavigation = bottomNavigation;
    this.coordinator = coordinator;
    this.contentFrame = contentFrame;
    this.container = container;
    this.miniPlayer = miniPlayer;
    this.overflowIcon = overflowIcon;
    this.miniPlayerBar = miniPlayerBar;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable SoundCardViewModel viewModel);

  public abstract void setPresenter(@Nullable EvvaVikRemoteViewModel presenter);

  @NonNull
  public static ActivityEvvaVikRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the application-wide default binding component, which may be null if none was
    // ever set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityEvvaVikRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The layout is inflated with a null parent and not attached, so the caller must add getRoot()
    // to a hierarchy or set it as content. The cast assumes the layout maps to this binding type
    // or a subclass of it.
    return ((ActivityEvvaVikRemoteBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_rest_mini_remote, null, false, component));
  }

}
