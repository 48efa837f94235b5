/*
 * Binds a tag selection screen: a horizontally scrolling ChipGroup of tags, a RecyclerView of
 * content, a ProgressBar, and a select button in a button layout, all under a ConstraintLayout
 * root. bind is the only factory. It looks up six children in a fixed order, reuses the root as
 * container, and throws naming the first id it cannot find. The caller supplies an already
 * inflated view, because this class never inflates a layout itself.
 */
package app.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.lornerel.rest.R;

public final class TagSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RecyclerView contentListView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatButton selectButton;

  @NonNull
  public final ChipGroup tagsGroup;

  @NonNull
  public final HorizontalScrollView tagsScrollView;

  private TagSelectionBinding(@NonNull ConstraintLayout root, @NonNull LinearLayout buttonLayout,
      @NonNull ConstraintLayout container, @NonNull RecyclerView contentListView,
      @NonNull ProgressBar progressBar, @NonNull AppCompatButton selectButton,
      @NonNull ChipGroup tagsGroup, @NonNull HorizontalScrollView tagsScrollView) {
    this.root = root;
    this.buttonLayout = buttonLayout;
    this.container = container;
    this.contentListView = contentListView;
    this.progressBar = progressBar;
    this.selectButton = selectButton;
    this.tagsGroup = tagsGroup;
    this.tagsScrollView = tagsScrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static TagSelectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      // Assigned from rootView with no lookup, so id still holds the buttonLayout id here. The
      // next lookup overwrites id before it can fail.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.contentListView;
      RecyclerView contentListView = ViewBindings.findChildViewById(rootView, id);
      if (contentListView == null) {
        break missingId;
      }

      // This id is read from com.jalvibex.library.R, not the app's R; the child is found only if its
      // layout id resolves to the same value.
      id = com.jalvibex.library.R.id.progressBar;
      // A view with this id that is not a ProgressBar fails with ClassCastException rather than
      // the missing-view message.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.selectButton;
      AppCompatButton selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.tagsGroup;
      // tagsGroup is checked before tagsScrollView, so when both are absent the error names
      // tagsGroup.
      ChipGroup tagsGroup = ViewBindings.findChildViewById(rootView, id);
      if (tagsGroup == null) {
        break missingId;
      }

      id = R.id.tagsScrollView;
      HorizontalScrollView tagsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (tagsScrollView == null) {
        break missingId;
      }

      // The eight arguments follow the constructor's order, and both the root argument and
      // container are rootView.
      return new TagSelectionBinding((ConstraintLayout) rootView, buttonLayout, container, contentListView, progressBar, selectButton, tagsGroup, tagsScrollView);
    }
    // Example: with buttonLayout, contentListView and progressBar found but selectButton missing,
    // id was last set to the selectButton id, so that name becomes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
