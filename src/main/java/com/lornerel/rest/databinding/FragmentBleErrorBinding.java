/*
 * View binding for the fragment_ble_error layout. inflate builds the view tree, then bind looks up
 * six required children by id under a ConstraintLayout root and wraps them. If a child is missing,
 * bind fails with a NullPointerException naming the first missing id. Fields are final and set
 * once, and getRoot returns the root passed to bind.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class FragmentBleErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space space1;

  @NonNull
  public final Space space2;

  @NonNull
  public final MaterialButton supportButton;

  @NonNull
  public final AppCompatTextView timeoutTextView;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final MaterialButton tryAgainButton;

  private FragmentBleErrorBinding(@NonNull ConstraintLayout rootView, @NonNull Space space1,
      @NonNull Space space2, @NonNull MaterialButton supportButton,
      @NonNull AppCompatTextView timeoutTextView, @NonNull AppCompatTextView titleTextView,
      @NonNull MaterialButton tryAgainButton) {
    this.rootView = rootView;
    this.space1 = space1;
    this.space2 = space2;
    this.supportButton = supportButton;
    this.timeoutTextView = timeoutTextView;
    this.titleTextView = titleTextView;
    this.tryAgainButton = tryAgainButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBleErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBleErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the returned view is the layout root itself, and adds
    // it to parent by hand. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_ble_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBleErrorBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block in which each lookup sets id before searching. A break therefore leaves id
    // holding the lookup that failed, so the code after the block can name it.
    missingId: {
      id = R.id.space1;
      Space space1 = ViewBindings.findChildViewById(rootView, id);
      if (space1 == null) {
        break missingId;
      }

      id = R.id.space2;
      Space space2 = ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
        break missingId;
      }

      id = R.id.supportButton;
      MaterialButton supportButton = ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      id = R.id.timeoutTextView;
      AppCompatTextView timeoutTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeoutTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.tryAgainButton;
      MaterialButton tryAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainButton == null) {
        break missingId;
      }

      // The cast assumes the passed view is the layout's ConstraintLayout root; any other view
      // type throws ClassCastException.
      return new FragmentBleErrorBinding((ConstraintLayout) rootView, space1, space2, supportButton,
          timeoutTextView, titleTextView, tryAgainButton);
    }
    // Turns the numeric id into its full resource name for the message. For example, if the
    // supportButton lookup returned null, the message names that id's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
