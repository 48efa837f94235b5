/*
 * Wraps the popup_toddler_lock layout, whose root is a single TextView, so callers get it typed
 * without any lookup. Both inflate overloads end in bind, which casts the root and stores it
 * twice, as rootView and as toddlerLockTextView, so the two fields always hold the same object.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lornerel.rest.R;

public final class PopupToddlerLockBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView toddlerLockTextView;

  private PopupToddlerLockBinding(@NonNull TextView rootView,
      @NonNull TextView toddlerLockTextView) {
    this.rootView = rootView;
    this.toddlerLockTextView = toddlerLockTextView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupToddlerLockBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupToddlerLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent given here only supplies layout params; attaching is done below, and with
    // attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.popup_toddler_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupToddlerLockBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a TextView.
    TextView toddlerLockTextView = (TextView) rootView;

    return new PopupToddlerLockBinding((TextView) rootView, toddlerLockTextView);
  }
}
