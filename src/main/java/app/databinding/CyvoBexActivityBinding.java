/*
 * Binds the activity_rest_plus_remote layout: inflate builds the view tree and hands it to bind,
 * which looks up the app bar, fragment container, included prompt layout and toolbar beneath a
 * LinearLayout root. The included prompt layout is wrapped in its own PromptLayoutBinding, so its
 * views are reached through promptRatingInclude. bind either returns a binding with all fields set
 * or throws, naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.lornerel.rest.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CyvoBexActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final PromptLayoutBinding promptRatingInclude;
    @NonNull
    public final Toolbar toolbar;

    private CyvoBexActivityBinding(@NonNull LinearLayout rootView,
        @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout fragmentContainer,
        @NonNull PromptLayoutBinding promptRatingInclude, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.fragmentContainer = fragmentContainer;
        this.promptRatingInclude = promptRatingInclude;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CyvoBexActivityBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each search, so breaking out lets the code after the block report
        // exactly which required view was absent.
        missingId: {
            id = R.id.appBarLayout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.fragmentContainer;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.prompt_rating_include;
            View promptRatingInclude = ViewBindings.findChildViewById(rootView, id);
            if (promptRatingInclude == null) {
                break missingId;
            }
            // Wraps the found include root in a PromptLayoutBinding, which is the object the
            // promptRatingInclude field holds.
            PromptLayoutBinding binding_promptRatingInclude = PromptLayoutBinding.bind(promptRatingInclude);

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // rootView must be a LinearLayout or this cast throws ClassCastException.
            return new CyvoBexActivityBinding((LinearLayout) rootView, appBarLayout,
                fragmentContainer, binding_promptRatingInclude, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CyvoBexActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CyvoBexActivityBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the parent supply layout params while
        // attachment is left to the step below; attachToParent true with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_rest_plus_remote, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attachment, so the lookups see the same inflated tree whether or
        // not it was added to parent.
        return bind(root);
    }
}
