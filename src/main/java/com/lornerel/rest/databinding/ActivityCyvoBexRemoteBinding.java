/*
 * Holds typed references to the views of the activity_rest_plus_remote layout: a LinearLayout root
 * with an app bar, a toolbar, a fragment container and an included rating prompt that gets its own
 * nested binding. Callers either inflate the layout with one of the two inflate methods or pass an
 * already inflated root to bind. Both paths end in bind, which looks up every view and throws if
 * any is absent, so a returned instance has all its fields set.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.lornerel.rest.R;

public final class ActivityCyvoBexRemoteBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final PromptRatingViewBinding promptRatingInclude;
    @NonNull
    public final Toolbar toolbar;
    private ActivityCyvoBexRemoteBinding(@NonNull LinearLayout rootView,
        @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout fragmentContainer,
        @NonNull PromptRatingViewBinding promptRatingInclude,
        @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.fragmentContainer = fragmentContainer;
        this.promptRatingInclude = promptRatingInclude;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCyvoBexRemoteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCyvoBexRemoteBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, because LayoutInflater would
        // otherwise return the parent instead of the new root, and bind needs the root itself; the
        // parent still supplies layout params. When attachToParent is true, parent must be
        // non-null because addView is called on it.
        View root = inflater.inflate(R.layout.activity_rest_plus_remote, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCyvoBexRemoteBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id in id before searching, so breaking out of this labelled block
        // leaves id naming the first missing view; for example, a layout without a toolbar ends
        // here with R.id.toolbar.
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
            // The include's root is wrapped in its own binding object instead of being exposed as
            // a bare View.
            PromptRatingViewBinding binding_promptRatingInclude = PromptRatingViewBinding.bind(promptRatingInclude);

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout; any other root type fails
            // here with a ClassCastException.
            return new ActivityCyvoBexRemoteBinding((LinearLayout) rootView, appBarLayout,
                fragmentContainer, binding_promptRatingInclude, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
