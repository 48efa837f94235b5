/*
 * Holds the icon and name views of one routine menu option row. inflate builds the row from
 * item_routine_menu_option and hands its root to bind. bind finds the icon first and then the
 * name, and returns a binding only when both exist; otherwise it throws with the missing id.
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

public final class ItemRoutineMenuOptionBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppCompatImageView optionIcon;

    @NonNull
    public final AppCompatTextView optionName;

    private ItemRoutineMenuOptionBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView optionIcon,
                                         @NonNull AppCompatTextView optionName) {
        this.root = rootView;
        this.optionIcon = optionIcon;
        this.optionName = optionName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemRoutineMenuOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // parent is passed only for layout parameters; attaching happens below and is the caller's
        // choice, and it needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_routine_menu_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRoutineMenuOptionBinding bind(@NonNull View rootView) {
        final String missingId;
        // CHECKSTYLE:OFF
        int id = R.id.optionIcon;
        // If optionIcon is absent, optionName is never looked up and the error names the icon id.
        AppCompatImageView optionIcon = ViewBindings.findChildViewById(rootView, id);
        if (optionIcon != null) {
            id = R.id.optionName;
            AppCompatTextView optionName = ViewBindings.findChildViewById(rootView, id);
            if (optionName != null) {
                // rootView must be the ConstraintLayout root of this layout for the cast to
                // succeed.
                return new ItemRoutineMenuOptionBinding((ConstraintLayout) rootView, optionIcon,
                        optionName);
            }
        }
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        // CHECKSTYLE:ON
    }
}
