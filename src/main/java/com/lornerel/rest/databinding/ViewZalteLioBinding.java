/*
 * Finds three child views, namely a DoubleMoonView, a premium label and a step name text, and
 * keeps them as final fields. inflate uses R.layout.view_routine_step, attaching it to a required
 * parent and binding that parent. bind throws at the first missing view, naming its resource.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.restore.widget.DoubleMoonView;

import java.util.Objects;

public final class ViewZalteLioBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final DoubleMoonView doubleMoonView;

  @NonNull
  public final AppCompatTextView premiumTextView;

  @NonNull
  public final AppCompatTextView stepNameTextView;

  /**
   * Private, so instances come only from bind after all three lookups succeed.
   */
  private ViewZalteLioBinding(@NonNull View rootView, @NonNull DoubleMoonView doubleMoonView,
      @NonNull AppCompatTextView premiumTextView, @NonNull AppCompatTextView stepNameTextView) {
    this.rootView = rootView;
    this.doubleMoonView = doubleMoonView;
    this.premiumTextView = premiumTextView;
    this.stepNameTextView = stepNameTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewZalteLioBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The parent receives the inflated views and is then searched by bind, so it must be non-null.
    inflater.inflate(R.layout.view_routine_step, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewZalteLioBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so that a break leaves it naming the absent view;
    // doubleMoonView is checked first, then premiumTextView, then stepNameTextView.
    missingId: {
      id = R.id.doubleMoonView;
      DoubleMoonView doubleMoonView = ViewBindings.findChildViewById(rootView, id);
      if (doubleMoonView == null) {
        break missingId;
      }

      id = R.id.premiumTextView;
      AppCompatTextView premiumTextView = ViewBindings.findChildViewById(rootView, id);
      if (premiumTextView == null) {
        break missingId;
      }

      id = R.id.stepNameTextView;
      AppCompatTextView stepNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepNameTextView == null) {
        break missingId;
      }

      return new ViewZalteLioBinding(rootView, doubleMoonView, premiumTextView, stepNameTextView);
    }
    // getResourceName gives the readable name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
