/*
 * Binds the view_play_routine layout's two children, a text view and an image button, to typed
 * fields. inflate attaches the layout's views into the given parent and binds that parent; bind
 * finds each child by ID in order and throws, naming the first one it cannot find.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

import java.util.Objects;

public final class ViewPlayRoutineBinding implements ViewBinding {
  /**
   * When the binding comes from inflate, this is the parent that was passed in.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView bedtimeRoutineBtn;

  @NonNull
  public final AppCompatImageButton editRoutineButton;

  private ViewPlayRoutineBinding(@NonNull View rootView,
      @NonNull AppCompatTextView bedtimeRoutineBtn,
      @NonNull AppCompatImageButton editRoutineButton) {
    this.rootView = rootView;
    this.bedtimeRoutineBtn = bedtimeRoutineBtn;
    this.editRoutineButton = editRoutineButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPlayRoutineBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent must be non-null because it becomes the root that the children are searched under.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_play_routine, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPlayRoutineBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its ID still in "id".
    int id;
    missingId: {
      id = R.id.bedtimeRoutineBtn;
      AppCompatTextView bedtimeRoutineBtn = ViewBindings.findChildViewById(rootView, id);
      if (bedtimeRoutineBtn == null) {
        break missingId;
      }

      id = R.id.editRoutineButton;
      AppCompatImageButton editRoutineButton = ViewBindings.findChildViewById(rootView, id);
      if (editRoutineButton == null) {
        break missingId;
      }

      return new ViewPlayRoutineBinding(rootView, bedtimeRoutineBtn, editRoutineButton);
    }
    // id still holds the ID whose lookup returned null; for example, editRoutineButton when only
    // bedtimeRoutineBtn was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
