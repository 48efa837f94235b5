/*
 * Keeps typed references to the twelve named child views of fragment_messages. These are a list
 * inside a pull-to-refresh container plus separate empty-state and error-state sets, each with a
 * button, title, description, image and Group. inflate builds the tree and passes it to bind,
 * which checks each child in a fixed order and either returns a complete binding or throws naming
 * the first absent id. All fields are final, so a binding keeps pointing at the same views.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class FragmentMessagesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton emptyButton;

  @NonNull
  public final AppCompatTextView emptyDescription;

  /**
   * A ConstraintLayout Group, so changing its visibility applies to every view the layout lists as
   * referenced, not to one widget.
   */
  @NonNull
  public final Group emptyGroup;

  @NonNull
  public final AppCompatImageView emptyImage;

  @NonNull
  public final AppCompatTextView emptyTitle;

  @NonNull
  public final AppCompatButton errorButton;

  @NonNull
  public final AppCompatTextView errorDescription;

  /**
   * Also a ConstraintLayout Group, whose visibility is applied to the views the layout references
   * from it.
   */
  @NonNull
  public final Group errorGroup;

  @NonNull
  public final AppCompatImageView errorImage;

  @NonNull
  public final AppCompatTextView errorTitle;

  @NonNull
  public final RecyclerView messagesRecyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Takes the twelve children in the same order bind finds them. It is private, so each field is
   * set only after a successful lookup.
   */
  private FragmentMessagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton emptyButton, @NonNull AppCompatTextView emptyDescription,
      @NonNull Group emptyGroup, @NonNull AppCompatImageView emptyImage,
      @NonNull AppCompatTextView emptyTitle, @NonNull AppCompatButton errorButton,
      @NonNull AppCompatTextView errorDescription, @NonNull Group errorGroup,
      @NonNull AppCompatImageView errorImage, @NonNull AppCompatTextView errorTitle,
      @NonNull RecyclerView messagesRecyclerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.emptyButton = emptyButton;
    this.emptyDescription = emptyDescription;
    this.emptyGroup = emptyGroup;
    this.emptyImage = emptyImage;
    this.emptyTitle = emptyTitle;
    this.errorButton = errorButton;
    this.errorDescription = errorDescription;
    this.errorGroup = errorGroup;
    this.errorImage = errorImage;
    this.errorTitle = errorTitle;
    this.messagesRecyclerView = messagesRecyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the caller receives a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so the inflater returns the layout's own root for bind. The parent is
    // used only to build layout params.
    View root = inflater.inflate(R.layout.fragment_messages, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagesBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to report the first missing view.
    int id;
    // id holds the last id tried. For example, if errorImage and swipeRefreshLayout are both
    // absent, the ninth check fails first and R.id.errorImage is reported.
    missingId: {
      id = R.id.emptyButton;
      AppCompatButton emptyButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyButton == null) {
        break missingId;
      }

      id = R.id.emptyDescription;
      AppCompatTextView emptyDescription = ViewBindings.findChildViewById(rootView, id);
      if (emptyDescription == null) {
        break missingId;
      }

      id = R.id.emptyGroup;
      Group emptyGroup = ViewBindings.findChildViewById(rootView, id);
      if (emptyGroup == null) {
        break missingId;
      }

      id = R.id.emptyImage;
      AppCompatImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.emptyTitle;
      AppCompatTextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.errorButton;
      AppCompatButton errorButton = ViewBindings.findChildViewById(rootView, id);
      if (errorButton == null) {
        break missingId;
      }

      id = R.id.errorDescription;
      AppCompatTextView errorDescription = ViewBindings.findChildViewById(rootView, id);
      if (errorDescription == null) {
        break missingId;
      }

      id = R.id.errorGroup;
      Group errorGroup = ViewBindings.findChildViewById(rootView, id);
      if (errorGroup == null) {
        break missingId;
      }

      id = R.id.errorImage;
      AppCompatImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.errorTitle;
      AppCompatTextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      id = R.id.messagesRecyclerView;
      RecyclerView messagesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (messagesRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout for this cast. Otherwise ClassCastException is
      // thrown after all twelve lookups have succeeded.
      return new FragmentMessagesBinding((ConstraintLayout) rootView, emptyButton, emptyDescription,
          emptyGroup, emptyImage, emptyTitle, errorButton, errorDescription, errorGroup, errorImage,
          errorTitle, messagesRecyclerView, swipeRefreshLayout);
    }
    // Converts the int id to its resource name, so the message names the view instead of showing a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
