/*
 * Binds an already inflated layout that holds a message list inside a swipe-to-refresh container,
 * plus an empty state and an error state, each made of an image, title, description, button and
 * Group. bind is the only way to get an instance. It looks up all twelve child views by id in a
 * fixed order, and the private constructor just stores them, so every public field is non-null
 * once bind returns. Callers inflate the layout themselves and pass its root, which must be a
 * ConstraintLayout.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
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

/**
 * Implements ViewBinding so that generic code can reach the layout root through getRoot; it keeps
 * no state beyond the views captured by bind.
 */
public final class EmptyErrorStateBinding implements ViewBinding {

    /**
     * The layout root, kept private and exposed through getRoot with its concrete ConstraintLayout
     * type.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppCompatButton emptyButton;

    @NonNull
    public final AppCompatTextView emptyDescription;

    /**
     * A ConstraintLayout Group: changing its visibility applies to every view it references, so
     * the empty-state views can be shown or hidden as one.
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
     * Group for the error-state views; like emptyGroup, its visibility carries over to each view
     * it references.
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
     * Private so that instances come only from bind, which has already checked every argument
     * against null; it only stores references and does no lookup of its own.
     */
    private EmptyErrorStateBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton emptyButton,
                                   @NonNull AppCompatTextView emptyDescription, @NonNull Group emptyGroup,
                                   @NonNull AppCompatImageView emptyImage, @NonNull AppCompatTextView emptyTitle,
                                   @NonNull AppCompatButton errorButton, @NonNull AppCompatTextView errorDescription,
                                   @NonNull Group errorGroup, @NonNull AppCompatImageView errorImage,
                                   @NonNull AppCompatTextView errorTitle,
                                   @NonNull RecyclerView messagesRecyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
        this.root = rootView;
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
        // Returns the view that bind received, with no new lookup.
        return root;
    }

    /**
     * Each lookup runs only if the one before it succeeded, and id is reassigned just before each
     * lookup, so on failure id names the first view that was not found. For example, if
     * emptyButton and emptyDescription are found but emptyGroup is missing, the chain stops at the
     * third check with id equal to R.id.emptyGroup, and the exception names that resource.
     */
    @NonNull
    public static EmptyErrorStateBinding bind(@NonNull View rootView) {
        final String missingId;
        // CHECKSTYLE:OFF
        int id = R.id.emptyButton;
        // findChildViewById searches the children of rootView and their descendants, not rootView
        // itself, and returns null when rootView is not a ViewGroup; in that case the first id is
        // the one reported.
        AppCompatButton emptyButton = ViewBindings.findChildViewById(rootView, id);
        if (emptyButton != null) {
            id = R.id.emptyDescription;
            AppCompatTextView emptyDescription = ViewBindings.findChildViewById(rootView,
                    id);
            if (emptyDescription != null) {
                id = R.id.emptyGroup;
                Group emptyGroup = ViewBindings.findChildViewById(rootView, id);
                if (emptyGroup != null) {
                    id = R.id.emptyImage;
                    AppCompatImageView emptyImage = ViewBindings.findChildViewById(rootView,
                            id);
                    if (emptyImage != null) {
                        id = R.id.emptyTitle;
                        AppCompatTextView emptyTitle = ViewBindings.findChildViewById(rootView,
                                id);
                        if (emptyTitle != null) {
                            id = R.id.errorButton;
                            AppCompatButton errorButton = ViewBindings.findChildViewById(rootView, id);
                            if (errorButton != null) {
                                id = R.id.errorDescription;
                                AppCompatTextView errorDescription = ViewBindings.findChildViewById(rootView,
                                        id);
                                if (errorDescription != null) {
                                    id = R.id.errorGroup;
                                    Group errorGroup = ViewBindings.findChildViewById(rootView, id);
                                    if (errorGroup != null) {
                                        id = R.id.errorImage;
                                        AppCompatImageView errorImage = ViewBindings.findChildViewById(rootView,
                                                id);
                                        if (errorImage != null) {
                                            id = R.id.errorTitle;
                                            AppCompatTextView errorTitle = ViewBindings.findChildViewById(rootView,
                                                    id);
                                            if (errorTitle != null) {
                                                id = R.id.messagesRecyclerView;
                                                RecyclerView messagesRecyclerView = ViewBindings.findChildViewById(rootView,
                                                        id);
                                                if (messagesRecyclerView != null) {
                                                    id = R.id.swipeRefreshLayout;
                                                    SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView,
                                                            id);
                                                    if (swipeRefreshLayout != null) {
                                                        // The cast assumes the layout root is a
                                                        // ConstraintLayout; any other root type fails here
                                                        // with ClassCastException instead of the
                                                        // missing-view message.
                                                        return new EmptyErrorStateBinding((ConstraintLayout) rootView, emptyButton,
                                                                emptyDescription, emptyGroup, emptyImage, emptyTitle, errorButton,
                                                                errorDescription, errorGroup, errorImage, errorTitle, messagesRecyclerView,
                                                                swipeRefreshLayout);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the numeric id into
        // its package:type/name form for the message.
        missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException, so no binding with a null field
        // can be returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        // CHECKSTYLE:ON
    }
}
