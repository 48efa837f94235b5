/*
 * Binds the dialog_track_chooser layout: a LinearLayout root holding a SoundChooserView and a
 * title text. inflate creates the view tree and passes its root to bind. bind looks up both
 * children and builds the instance, or throws an exception naming the missing view's ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;
import com.lornerel.rest.widget.SoundChooserView;

public final class TrackChooserBinding implements ViewBinding {
  private final LinearLayout rootLayout;

  public final SoundChooserView soundChooser;

  public final AppCompatTextView titleTextView;

  private TrackChooserBinding(LinearLayout rootLayout, SoundChooserView soundChooser,
      AppCompatTextView titleTextView) {
    this.rootLayout = rootLayout;
    this.soundChooser = soundChooser;
    this.titleTextView = titleTextView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Checks soundChooser before titleTextView, so when both are missing the error names
   * soundChooser.
   */
  public static TrackChooserBinding bind(View rootView) {
    int id;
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

      return new TrackChooserBinding((LinearLayout) rootView, soundChooser, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static TrackChooserBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching, so the call returns the layout's own root rather than the
    // parent. The root is then added by hand when attachToParent is true. In that case parent must
    // not be null.
    View root = inflater.inflate(R.layout.dialog_track_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
