/*
 * Gives typed access to the activity_restore_remote layout. Its FrameLayout root holds a
 * CoordinatorLayout, an app bar, a toolbar, bottom navigation, a mini player, an overlay image and
 * an included rating prompt. Both inflate overloads create the tree, and bind then resolves each
 * child by id in order, throwing a NullPointerException that names the first id it cannot find.
 * Here the CoordinatorLayout is a child found by id, while the FrameLayout root is exposed both
 * through getRoot() and through frameLayout. The included layout is wrapped in its own
 * PromptRatingViewBinding, so its children are reached through promptRatingInclude.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lornerel.rest.R;
import com.lornerel.rest.ui.MiniPlayerView;

public final class ActivityRestoreRemoteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * fragmentContainer is a plain FrameLayout in this layout, found by id like the other children.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * This is the same object as rootView. It is set from the cast root in bind, not from a lookup.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final MiniPlayerView miniPlayerView;

  @NonNull
  public final AppCompatImageView overlayImageView;

  /**
   * Holds a nested binding for the included layout rather than a raw view. It is built by
   * PromptRatingViewBinding.bind from the include's root view.
   */
  @NonNull
  public final PromptRatingViewBinding promptRatingInclude;

  @NonNull
  public final Toolbar toolbar;

  private ActivityRestoreRemoteBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull BottomNavigationView bottomNavigationView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull FrameLayout fragmentContainer,
      @NonNull FrameLayout frameLayout, @NonNull MiniPlayerView miniPlayerView,
      @NonNull AppCompatImageView overlayImageView,
      @NonNull PromptRatingViewBinding promptRatingInclude, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomNavigationView = bottomNavigationView;
    this.coordinatorLayout = coordinatorLayout;
    this.fragmentContainer = fragmentContainer;
    this.frameLayout = frameLayout;
    this.miniPlayerView = miniPlayerView;
    this.overlayImageView = overlayImageView;
    this.promptRatingInclude = promptRatingInclude;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRestoreRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller must attach getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRestoreRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. attachToParent true needs a non-null parent, since
    // addView is then called on it.
    View root = inflater.inflate(R.layout.activity_restore_remote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRestoreRemoteBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      // The coordinator is found by id rather than cast from the root. A missing one is therefore
      // reported by name instead of failing a cast.
      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The root is cast to FrameLayout without a lookup. Any other root type throws
      // ClassCastException rather than the missing-view exception.
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = R.id.miniPlayerView;
      MiniPlayerView miniPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerView == null) {
        break missingId;
      }

      id = R.id.overlayImageView;
      AppCompatImageView overlayImageView = ViewBindings.findChildViewById(rootView, id);
      if (overlayImageView == null) {
        break missingId;
      }

      id = R.id.prompt_rating_include;
      // For an include, this id finds the root view of the included layout. That view is bound in
      // the next step.
      View promptRatingInclude = ViewBindings.findChildViewById(rootView, id);
      if (promptRatingInclude == null) {
        break missingId;
      }
      // This runs before the toolbar lookup, so if the nested bind fails, the toolbar is never
      // checked.
      PromptRatingViewBinding binding_promptRatingInclude = PromptRatingViewBinding.bind(promptRatingInclude);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityRestoreRemoteBinding((FrameLayout) rootView, appBarLayout,
          bottomNavigationView, coordinatorLayout, fragmentContainer, frameLayout, miniPlayerView,
          overlayImageView, binding_promptRatingInclude, toolbar);
    }
    // id is the one set just before the failing lookup. For example, if overlayImageView is
    // absent, the message names its resource even when toolbar is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
