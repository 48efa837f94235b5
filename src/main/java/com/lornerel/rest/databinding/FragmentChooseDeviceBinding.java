/*
 * Holds typed references to the views of the fragment_choose_device layout. Either inflate
 * overload inflates that layout and passes the root to bind. bind looks up nine child views by ID
 * in a fixed order and stops at the first one that is absent. The root must be a NestedScrollView.
 * Each view found goes into a final field that is set once in the private constructor, so a
 * binding stays tied to the one view tree it was built from.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class FragmentChooseDeviceBinding implements ViewBinding {
  /**
   * The layout's outermost view, cast from the view handed to bind and returned unchanged by
   * getRoot.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout deviceListLayout;

  /**
   * This and the other LinearLayout fields are filled by ID lookups in bind, and each field name
   * matches its resource ID one to one.
   */
  @NonNull
  public final LinearLayout restButton;

  @NonNull
  public final LinearLayout evvaVikButton;

  @NonNull
  public final LinearLayout cyvoBexButton;

  @NonNull
  public final LinearLayout restoreButton;

  @NonNull
  public final LinearLayout riotButton;

  @NonNull
  public final LinearLayout riotPlusButton;

  @NonNull
  public final AppCompatTextView subtitleTextView;

  @NonNull
  public final AppCompatTextView titleTextView;

  private FragmentChooseDeviceBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout deviceListLayout, @NonNull LinearLayout restButton,
      @NonNull LinearLayout evvaVikButton, @NonNull LinearLayout cyvoBexButton,
      @NonNull LinearLayout restoreButton, @NonNull LinearLayout riotButton,
      @NonNull LinearLayout riotPlusButton, @NonNull AppCompatTextView subtitleTextView,
      @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.deviceListLayout = deviceListLayout;
    this.restButton = restButton;
    this.evvaVikButton = evvaVikButton;
    this.cyvoBexButton = cyvoBexButton;
    this.restoreButton = restoreButton;
    this.riotButton = riotButton;
    this.riotPlusButton = riotPlusButton;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false inflates the root without layout params from any
    // parent and leaves it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. A non-null parent still lets the inflater build layout
    // params for the root, and the addView below attaches it only when asked, so bind sees the
    // same root either way.
    View root = inflater.inflate(R.layout.fragment_choose_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseDeviceBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each step stores its ID in id before searching, so a break leaves id holding
    // the first ID not found. Lookups after a missing view are never attempted.
    missingId: {
      id = R.id.deviceListLayout;
      LinearLayout deviceListLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceListLayout == null) {
        break missingId;
      }

      id = R.id.restButton;
      LinearLayout restButton = ViewBindings.findChildViewById(rootView, id);
      if (restButton == null) {
        break missingId;
      }

      id = R.id.evvaVikButton;
      LinearLayout evvaVikButton = ViewBindings.findChildViewById(rootView, id);
      if (evvaVikButton == null) {
        break missingId;
      }

      id = R.id.cyvoBexButton;
      LinearLayout cyvoBexButton = ViewBindings.findChildViewById(rootView, id);
      if (cyvoBexButton == null) {
        break missingId;
      }

      id = R.id.restoreButton;
      LinearLayout restoreButton = ViewBindings.findChildViewById(rootView, id);
      if (restoreButton == null) {
        break missingId;
      }

      id = R.id.riotButton;
      LinearLayout riotButton = ViewBindings.findChildViewById(rootView, id);
      if (riotButton == null) {
        break missingId;
      }

      id = R.id.riotPlusButton;
      LinearLayout riotPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (riotPlusButton == null) {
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

      // Reached only when all nine lookups succeeded. The cast throws ClassCastException if the
      // root is not a NestedScrollView.
      return new FragmentChooseDeviceBinding((NestedScrollView) rootView, deviceListLayout,
          restButton, evvaVikButton, cyvoBexButton, restoreButton, riotButton, riotPlusButton,
          subtitleTextView, titleTextView);
    }
    // getResourceName turns the numeric ID into its full name of the form package:id/entry, so the
    // message names the view, for example restButton when that is the first lookup to return null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
