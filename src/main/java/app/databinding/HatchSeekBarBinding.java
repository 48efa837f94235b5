/*
 * Binds a seek bar, up and down buttons and a progress label that are inflated straight into a
 * caller's ViewGroup rather than under a root of their own. inflate adds the layout's content to
 * the parent and then binds against the parent, so the parent becomes the binding's root view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.lornerel.rest.R;

public final class HatchSeekBarBinding implements androidx.viewbinding.ViewBinding {

  /**
   * Typed only as View because the root is whatever container the views were inflated into, not a
   * view from this layout.
   */
  private final View rootView;

  public final AppCompatImageButton downButton;

  public final AppCompatTextView progressTextView;

  public final AppCompatSeekBar seekBar;

  public final AppCompatImageButton upButton;

  private HatchSeekBarBinding(View root, AppCompatImageButton downButton,
      AppCompatTextView progressTextView, AppCompatSeekBar seekBar,
      AppCompatImageButton upButton) {
    rootView = root;
    this.downButton = downButton;
    this.progressTextView = progressTextView;
    this.seekBar = seekBar;
    this.upButton = upButton;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * A parent is mandatory: the two-argument inflate attaches to it and bind then searches it, so
   * null is rejected up front with the message parent.
   */
  public static HatchSeekBarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_hatch_seek_bar, parent);
    return bind(parent);
  }

  /**
   * Lookups search the whole view passed in, so when that is a shared parent, another child of it
   * carrying the same id could be found in place of this layout's view.
   */
  public static HatchSeekBarBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.downButton;
      AppCompatImageButton downButton = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (downButton == null) {
        break missingId;
      }

      id = R.id.progressTextView;
      AppCompatTextView progressTextView = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (progressTextView == null) {
        break missingId;
      }

      id = R.id.seekBar;
      AppCompatSeekBar seekBar = (AppCompatSeekBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.upButton;
      AppCompatImageButton upButton = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (upButton == null) {
        break missingId;
      }

      return new HatchSeekBarBinding(rootView, downButton, progressTextView, seekBar, upButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
