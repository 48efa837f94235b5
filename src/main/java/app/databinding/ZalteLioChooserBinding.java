/*
 * Binds a scrolling chooser screen with a title, a subtitle and a steps RecyclerView under a
 * NestedScrollView root. inflate loads the fragment_routine_step_chooser layout detached,
 * optionally adds it to a parent, and calls bind. bind requires all three children and throws
 * naming the first missing id. Unlike the ConstraintLayout-rooted bindings in this package,
 * getRoot returns a NestedScrollView.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class ZalteLioChooserBinding implements ViewBinding {
  /**
   * Typed as NestedScrollView because bind casts the root to it, so inflating a layout with a
   * different root type fails at that cast.
   */
  @NonNull
  private final NestedScrollView root;

  @NonNull
  public final RecyclerView stepsRecyclerView;

  @NonNull
  public final AppCompatTextView subTitleTextView;

  @NonNull
  public final AppCompatTextView titleTextView;

  private ZalteLioChooserBinding(@NonNull NestedScrollView root,
      @NonNull RecyclerView stepsRecyclerView, @NonNull AppCompatTextView subTitleTextView,
      @NonNull AppCompatTextView titleTextView) {
    this.root = root;
    this.stepsRecyclerView = stepsRecyclerView;
    this.subTitleTextView = subTitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ZalteLioChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_routine_step_chooser, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; above, the root was inflated
      // with that parent only to obtain layout params.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZalteLioChooserBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.stepsRecyclerView;
      RecyclerView stepsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (stepsRecyclerView == null) {
        break missingId;
      }

      id = R.id.subTitleTextView;
      AppCompatTextView subTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subTitleTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Lookups run in the order steps list, subtitle, title, so when several are absent the steps
      // list id is the one reported.
      return new ZalteLioChooserBinding((NestedScrollView) rootView, stepsRecyclerView,
          subTitleTextView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
