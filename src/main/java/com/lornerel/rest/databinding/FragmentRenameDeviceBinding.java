/*
 * Wraps fragment_rename_device, a ConstraintLayout root, in a holder of typed references. The root
 * holds two Space spacers, a name entry field inside a TextInputLayout, an included explanation
 * area, a submit button, and title and subtitle texts. inflate produces the tree and bind fills
 * the holder. bind looks up eight children by ID in field order and throws on the first one
 * missing. The explanation area is an included layout, so it is stored as an
 * IncludeHatchTextAreaBinding built from the found view rather than as a raw View.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.lornerel.rest.R;

/**
 * View binding for the {@code fragment_rename_device} layout.
 *
 * <p>Use {@link #inflate} to create the view or {@link #bind} to bind an existing one.
 */
public final class FragmentRenameDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The spacers are required like every other child. Removing centerSpace or space1 from the
   * layout makes bind throw with that ID.
   */
  @NonNull
  public final Space centerSpace;

  @NonNull
  public final AppCompatEditText deviceNameEditText;

  @NonNull
  public final TextInputLayout deviceNameInputLayout;

  /**
   * A nested binding. The included explanation's own views are reached through its fields, not
   * through this class.
   */
  @NonNull
  public final IncludeHatchTextAreaBinding renameDeviceExplanation;

  @NonNull
  public final Space space1;

  @NonNull
  public final AppCompatButton submitButton;

  @NonNull
  public final AppCompatTextView subtitleTextView;

  @NonNull
  public final AppCompatTextView titleTextView;

  private FragmentRenameDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space centerSpace, @NonNull AppCompatEditText deviceNameEditText,
      @NonNull TextInputLayout deviceNameInputLayout,
      @NonNull IncludeHatchTextAreaBinding renameDeviceExplanation, @NonNull Space space1,
      @NonNull AppCompatButton submitButton, @NonNull AppCompatTextView subtitleTextView,
      @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.centerSpace = centerSpace;
    this.deviceNameEditText = deviceNameEditText;
    this.deviceNameInputLayout = deviceNameInputLayout;
    this.renameDeviceExplanation = renameDeviceExplanation;
    this.space1 = space1;
    this.submitButton = submitButton;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRenameDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRenameDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params without the view being added. attachToParent true adds it
    // afterwards and so needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_rename_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRenameDeviceBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break leaves the failed ID in it. If centerSpace and
    // deviceNameEditText are found but deviceNameInputLayout is not, the message names
    // deviceNameInputLayout.
    missingId: {
      id = R.id.centerSpace;
      Space centerSpace = ViewBindings.findChildViewById(rootView, id);
      if (centerSpace == null) {
        break missingId;
      }

      id = R.id.deviceNameEditText;
      AppCompatEditText deviceNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameEditText == null) {
        break missingId;
      }

      id = R.id.deviceNameInputLayout;
      TextInputLayout deviceNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameInputLayout == null) {
        break missingId;
      }

      id = R.id.renameDeviceExplanation;
      // Fetched as a plain View because it is an included layout. The next step wraps it in its
      // typed binding.
      View renameDeviceExplanation = ViewBindings.findChildViewById(rootView, id);
      if (renameDeviceExplanation == null) {
        break missingId;
      }
      // The nested bind runs before space1 and the later views are looked up. An exception from it
      // propagates straight out of this method.
      IncludeHatchTextAreaBinding binding_renameDeviceExplanation = IncludeHatchTextAreaBinding.bind(renameDeviceExplanation);

      id = R.id.space1;
      Space space1 = ViewBindings.findChildViewById(rootView, id);
      if (space1 == null) {
        break missingId;
      }

      id = R.id.submitButton;
      AppCompatButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      AppCompatTextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Every lookup succeeded by this point. The root is cast to ConstraintLayout, which throws
      // ClassCastException for any other root type.
      return new FragmentRenameDeviceBinding((ConstraintLayout) rootView, centerSpace,
          deviceNameEditText, deviceNameInputLayout, binding_renameDeviceExplanation, space1,
          submitButton, subtitleTextView, titleTextView);
    }
    // Converts the numeric ID left in id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
