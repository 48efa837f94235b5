/*
 * Wraps the tooltip_point_down_view layout, a ConstraintLayout holding a button-style text view,
 * an image view and a text view. Each inflate path inflates the root and calls bind, which
 * resolves the three children by id in declaration order. The result is either a binding with
 * every field filled or a NullPointerException naming the first id not found; no partially filled
 * binding is ever returned.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class TooltipPointDownViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tooltipButton;

  @NonNull
  public final AppCompatImageView tooltipImageView;

  @NonNull
  public final AppCompatTextView tooltipTextView;

  private TooltipPointDownViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tooltipButton, @NonNull AppCompatImageView tooltipImageView,
      @NonNull AppCompatTextView tooltipTextView) {
    this.rootView = rootView;
    this.tooltipButton = tooltipButton;
    this.tooltipImageView = tooltipImageView;
    this.tooltipTextView = tooltipTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TooltipPointDownViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller gets a standalone view to place
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TooltipPointDownViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; parent only supplies layout params here, and the manual addView
    // below needs it non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.tooltip_point_down_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TooltipPointDownViewBinding bind(@NonNull View rootView) {
    // id keeps the first view that could not be found, for the error message.
    int id;
    missingId: {
      // Lookups run button, image, then text, and the first miss ends the block, so any later ids
      // are never searched.
      id = R.id.tooltipButton;
      AppCompatTextView tooltipButton = ViewBindings.findChildViewById(rootView, id);
      if (tooltipButton == null) {
        break missingId;
      }

      id = R.id.tooltipImageView;
      AppCompatImageView tooltipImageView = ViewBindings.findChildViewById(rootView, id);
      if (tooltipImageView == null) {
        break missingId;
      }

      id = R.id.tooltipTextView;
      AppCompatTextView tooltipTextView = ViewBindings.findChildViewById(rootView, id);
      if (tooltipTextView == null) {
        break missingId;
      }

      return new TooltipPointDownViewBinding((ConstraintLayout) rootView, tooltipButton,
          tooltipImageView, tooltipTextView);
    }
    // For example, a layout lacking both tooltipImageView and tooltipTextView reports only
    // R.id.tooltipImageView, because the search stopped at the first miss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
