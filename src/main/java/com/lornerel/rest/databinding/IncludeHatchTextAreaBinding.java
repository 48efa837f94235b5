/*
 * Binds the single text view of an included text-area layout. There is no inflate method, so this
 * class only wraps a view that is already in the hierarchy.
 */
package com.lornerel.rest.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

/**
 * Holds the text view of an included text area. bind fails if content_text is absent.
 */
public final class IncludeHatchTextAreaBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView contentText;

  private IncludeHatchTextAreaBinding(@NonNull View rootView, @NonNull TextView contentText) {
    this.rootView = rootView;
    this.contentText = contentText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeHatchTextAreaBinding bind(@NonNull View rootView) {
    // There is only one lookup, so no labelled block is needed to remember which id failed.
    int id = R.id.content_text;
    TextView contentText = ViewBindings.findChildViewById(rootView, id);
    if (contentText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is kept as a plain View, so bind accepts a root of any type without a cast.
    return new IncludeHatchTextAreaBinding(rootView, contentText);
  }
}
