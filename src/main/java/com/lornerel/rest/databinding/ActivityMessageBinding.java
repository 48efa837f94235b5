/*
 * Inflates activity_message, looks up its four child views by id and hands them out as non-null
 * fields next to the coordinator root. Both inflate overloads end in bind, which either returns a
 * complete binding or throws an exception naming the first view it could not find. A binding with
 * only some of its views is never built.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

/**
 * View binding for activity_message: the message center page, shown in a web view under a toolbar.
 */
public final class ActivityMessageBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final WebView webView;

  @NonNull
  public final ProgressBar webViewProgressBar;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActivityMessageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull Toolbar toolbar, @NonNull WebView webView,
      @NonNull ProgressBar webViewProgressBar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.toolbar = toolbar;
    this.webView = webView;
    this.webViewProgressBar = webViewProgressBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false even when the caller asks to attach.
    // Inflating with attach true would return the parent rather than the new root, and bind must
    // receive the root. The parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_message, parent, false);
    // When attachToParent is true, the parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding that view's id.
    // For example, an absent toolbar leaves id = R.id.toolbar for the error below.
    missingId: {
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.webViewProgressBar;
      ProgressBar webViewProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (webViewProgressBar == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a CoordinatorLayout.
      return new ActivityMessageBinding((CoordinatorLayout) rootView, fragmentContainer, toolbar,
          webView, webViewProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
