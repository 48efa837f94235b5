/*
 * Wraps a layout whose root view is itself a DefaultLayoutPromptView, so getRoot and promptView
 * return the same object.
 */
package app.databinding;

import android.view.View;

import com.github.pellafen.amplify.prompt.DefaultLayoutPromptView;

public final class PromptLayoutBinding implements androidx.viewbinding.ViewBinding {
  private final DefaultLayoutPromptView rootView;

  public final DefaultLayoutPromptView promptView;

  private PromptLayoutBinding(DefaultLayoutPromptView rootView,
      DefaultLayoutPromptView promptView) {
    this.rootView = rootView;
    this.promptView = promptView;
  }

  @Override
  public DefaultLayoutPromptView getRoot() {
    return rootView;
  }

  /**
   * Rejects a null root with a NullPointerException naming rootView, then casts it. A root of any
   * other type fails with ClassCastException before a binding is built.
   */
  public static PromptLayoutBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    DefaultLayoutPromptView promptView = (DefaultLayoutPromptView) rootView;

    return new PromptLayoutBinding((DefaultLayoutPromptView) rootView, promptView);
  }
}
