/*
 * View binding for the registration_tip layout, whose ConstraintLayout root holds an image view
 * and a text view. inflate builds the view tree without attaching it, adds it to the parent when
 * asked, and then hands it to bind. bind looks up both children by id and throws if either is
 * absent.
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

public final class TipBinding implements ViewBinding {
    @NonNull
    public final AppCompatImageView tipImageView;

    @NonNull
    public final AppCompatTextView tipTextView;

    @NonNull
    private final ConstraintLayout rootView;

    private TipBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView tipImageView,
            @NonNull AppCompatTextView tipTextView) {
        this.rootView = rootView;
        this.tipImageView = tipImageView;
        this.tipTextView = tipTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and adding the view afterwards means bind receives the
        // inflated layout, not the parent. The parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.registration_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TipBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets each failed lookup jump straight to the error path while id
        // still holds the view that was not found.
        missingId: {
            id = R.id.tipImageView;
            AppCompatImageView tipImageView = ViewBindings.findChildViewById(rootView, id);
            if (tipImageView == null) {
                break missingId;
            }

            id = R.id.tipTextView;
            AppCompatTextView tipTextView = ViewBindings.findChildViewById(rootView, id);
            if (tipTextView == null) {
                break missingId;
            }

            // The cast requires rootView to be the layout's ConstraintLayout root.
            return new TipBinding((ConstraintLayout) rootView, tipImageView, tipTextView);
        }
        // getResourceName turns the numeric id into its full resource name for the message, for
        // example R.id.tipTextView when the text view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
