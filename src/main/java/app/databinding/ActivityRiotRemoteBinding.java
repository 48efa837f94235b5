/*
 * Declares the view fields and the remote flag for the activity_riot_remote layout, and inflates
 * that layout through DataBindingUtil. ActivityRiotRemoteBindingImpl supplies the views,
 * implements setRemote and runs the bindings. The static inflate methods never attach the new tree
 * to a parent, so the caller must place getRoot in a window or container. The included toolbar and
 * rating prompt are exposed as child bindings rather than raw views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lornerel.rest.R;

public abstract class ActivityRiotRemoteBinding extends ViewDataBinding {
  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final ComposeView composeMiniPlayer;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView overlayImageView;

  /**
   * Built in the subclass by passing the found view to PromptLayoutBinding.bind. That view is not
   * treated as a change-tracked child.
   */
  @NonNull
  public final PromptLayoutBinding ratingView;

  /**
   * Holds the last value given to setRemote. executeBindings reads it to decide whether the
   * messages item in the bottom navigation is visible.
   */
  protected boolean mShowRemote;

  /**
   * Child binding of the included toolbar layout. The subclass runs its pending bindings inside
   * its own binding pass.
   */
  @NonNull
  public final ToolbarBinding toolbarInclude;

  protected ActivityRiotRemoteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomNavigationView bottomNavigation, ComposeView composeMiniPlayer,
      CoordinatorLayout coordinatorLayout, FrameLayout fragmentContainer,
      ConstraintLayout rootLayout, ImageView overlayImageView, PromptLayoutBinding ratingView,
      ToolbarBinding toolbarInclude) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNavigation = bottomNavigation;
    this.composeMiniPlayer = composeMiniPlayer;
    this.coordinatorLayout = coordinatorLayout;
    this.fragmentContainer = fragmentContainer;
    this.rootLayout = rootLayout;
    this.overlayImageView = overlayImageView;
    this.ratingView = ratingView;
    this.toolbarInclude = toolbarInclude;
  }

  /**
   * Implementations store the flag, mark it dirty and request a rebind. The views change only when
   * the bindings next execute, not during this call.
   */
  public abstract void setRemote(boolean showRemote);

  @NonNull
  public static ActivityRiotRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the process-wide default DataBindingComponent, which is null unless the app has set
    // one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRiotRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the root gets no parent layout params
    // until the caller adds it somewhere.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_riot_remote, null, false, component);
  }
}
