/*
 * Locates the four controls of view_hatch_seek_bar beneath a root view and holds them for callers:
 * a down button, a progress text, the seek bar and an up button. inflate adds the layout into
 * parent and binds against parent, so getRoot is that parent. bind looks the views up in
 * declaration order and throws a NullPointerException naming the first id it cannot find, so a
 * partly filled binding is never returned.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

import java.util.Objects;

public final class ViewHatchSeekBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageButton downButton;

  @NonNull
  public final AppCompatTextView progressTextView;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final AppCompatImageButton upButton;

  private ViewHatchSeekBarBinding(@NonNull View rootView,
      @NonNull AppCompatImageButton downButton, @NonNull AppCompatTextView progressTextView,
      @NonNull AppCompatSeekBar seekBar, @NonNull AppCompatImageButton upButton) {
    this.rootView = rootView;
    this.downButton = downButton;
    this.progressTextView = progressTextView;
    this.seekBar = seekBar;
    this.upButton = upButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHatchSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // There is no attachToRoot flag here: the views are always added to parent.
    inflater.inflate(R.layout.view_hatch_seek_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewHatchSeekBarBinding bind(@NonNull View rootView) {
    int id;
    // Example: if seekBar is missing, id holds R.id.seekBar when the break happens, so the message
    // names seekBar and upButton is never looked up.
    missingId: {
      id = R.id.downButton;
      AppCompatImageButton downButton = ViewBindings.findChildViewById(rootView, id);
      if (downButton == null) {
        break missingId;
      }

      id = R.id.progressTextView;
      AppCompatTextView progressTextView = ViewBindings.findChildViewById(rootView, id);
      if (progressTextView == null) {
        break missingId;
      }

      id = R.id.seekBar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.upButton;
      AppCompatImageButton upButton = ViewBindings.findChildViewById(rootView, id);
      if (upButton == null) {
        break missingId;
      }

      return new ViewHatchSeekBarBinding(rootView, downButton, progressTextView, seekBar, upButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
