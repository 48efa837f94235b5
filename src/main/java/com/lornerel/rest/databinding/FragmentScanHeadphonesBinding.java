/*
 * Binds the fragment_scan_headphones layout to four typed view fields under a ConstraintLayout
 * root. Both inflate variants funnel into bind, which resolves the four required views in
 * declaration order and fails fast on the first absent one, so a returned binding always has every
 * field set.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class FragmentScanHeadphonesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView headphonesRecyclerView;

  @NonNull
  public final AppCompatTextView nearbyHeadphonesTextView;

  @NonNull
  public final ProgressBar scanProgressBar;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentScanHeadphonesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView headphonesRecyclerView,
      @NonNull AppCompatTextView nearbyHeadphonesTextView, @NonNull ProgressBar scanProgressBar,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.headphonesRecyclerView = headphonesRecyclerView;
    this.nearbyHeadphonesTextView = nearbyHeadphonesTextView;
    this.scanProgressBar = scanProgressBar;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanHeadphonesBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root comes back detached, and the caller must
    // add it to a container for it to be shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanHeadphonesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by the addView below instead of by the inflater, so root is always the
    // inflated layout root and never parent.
    View root = inflater.inflate(R.layout.fragment_scan_headphones, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanHeadphonesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.headphonesRecyclerView;
      // A null result means no view with this id was found under rootView; the order of the
      // lookups only decides which id the error reports.
      RecyclerView headphonesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (headphonesRecyclerView == null) {
        break missingId;
      }

      id = R.id.nearbyHeadphonesTextView;
      AppCompatTextView nearbyHeadphonesTextView = ViewBindings.findChildViewById(rootView, id);
      if (nearbyHeadphonesTextView == null) {
        break missingId;
      }

      id = R.id.scanProgressBar;
      ProgressBar scanProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (scanProgressBar == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; a root of another class makes this cast throw
      // ClassCastException after all four lookups succeed.
      return new FragmentScanHeadphonesBinding((ConstraintLayout) rootView, headphonesRecyclerView,
          nearbyHeadphonesTextView, scanProgressBar, swipeRefreshLayout);
    }
    // Example: if the first three views exist but swipeRefreshLayout does not, id is left at
    // R.id.swipeRefreshLayout and its resource name goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
