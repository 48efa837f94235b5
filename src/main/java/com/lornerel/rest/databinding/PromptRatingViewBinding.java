/*
 * Wraps the prompt_rating_view layout, whose root is a DefaultLayoutPromptView from the amplify
 * library. Both inflate overloads funnel into bind, which casts that root and exposes it through
 * both getRoot and promptView, so the two always refer to one view.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.pellafen.amplify.prompt.DefaultLayoutPromptView;
import com.lornerel.rest.R;

public final class PromptRatingViewBinding implements ViewBinding {
  @NonNull
  private final DefaultLayoutPromptView rootView;

  @NonNull
  public final DefaultLayoutPromptView promptView;

  private PromptRatingViewBinding(@NonNull DefaultLayoutPromptView rootView,
      @NonNull DefaultLayoutPromptView promptView) {
    this.rootView = rootView;
    this.promptView = promptView;
  }

  @Override
  @NonNull
  public DefaultLayoutPromptView getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptRatingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the full overload with no parent and no attaching, so the view comes back detached and
    // the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromptRatingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.prompt_rating_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptRatingViewBinding bind(@NonNull View rootView) {
    // The explicit check makes a null argument fail with a named message even when a caller
    // ignores the NonNull annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    DefaultLayoutPromptView promptView = (DefaultLayoutPromptView) rootView;

    return new PromptRatingViewBinding((DefaultLayoutPromptView) rootView, promptView);
  }
}
