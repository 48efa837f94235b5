/*
 * Wraps the bottom_sheet_cancel_timer layout, exposing only its FrameLayout root and no child
 * views. inflate builds the layout and passes the root to bind, which checks for null and casts
 * it.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lornerel.rest.R;

public final class BottomSheetCancelTimerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private BottomSheetCancelTimerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetCancelTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetCancelTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view to the parent manually, so bind gets the layout root.
    // A null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.bottom_sheet_cancel_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetCancelTimerBinding bind(@NonNull View rootView) {
    // Fails with a NullPointerException naming the argument. The cast below requires a FrameLayout
    // root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new BottomSheetCancelTimerBinding((FrameLayout) rootView);
  }
}
