/*
 * Holds the views of one message list row: a title, description, image and unread indicator under
 * a ConstraintLayout root. inflate builds the row from item_message and passes it to bind. bind
 * looks up the four child views in order and throws, naming the first missing id, so every public
 * field is non-null once an instance exists.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class ItemMessageBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppCompatTextView messageDescription;

    @NonNull
    public final AppCompatImageView messageImage;

    @NonNull
    public final AppCompatTextView messageTitle;

    @NonNull
    public final AppCompatImageView unreadIndicator;

    private ItemMessageBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView messageDescription,
                               @NonNull AppCompatImageView messageImage, @NonNull AppCompatTextView messageTitle,
                               @NonNull AppCompatImageView unreadIndicator) {
        this.root = rootView;
        this.messageDescription = messageDescription;
        this.messageImage = messageImage;
        this.messageTitle = messageTitle;
        this.unreadIndicator = unreadIndicator;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // Always inflates with attachToParent false, so parent only supplies layout parameters;
        // attaching happens separately below, which means a true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.item_message, parent, false);
        if (attachToParent) {
            // addView appends the row as the last child of parent.
            parent.addView(root);
        }
        // Whether or not the row was attached, the row's own root is bound, not parent.
        return bind(root);
    }

    @NonNull
    public static ItemMessageBinding bind(@NonNull View rootView) {
        final String missingId;
        // CHECKSTYLE:OFF
        int id = R.id.messageDescription;
        // id is updated before each lookup, so if messageImage is missing the exception names
        // R.id.messageImage; the checks stop at the first absent view.
        AppCompatTextView messageDescription = ViewBindings.findChildViewById(rootView,
                id);
        if (messageDescription != null) {
            id = R.id.messageImage;
            AppCompatImageView messageImage = ViewBindings.findChildViewById(rootView, id);
            if (messageImage != null) {
                id = R.id.messageTitle;
                AppCompatTextView messageTitle = ViewBindings.findChildViewById(rootView,
                        id);
                if (messageTitle != null) {
                    id = R.id.unreadIndicator;
                    AppCompatImageView unreadIndicator = ViewBindings.findChildViewById(rootView,
                            id);
                    if (unreadIndicator != null) {
                        // The cast assumes item_message has a ConstraintLayout root.
                        return new ItemMessageBinding((ConstraintLayout) rootView, messageDescription,
                                messageImage, messageTitle, unreadIndicator);
                    }
                }
            }
        }
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        // CHECKSTYLE:ON
    }
}
