/*
 * Binds the main screen loaded from activity_restore_remote under a FrameLayout root: a
 * coordinator layout, an app bar, a toolbar, a fragment container, bottom navigation, a mini
 * player, an overlay image and an included prompt layout. bind resolves the ids in declaration
 * order and throws on the first absent one. The included layout is handed to PromptLayoutBinding
 * rather than kept as a plain view. The inflate overloads only supply the root view to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lornerel.rest.R;
import com.lornerel.rest.ui.MiniPlayerView;

public final class MainActivityBinding2 implements androidx.viewbinding.ViewBinding {

  private final FrameLayout rootView;

  public final AppBarLayout appBarLayout;

  public final BottomNavigationView bottomNavigationView;

  public final CoordinatorLayout coordinatorLayout;

  public final FrameLayout fragmentContainer;

  /**
   * The same object as the root view, exposed both through getRoot and through this field.
   */
  public final FrameLayout rootFrame;

  public final MiniPlayerView miniPlayerView;

  public final AppCompatImageView overlayImageView;

  /**
   * A nested binding rather than a view, giving access to the included layout's own children.
   */
  public final PromptLayoutBinding promptRatingInclude;

  public final Toolbar toolbar;

  private MainActivityBinding2(FrameLayout rootView, AppBarLayout appBarLayout,
      BottomNavigationView bottomNavigationView, CoordinatorLayout coordinatorLayout,
      FrameLayout fragmentContainer, FrameLayout rootFrame, MiniPlayerView miniPlayerView,
      AppCompatImageView overlayImageView, PromptLayoutBinding promptRatingInclude,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomNavigationView = bottomNavigationView;
    this.coordinatorLayout = coordinatorLayout;
    this.fragmentContainer = fragmentContainer;
    this.rootFrame = rootFrame;
    this.miniPlayerView = miniPlayerView;
    this.overlayImageView = overlayImageView;
    this.promptRatingInclude = promptRatingInclude;
    this.toolbar = toolbar;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static MainActivityBinding2 inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MainActivityBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root, which bind casts to
    // FrameLayout; when attaching is asked for, addView does it and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_restore_remote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MainActivityBinding2 bind(View rootView) {
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = (BottomNavigationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // No lookup is needed because the root frame is the root view itself, so this step cannot
      // fail and leaves id unchanged.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.miniPlayerView;
      MiniPlayerView miniPlayerView = (MiniPlayerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (miniPlayerView == null) {
        break missingId;
      }

      id = R.id.overlayImageView;
      AppCompatImageView overlayImageView = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (overlayImageView == null) {
        break missingId;
      }

      id = R.id.prompt_rating_include;
      View promptRatingInclude = androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (promptRatingInclude == null) {
        break missingId;
      }
      // The include's root is found by the include's id and passed to PromptLayoutBinding.bind; if
      // the toolbar lookup below then fails, this nested binding is discarded.
      PromptLayoutBinding binding_promptRatingInclude = PromptLayoutBinding.bind(promptRatingInclude);

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all eight id lookups succeed.
      return new MainActivityBinding2((FrameLayout) rootView, appBarLayout, bottomNavigationView,
          coordinatorLayout, fragmentContainer, rootFrame, miniPlayerView, overlayImageView,
          binding_promptRatingInclude, toolbar);
    }
    // id still holds the last id tried, so the message names the first missing view in lookup
    // order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
