/*
 * Declares the data-binding class for the revised mini player layout, keeping typed references to
 * nine views and a bindable translator. Subclasses supply setTranslator, which decides how the
 * translator's values reach the views; getTranslator only returns the stored field. Each inflate
 * and bind overload ends in ViewDataBinding with R.layout.view_mini_player_revised. They use the
 * default binding component unless a caller passes its own through the deprecated overloads.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.vallenor.widgets.shapes.ObvaLorStepView;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.restore.widget.DoubleMoonView;
import com.lornerel.rest.feature.remote.viewModel.MiniPlayerTranslator;

public abstract class ViewMiniPlayerRevisedBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageButton castImageView;

    @NonNull
    public final AppCompatTextView colorContentLabel;

    @NonNull
    public final ObvaLorStepView contentIcon;

    @NonNull
    public final DoubleMoonView doubleMoonView;

    @NonNull
    public final ConstraintLayout miniPlayerBottomSheet;

    @NonNull
    public final AppCompatImageButton miniPlayerSkipTrackButton;

    @NonNull
    public final AppCompatImageButton miniPlayerStopButton;

    @NonNull
    public final AppCompatTextView soundContentLabel;

    @NonNull
    public final Space space;

    /**
     * Set through a subclass's setTranslator; getTranslator returns it unchanged.
     */
    @Bindable
    protected MiniPlayerTranslator mTranslator;

    /**
     * A subclass must pass the nine views in this parameter order. castImageView and the skip and
     * stop buttons share one type, so swapping them would still compile.
     */
    protected ViewMiniPlayerRevisedBinding(Object _bindingComponent, View _root, int _localFieldCount,
        @NonNull AppCompatImageButton castImageView,
        @NonNull AppCompatTextView colorContentLabel,
        @NonNull ObvaLorStepView contentIcon, @NonNull DoubleMoonView doubleMoonView,
        @NonNull ConstraintLayout miniPlayerBottomSheet,
        @NonNull AppCompatImageButton miniPlayerSkipTrackButton,
        @NonNull AppCompatImageButton miniPlayerStopButton,
        @NonNull AppCompatTextView soundContentLabel, @NonNull Space space) {
        // _localFieldCount tells ViewDataBinding how many observed fields the subclass tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.castImageView = castImageView;
        this.colorContentLabel = colorContentLabel;
        this.contentIcon = contentIcon;
        this.doubleMoonView = doubleMoonView;
        this.miniPlayerBottomSheet = miniPlayerBottomSheet;
        this.miniPlayerSkipTrackButton = miniPlayerSkipTrackButton;
        this.miniPlayerStopButton = miniPlayerStopButton;
        this.soundContentLabel = soundContentLabel;
        this.space = space;
    }

    public abstract void setTranslator(@Nullable MiniPlayerTranslator translator);

    @Nullable
    public MiniPlayerTranslator getTranslator() {
        return mTranslator;
    }

    @NonNull
    public static ViewMiniPlayerRevisedBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component held by DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ViewMiniPlayerRevisedBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns the binding that ViewDataBinding creates
        // for it, typed as this class.
        return ViewDataBinding.<ViewMiniPlayerRevisedBinding>inflateInternal(inflater, R.layout.view_mini_player_revised, root, attachToRoot, component);
    }

    @NonNull
    public static ViewMiniPlayerRevisedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ViewMiniPlayerRevisedBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent and no attaching, so the new root is detached.
        return ViewDataBinding.<ViewMiniPlayerRevisedBinding>inflateInternal(inflater, R.layout.view_mini_player_revised, null, false, component);
    }

    /**
     * Binds a view that is already inflated, using the default component.
     */
    public static ViewMiniPlayerRevisedBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewMiniPlayerRevisedBinding bind(@NonNull View view, @Nullable Object component) {
        // Passes the layout id so ViewDataBinding creates the binding for that layout. The cast
        // expects the view to come from view_mini_player_revised.
        return (ViewMiniPlayerRevisedBinding)bind(component, view, R.layout.view_mini_player_revised);
    }
}
