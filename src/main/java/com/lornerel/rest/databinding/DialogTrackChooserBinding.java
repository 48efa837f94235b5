/*
 * Binds the track-chooser dialog layout, whose root is a LinearLayout, to typed references for its
 * sound chooser and its title text. Both inflate overloads inflate the layout resource and pass
 * the resulting root to bind. bind looks up each required child by id and builds the binding only
 * when all of them are present; otherwise it throws a NullPointerException naming the missing id.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;
import com.lornerel.rest.widget.SoundChooserView;

public final class DialogTrackChooserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SoundChooserView soundChooser;

  @NonNull
  public final AppCompatTextView titleTextView;

  private DialogTrackChooserBinding(@NonNull LinearLayout rootView,
      @NonNull SoundChooserView soundChooser, @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.soundChooser = soundChooser;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTrackChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTrackChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false while still passing the parent lets the parent supply
    // layout params. It also makes inflate return the layout's own root rather than the parent,
    // which is the view bind must cast. If attachToParent is true while parent is null, addView
    // fails.
    View root = inflater.inflate(R.layout.dialog_track_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTrackChooserBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id that was looked up last. When a lookup returns null and the block is
    // left, the message therefore names the first absent view, for example the full resource name
    // ending in "id/titleTextView" if only the title is missing.
    missingId: {
      id = R.id.soundChooser;
      SoundChooserView soundChooser = ViewBindings.findChildViewById(rootView, id);
      if (soundChooser == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new DialogTrackChooserBinding((LinearLayout) rootView, soundChooser, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
