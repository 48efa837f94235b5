/*
 * Wraps the inflated audio-monitor bottom sheet and holds typed references to its listen, talk and
 * stop buttons, progress bar, title text and line-bar visualizer. inflate builds the view tree
 * without attaching it, adds it to the parent only when asked, and then passes it to bind. bind
 * looks up every required child by ID in a fixed order and stops at the first one that is absent,
 * throwing an exception that names it. Instances come only from bind, so every field is set to a
 * view that was actually found.
 */
package app.databinding;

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

/**
 * A {@link ViewBinding} implementation for the bottom_sheet_fragment_audio_monitor.xml layout file.
 */
public final class AudioMonitorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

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

  private AudioMonitorBinding(@NonNull ConstraintLayout root,
      @NonNull MaterialButton listenButton, @NonNull ProgressBar progressBar,
      @NonNull AppCompatButton stopButton, @NonNull MaterialButton talkButton,
      @NonNull AppCompatTextView titleTextView, @NonNull LineBarVisualizer visualizerView) {
    this.root = root;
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
    return root;
  }

  @NonNull
  public static AudioMonitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params suited to
    // that parent without adding the view yet. A true attachToParent with a null parent fails at
    // the addView call with a NullPointerException.
    View root = inflater.inflate(R.layout.bottom_sheet_fragment_audio_monitor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioMonitorBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labeled block skips the return and falls through to the error path. id
    // still holds the ID being looked up at that moment, so the message names the first missing
    // view.
    missingId: {
      id = R.id.listenButton;
      MaterialButton listenButton = ViewBindings.findChildViewById(rootView, id);
      if (listenButton == null) {
        break missingId;
      }

      // This ID comes from com.jalvibex.library.R, not the app's R, so the layout must contain a
      // view with that library ID.
      id = com.jalvibex.library.R.id.progressBar;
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

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new AudioMonitorBinding((ConstraintLayout) rootView, listenButton, progressBar,
          stopButton, talkButton, titleTextView, visualizerView);
    }
    // getResourceName turns the numeric ID into its package-qualified resource name, so the
    // exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
