/*
 * Binds a playable-program row: a view model and a click listener are pushed into a constraint
 * layout holding a background image, name and duration texts, a step view, a transport-controls
 * image and a now-playing indicator. Setters and LiveData callbacks only set bits in mDirtyFlags
 * and request a rebind. executeBindings later snapshots and clears those bits and refreshes just
 * the views whose inputs changed. Three LiveData values from the view model (schedule visibility,
 * now-playing visibility, transport icon) are observed through local slots 0 to 2, which are
 * registered during executeBindings. Until a view model is set, every view is bound with false,
 * null or 0.
 */
package com.lornerel.rest.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Keeps the root layout as mboundView0; the six child views live in fields of the superclass.
 */
public class ViewPlayableProgramBindingImpl extends ViewPlayableProgramBinding {

    /**
     * Both lookup tables are null: no included layouts and no extra ID-only views are declared, so
     * mapBindings gets no hints beyond the layout itself.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * mapBindings walks root and fills a seven-slot array, indices 0 to 6, which the private
     * constructor unpacks.
     */
    public ViewPlayableProgramBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ViewPlayableProgramBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of local observable slots and matches the three LiveData cases in
        // onFieldChange; indices 1 to 6 are the child views and index 0 is the root layout.
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (co.vallenor.widgets.shapes.ObvaLorStepView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags the views carried for mapBindings to find them, so those tags are free
        // again.
        this.mboundView0.setTag(null);
        this.nowPlaying.setTag(null);
        this.programBackground.setTag(null);
        this.programDurationTextView.setTag(null);
        this.programNameTextView.setTag(null);
        this.programTransportControls.setTag(null);
        this.obvaLorStepView.setTag(null);
        // Links this binding to root, then invalidateAll schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (16 == variableId) {
            setOnClick((android.view.View.OnClickListener) variable);
        }
        else if (30 == variableId) {
            setViewModel((com.lornerel.rest.widget.adapter.PlayableProgramViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 0x8, which only the 0x28 mask reads, so a new listener rewires
     * programTransportControls without re-reading the view model.
     */
    public void setOnClick(@Nullable android.view.View.OnClickListener OnClick) {
        this.mOnClick = OnClick;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    /**
     * Bit 0x10 falls inside the 0x30, 0x31, 0x32 and 0x34 masks, so a new view model re-reads
     * every getter and re-registers all three LiveData observers.
     */
    public void setViewModel(@Nullable com.lornerel.rest.widget.adapter.PlayableProgramViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelShowSchedule((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelShowPlaying((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelGetTransportControlsIconContext((androidx.lifecycle.LiveData<android.graphics.drawable.Drawable>) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 counts as a change. Setting 0x1 makes the next pass refresh just the
     * duration text's visibility through the 0x31 mask.
     */
    private boolean onChangeViewModelShowSchedule(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelShowSchedule, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x2, so the next pass rebinds only the now-playing indicator's visibility through the
     * 0x32 mask.
     */
    private boolean onChangeViewModelShowPlaying(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelShowPlaying, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x4, so the next pass re-reads the icon and redraws only programTransportControls
     * through the 0x34 mask.
     */
    private boolean onChangeViewModelGetTransportControlsIconContext(androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> ViewModelGetTransportControlsIconContext, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A setter or LiveData change that
        // arrives while views are being written sets fresh bits and triggers another pass instead
        // of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals default to null, false or 0, and these defaults are what the views receive when
        // viewModel is null.
        java.lang.String viewModelGetTitleText = null;
        android.graphics.drawable.Drawable viewModelGetTransportControlsIcon1 = null;
        android.view.View.OnClickListener onClick = mOnClick;
        com.lornerel.lib.domain.model.data.Sound viewModelGetSound = null;
        int viewModelGetTextColor = 0;
        com.lornerel.lib.domain.entity.content.ContentItem viewModelGetContentItem = null;
        android.content.res.ColorStateList viewModelGetTransportControlsTint = null;
        com.lornerel.lib.domain.model.data.Color viewModelGetColor = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelShowSchedule = null;
        java.lang.Boolean viewModelShowScheduleGetValue = null;
        boolean viewModelShowScheduleGetValueInt = false;
        java.lang.String viewModelGetSchedule = null;
        com.lornerel.rest.widget.adapter.PlayableProgramViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelShowPlaying = null;
        java.lang.Boolean viewModelShowPlayingGetValue = null;
        boolean viewModelShowPlayingGetValueInt = false;
        androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> viewModelGetTransportControlsIcon = null;
        android.graphics.drawable.Drawable viewModelBackground = null;
        boolean backgroundNotNull = false;
        java.lang.String stringRplan1 = null;
        boolean viewModelIsEnabled = false;

        // 0x37 covers every flag except onClick, so a pass caused only by setOnClick skips all
        // view-model reads.
        if ((dirtyFlags & 0x37L) != 0) {


            // After setViewModel the snapshot is 0x10, and 0x10 & 0x30 is nonzero, so all plain
            // getters run. After only a showPlaying change the snapshot is 0x2, and this block is
            // skipped.
            if ((dirtyFlags & 0x30L) != 0) {

                    // read viewModel != null
                    boolean viewModelNotNull = viewModel != null;
                    if (viewModelNotNull) {
                        // read viewModel.getTitleText()
                        viewModelGetTitleText = viewModel.getTitleText();
                        // read viewModel.getSound()
                        viewModelGetSound = viewModel.getSound();
                        // read viewModel.getContentItem()
                        viewModelGetContentItem = viewModel.getContentItem();
                        // read viewModel.getColor()
                        viewModelGetColor = viewModel.getColor();
                    }


                    if (viewModelNotNull) {
                        // read viewModel.getSchedule(getRoot().getContext())
                        viewModelGetSchedule = viewModel.getSchedule(getRoot().getContext());
                    }
                    if (viewModelNotNull) {
                        // read viewModel.getTransportControlsTint(getRoot().getContext())
                        viewModelGetTransportControlsTint = viewModel.getTransportControlsTint(getRoot().getContext());
                        // read viewModel.getBackground(getRoot().getContext())
                        viewModelBackground = viewModel.getBackground(getRoot().getContext());
                    }

                    // read viewModelBackground != null
                    backgroundNotNull = viewModelBackground != null;
                    if (viewModelNotNull) {
                        // read viewModel.getTextColor(getRoot().getContext())
                        viewModelGetTextColor = viewModel.getTextColor(getRoot().getContext());
                    }
                    if (viewModelNotNull) {
                        // read viewModel.isEnabled()
                        viewModelIsEnabled = viewModel.isEnabled();
                    }
            }
            // Entered for 0x1 (schedule LiveData changed), 0x10 or 0x20.
            if ((dirtyFlags & 0x31L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getShowSchedule()
                    viewModelShowSchedule = viewModel.getShowSchedule();
                }
                // Called even with null so that the slot 0 observer follows the current LiveData,
                // and a replaced view model's old LiveData no longer marks this binding dirty.
                updateLiveDataRegistration(0, viewModelShowSchedule);


                if (viewModelShowSchedule != null) {
                    // read viewModel.getShowSchedule().getValue()
                    //noinspection ConstantConditions
                    viewModelShowScheduleGetValue = viewModelShowSchedule.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getShowSchedule().getValue())
                //noinspection ConstantConditions
                viewModelShowScheduleGetValueInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelShowScheduleGetValue);
            }
            if ((dirtyFlags & 0x32L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getShowPlaying()
                    viewModelShowPlaying = viewModel.getShowPlaying();
                }
                // Slot 1 pairs with case 1 in onFieldChange.
                updateLiveDataRegistration(1, viewModelShowPlaying);


                if (viewModelShowPlaying != null) {
                    // read viewModel.getShowPlaying().getValue()
                    //noinspection ConstantConditions
                    viewModelShowPlayingGetValue = viewModelShowPlaying.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getShowPlaying().getValue())
                //noinspection ConstantConditions
                viewModelShowPlayingGetValueInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelShowPlayingGetValue);
            }
            if ((dirtyFlags & 0x34L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getTransportControlsIcon(getRoot().getContext())
                    viewModelGetTransportControlsIcon = viewModel.getTransportControlsIcon(getRoot().getContext());
                }
                // Slot 2 pairs with case 2 in onFieldChange; a new icon value sets 0x4.
                updateLiveDataRegistration(2, viewModelGetTransportControlsIcon);


                if (viewModelGetTransportControlsIcon != null) {
                    // read viewModel.getTransportControlsIcon(getRoot().getContext()).getValue()
                    //noinspection ConstantConditions
                    viewModelGetTransportControlsIcon1 = viewModelGetTransportControlsIcon.getValue();
                }
            }
        }
        // Each write below uses the same mask as the read that produced its value, so a view is
        // touched only when its input was refreshed in this pass.
        if ((dirtyFlags & 0x32L) != 0) {

            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.nowPlaying, viewModelShowPlayingGetValueInt);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            // setBackground needs API 16. On older builds the drawable is skipped, but visibility
            // is still bound.
            if (getBuildSdkInt() >= 16) {
                this.programBackground.setBackground(viewModelBackground);
            }
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.programBackground, backgroundNotNull);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.programDurationTextView, viewModelGetSchedule);
            // The duration and name texts share one text colour from the view model.
            this.programDurationTextView.setTextColor(viewModelGetTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.programNameTextView, viewModelGetTitleText);
            this.programNameTextView.setTextColor(viewModelGetTextColor);
            this.obvaLorStepView.setEnabled(viewModelIsEnabled);
            com.lornerel.rest.widget.ObvaLorStepViewBindingsKt.bindShapeType(this.obvaLorStepView, viewModelGetContentItem);
            co.vallenor.widgets.util.FavoriteViewSize favoriteViewSize = co.vallenor.widgets.util.FavoriteViewSize.MEDIUM;
            // The step view always gets the MEDIUM size, a null string and false alongside the
            // view model's sound and colour.
            com.lornerel.rest.widget.ObvaLorStepViewBindingsKt.bindZalteLioView(this.obvaLorStepView, favoriteViewSize, viewModelGetSound, viewModelGetColor, stringRplan1, false);
            // setImageTintList needs API 21; below that, the transport icon keeps its own tint.
            if (getBuildSdkInt() >= 21) {
                this.programTransportControls.setImageTintList(viewModelGetTransportControlsTint);
            }
        }
        if ((dirtyFlags & 0x31L) != 0) {

            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.programDurationTextView, viewModelShowScheduleGetValueInt);
        }
        // 0x28 means a new listener or a full invalidate; a null listener is passed through as is.
        if ((dirtyFlags & 0x28L) != 0) {

            this.programTransportControls.setOnClickListener(onClick);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // A null icon from an empty or absent LiveData is still set.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.programTransportControls, viewModelGetTransportControlsIcon1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.showSchedule
        flag 1 (0x2L): viewModel.showPlaying
        flag 2 (0x4L): viewModel.getTransportControlsIcon(getRoot().getContext())
        flag 3 (0x8L): onClick
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
