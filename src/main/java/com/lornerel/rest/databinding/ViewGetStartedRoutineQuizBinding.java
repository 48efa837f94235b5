/*
 * Gives typed access to the three child views of view_get_started_routine_quiz, found by id.
 * inflate adds the layout's contents directly into parent and then binds against parent, so
 * getRoot returns that parent. bind alone can wrap any view that already holds these children.
 * Either path fails at once with a NullPointerException that names the first id it cannot find.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

import java.util.Objects;

public final class ViewGetStartedRoutineQuizBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatButton getStartedButton;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AppCompatTextView messageTextView;

  private ViewGetStartedRoutineQuizBinding(@NonNull View rootView,
      @NonNull AppCompatButton getStartedButton, @NonNull AppCompatImageView imageView,
      @NonNull AppCompatTextView messageTextView) {
    this.rootView = rootView;
    this.getStartedButton = getStartedButton;
    this.imageView = imageView;
    this.messageTextView = messageTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGetStartedRoutineQuizBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent cannot be null, because the layout is inflated into it and it becomes the binding's
    // root.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_get_started_routine_quiz, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewGetStartedRoutineQuizBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches, so a break leaves id naming the missing view. The
    // first missing view stops the checks, and no binding is built unless all three are found.
    missingId: {
      id = R.id.getStartedButton;
      AppCompatButton getStartedButton = ViewBindings.findChildViewById(rootView, id);
      if (getStartedButton == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      AppCompatTextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      return new ViewGetStartedRoutineQuizBinding(rootView, getStartedButton, imageView,
          messageTextView);
    }
    // Turns the numeric id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
