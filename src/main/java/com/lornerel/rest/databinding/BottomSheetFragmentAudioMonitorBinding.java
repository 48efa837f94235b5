/*
 * Holds typed references to the six named child views of the bottom_sheet_fragment_audio_monitor
 * layout, with its ConstraintLayout root returned by getRoot. inflate builds the view tree and
 * passes it to bind, which looks up each child by id before calling the private constructor, so
 * any binding that is created has every field set. A layout lacking one of the ids yields a
 * NullPointerException naming that id instead of a binding.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chibde.visualizer.LineBarVisualizer;
import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class BottomSheetFragmentAudioMonitorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton listenButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatButton stopButton;

  @NonNull
  public final MaterialButton talkButton;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final LineBarVisualizer visualizerView;

  private BottomSheetFragmentAudioMonitorBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton listenButton, @NonNull ProgressBar progressBar,
      @NonNull AppCompatButton stopButton, @NonNull MaterialButton talkButton,
      @NonNull AppCompatTextView titleTextView, @NonNull LineBarVisualizer visualizerView) {
    this.rootView = rootView;
    this.listenButton = listenButton;
    this.progressBar = progressBar;
    this.stopButton = stopButton;
    this.talkButton = talkButton;
    this.titleTextView = titleTextView;
    this.visualizerView = visualizerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetFragmentAudioMonitorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetFragmentAudioMonitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the inflater returns the layout's own root rather than
    // parent; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.bottom_sheet_fragment_audio_monitor, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing-view exception leaves the inflated root already
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static BottomSheetFragmentAudioMonitorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // The labeled block lets each failed lookup jump straight to the error code below with id
    // still holding the failing id; for example, if stopButton is absent, id equals
    // R.id.stopButton when the block exits.
    missingId: {
      id = R.id.listenButton;
      MaterialButton listenButton = ViewBindings.findChildViewById(rootView, id);
      if (listenButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.stopButton;
      AppCompatButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.talkButton;
      MaterialButton talkButton = ViewBindings.findChildViewById(rootView, id);
      if (talkButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.visualizerView;
      LineBarVisualizer visualizerView = ViewBindings.findChildViewById(rootView, id);
      if (visualizerView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; rootView must be a ConstraintLayout or the cast
      // throws ClassCastException.
      return new BottomSheetFragmentAudioMonitorBinding((ConstraintLayout) rootView, listenButton,
          progressBar, stopButton, talkButton, titleTextView, visualizerView);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
