/*
 * Declares the data-binding contract for the activity_rest_mini_remote layout: public references
 * to its app bar, toolbar, bottom navigation, coordinator, fragment container, overlay image, and
 * the included mini player and rating prompt bindings, plus two bindable variables, a mini player
 * translator and a view model. The setters are abstract and are implemented by a concrete subclass
 * that records what changed and schedules a rebind, while the getters return the last stored
 * value. The static inflate and bind methods all route to ViewDataBinding with this layout id,
 * using the default DataBindingComponent unless one is passed.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.evvaVik.viewModel.EvvaVikRemoteViewModel;
import com.lornerel.rest.feature.remote.viewModel.MiniPlayerTranslator;

public abstract class ActivityEvvaVikRemoteBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final BottomNavigationView bottomNavigationView;
    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final ConstraintLayout frameLayout;
    @NonNull
    public final ViewMiniPlayerRevisedBinding miniPlayerBottomSheet;
    @NonNull
    public final AppCompatImageView overlayImageView;
    @NonNull
    public final PromptRatingViewBinding ratingViewInclude;
    @NonNull
    public final Toolbar toolbar;
    /**
     * Holds the last value given to setMiniPlayerTranslator; it stays null until set, and the
     * binding pass skips reads from it while it is null.
     */
    @Bindable
    protected MiniPlayerTranslator mMiniPlayerTranslator;
    /**
     * Holds the last value given to setViewModel; while it is null, the bottom navigation receives
     * false and 0.
     */
    @Bindable
    protected EvvaVikRemoteViewModel mViewModel;
    /**
     * _localFieldCount is the number of observed fields the concrete subclass tracks; the view
     * arguments arrive already resolved from the inflated hierarchy and are stored unchanged.
     */
    protected ActivityEvvaVikRemoteBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppBarLayout appBarLayout, BottomNavigationView bottomNavigationView,
        CoordinatorLayout coordinatorLayout, FrameLayout fragmentContainer,
        ConstraintLayout frameLayout, ViewMiniPlayerRevisedBinding miniPlayerBottomSheet,
        AppCompatImageView overlayImageView,
        PromptRatingViewBinding ratingViewInclude, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.bottomNavigationView = bottomNavigationView;
        this.coordinatorLayout = coordinatorLayout;
        this.fragmentContainer = fragmentContainer;
        this.frameLayout = frameLayout;
        this.miniPlayerBottomSheet = miniPlayerBottomSheet;
        this.overlayImageView = overlayImageView;
        this.ratingViewInclude = ratingViewInclude;
        this.toolbar = toolbar;
    }

    /**
     * Implementations store the value and mark it dirty, so the views change only on the next
     * binding pass; null is accepted.
     */
    public abstract void setMiniPlayerTranslator(@Nullable MiniPlayerTranslator miniPlayerTranslator);

    @Nullable
    public MiniPlayerTranslator getMiniPlayerTranslator() {
        return mMiniPlayerTranslator;
    }

    public abstract void setViewModel(
        @Nullable EvvaVikRemoteViewModel viewModel);

    @Nullable
    public EvvaVikRemoteViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityEvvaVikRemoteBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityEvvaVikRemoteBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns the binding created for it; with
        // attachToRoot true, the new view is added to root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_rest_mini_remote, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityEvvaVikRemoteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityEvvaVikRemoteBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates without a parent, so the returned root is not attached anywhere.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_rest_mini_remote, null, false, component);
    }

    public static ActivityEvvaVikRemoteBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityEvvaVikRemoteBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind returns the binding for an already inflated view of this layout;
        // the cast depends on the layout id matching this class.
        return (ActivityEvvaVikRemoteBinding)bind(component, view, R.layout.activity_rest_mini_remote);
    }
}
