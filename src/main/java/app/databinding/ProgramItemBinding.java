/*
 * Binds a program list item, holding its color and track images, name, schedule and time texts,
 * and an enable switch. bind finds six required children under the given view and throws, naming
 * the first that is absent. inflate adds the layout's content directly into the supplied parent
 * and then binds the parent itself. The binding's root is therefore the parent, and lookups search
 * everything under it. The root is typed as a plain View because no particular container type is
 * required of it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

/**
 * A {@link ViewBinding} implementation for the view_program_item.xml layout file.
 */
public final class ProgramItemBinding implements ViewBinding {
  /**
   * Whatever view bind received. When the binding comes from inflate, this is the parent passed
   * in.
   */
  @NonNull
  private final View root;

  @NonNull
  public final AppCompatImageView colorImageView;

  /**
   * Bound from the layout ID enableToggleButton.
   */
  @NonNull
  public final Switch enableToggle;

  @NonNull
  public final AppCompatTextView nameTextView;

  @NonNull
  public final AppCompatTextView scheduleTextView;

  @NonNull
  public final AppCompatTextView timeTextView;

  @NonNull
  public final AppCompatImageView trackImageView;

  private ProgramItemBinding(@NonNull View root, @NonNull AppCompatImageView colorImageView,
      @NonNull Switch enableToggle, @NonNull AppCompatTextView nameTextView,
      @NonNull AppCompatTextView scheduleTextView, @NonNull AppCompatTextView timeTextView,
      @NonNull AppCompatImageView trackImageView) {
    this.root = root;
    this.colorImageView = colorImageView;
    this.enableToggle = enableToggle;
    this.nameTextView = nameTextView;
    this.scheduleTextView = scheduleTextView;
    this.timeTextView = timeTextView;
    this.trackImageView = trackImageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ProgramItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.colorImageView;
      AppCompatImageView colorImageView = ViewBindings.findChildViewById(rootView, id);
      if (colorImageView == null) {
        break missingId;
      }

      // The error message for this lookup names enableToggleButton, not the field name.
      id = R.id.enableToggleButton;
      Switch enableToggle = ViewBindings.findChildViewById(rootView, id);
      if (enableToggle == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      AppCompatTextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.scheduleTextView;
      AppCompatTextView scheduleTextView = ViewBindings.findChildViewById(rootView, id);
      if (scheduleTextView == null) {
        break missingId;
      }

      id = R.id.timeTextView;
      AppCompatTextView timeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTextView == null) {
        break missingId;
      }

      id = R.id.trackImageView;
      AppCompatImageView trackImageView = ViewBindings.findChildViewById(rootView, id);
      if (trackImageView == null) {
        break missingId;
      }

      // No cast is applied to rootView, so any view type is accepted as the root.
      return new ProgramItemBinding(rootView, colorImageView, enableToggle, nameTextView,
          scheduleTextView, timeTextView, trackImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ProgramItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so this check fails early with the message "parent"
    // instead of failing inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent and returns parent, so the
    // result is not kept.
    inflater.inflate(R.layout.view_program_item, parent);
    // Binds the parent rather than a new child. The lookups search the whole parent, including any
    // views it already held.
    return bind(parent);
  }
}
