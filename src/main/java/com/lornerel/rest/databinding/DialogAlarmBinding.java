/*
 * Gives typed access to the dialog_alarm layout: a tip label, a stop button and a title label
 * under a ConstraintLayout root. Inflating and binding share one path, since each inflate overload
 * hands the new root to bind, so a missing view is reported the same way either way.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class DialogAlarmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView alarmTip;

  @NonNull
  public final MaterialButton stopButton;

  @NonNull
  public final AppCompatTextView titleTextView;

  private DialogAlarmBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView alarmTip,
      @NonNull MaterialButton stopButton, @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.alarmTip = alarmTip;
    this.stopButton = stopButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the view tree detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the root itself comes back for bind; if attachment is requested,
    // it follows via addView on a non-null parent.
    View root = inflater.inflate(R.layout.dialog_alarm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlarmBinding bind(@NonNull View rootView) {
    int id;
    // Views are checked in the order alarmTip, stopButton, titleTextView. The first absent one
    // ends the block with id still holding its resource id, so a layout missing both the button
    // and the title reports stopButton.
    missingId: {
      id = R.id.alarmTip;
      AppCompatTextView alarmTip = ViewBindings.findChildViewById(rootView, id);
      if (alarmTip == null) {
        break missingId;
      }

      id = R.id.stopButton;
      MaterialButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new DialogAlarmBinding((ConstraintLayout) rootView, alarmTip, stopButton, titleTextView
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
