/*
 * Carries the featured-premium values into their views and keeps them current. Each setter stores
 * its value, sets its bit in mDirtyFlags and schedules a rebind. executeBindings then takes and
 * clears the bits and refreshes only the views whose inputs changed. The translator's play-button
 * LiveData is observed as local field 0, so a new drawable sets bit 0x1 through onFieldChange and
 * redraws only the icon. mCallback9 routes play-button clicks to _internalCallbackOnClick, which
 * reads the translator and item that are current at click time.
 */
package com.lornerel.rest.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public class ViewFeaturedPremiumBindingImpl extends ViewFeaturedPremiumBinding implements com.lornerel.rest.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an id but no binding expression, placed by mapBindings at indices 5 to 7 of
        // the bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.featuredPremiumOverlay, 5);
        sViewsWithIds.put(R.id.featuredPremiumStars, 6);
        sViewsWithIds.put(R.id.featuredPremiumText, 7);
    }
    @Nullable
    private final android.view.View.OnClickListener mCallback9;

    public ViewFeaturedPremiumBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the length of the bindings array: the root layout at index 0, the four
        // expression-bound views at 1 to 4 and the three id-only views at 5 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ViewFeaturedPremiumBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 reserves a single observable slot, id 0, for the play-button drawable LiveData.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            );
        this.contentImage.setTag(null);
        this.contentLengthText.setTag(null);
        this.contentTitle.setTag(null);
        this.featuredPremiumContentLayout.setTag(null);
        this.playButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new com.lornerel.rest.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x8 instead of ORing it in. Bit 0x8 is in both masks tested by
                // executeBindings, so all three update blocks still run: 0x8 & 0xa = 0x8 and 0x8 &
                // 0xd = 0x8.
                mDirtyFlags = 0x8L;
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
        // Returns false for any id this layout has no variable for, so the caller can tell the
        // value was not taken.
        boolean variableSet = true;
        // 3: featuredContentItem
        if (3 == variableId) {
            setFeaturedContentItem((com.lornerel.lib.domain.entity.content.ContentItem) variable);
        }
        // 29: translator
        else if (29 == variableId) {
            setTranslator((com.lornerel.rest.feature.remote.evvaVik.EvvaVikHomeFragment.RemoteTranslator) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFeaturedContentItem(@Nullable com.lornerel.lib.domain.entity.content.ContentItem FeaturedContentItem) {
        this.mFeaturedContentItem = FeaturedContentItem;
        synchronized(this) {
            // 0x2 is only in mask 0xa, so a new item refreshes the image, duration and title and
            // leaves the play button alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setTranslator(@Nullable com.lornerel.rest.feature.remote.evvaVik.EvvaVikHomeFragment.RemoteTranslator Translator) {
        this.mTranslator = Translator;
        synchronized(this) {
            // 0x4 is only in mask 0xd, so a new translator refetches the drawable LiveData and
            // moves the observer to it.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTranslatorGetPlayButtonDrawableContext((androidx.lifecycle.LiveData<android.graphics.drawable.Drawable>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTranslatorGetPlayButtonDrawableContext(androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> TranslatorGetPlayButtonDrawableContext, int fieldId) {
        // 0: any property
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x1 is in 0xd but not in 0xa (0x1 & 0xa = 0), so a new drawable rebinds only
                    // the play-button icon.
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells ViewDataBinding that the change counts, so it schedules a
            // rebind.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared under the same lock the setters use, so a bit set while this
        // pass runs survives for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> translatorGetPlayButtonDrawable = null;
        java.lang.String contentItemImageUrl = null;
        com.lornerel.lib.domain.entity.content.ContentItem featuredContentItem = mFeaturedContentItem;
        android.graphics.drawable.Drawable translatorGetPlayButtonDrawableGet = null;
        java.lang.String contentItemTitle = null;
        com.lornerel.rest.feature.remote.evvaVik.EvvaVikHomeFragment.RemoteTranslator translator = mTranslator;

        if ((dirtyFlags & 0xaL) != 0) {
            if (featuredContentItem != null) {
                contentItemImageUrl = featuredContentItem.getImageUrl();
                contentItemTitle = featuredContentItem.getTitle();
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {



                // This runs on every pass that enters the block, including passes triggered only
                // by a LiveData change, so getPlayButtonDrawable is called again with the root's
                // context each time.
                if (translator != null) {
                    // read translator.getPlayButtonDrawable(getRoot().getContext())
                    translatorGetPlayButtonDrawable = translator.getPlayButtonDrawable(getRoot().getContext());
                }
            // Registering null, as happens when there is no translator, drops any earlier
            // observation; registering a different LiveData replaces it.
            updateLiveDataRegistration(0, translatorGetPlayButtonDrawable);


                // The icon stays null when there is no translator, no LiveData, or the LiveData
                // holds no value yet.
                if (translatorGetPlayButtonDrawable != null) {
                    // read translator.getPlayButtonDrawable(getRoot().getContext()).getValue()
                    translatorGetPlayButtonDrawableGet = translatorGetPlayButtonDrawable.getValue();
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {

            com.lornerel.rest.util.StandardBindingAdaptersKt.bindUrlImageCenterCrop(this.contentImage, contentItemImageUrl);
            com.lornerel.rest.feature.remote.evvaVik.bindings.EvvaVikRemoteBindingAdaptersKt.bindFormattedDuration(this.contentLengthText, featuredContentItem);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentTitle, contentItemTitle);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.playButton.setIcon(translatorGetPlayButtonDrawableGet);
        }
        // The listener is attached only on full invalidation. The callback reads mTranslator at
        // click time, so a later setTranslator needs no re-attach.
        if ((dirtyFlags & 0x8L) != 0) {

            this.playButton.setOnClickListener(mCallback9);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // translator
        com.lornerel.rest.feature.remote.evvaVik.EvvaVikHomeFragment.RemoteTranslator translator = mTranslator;
        // featuredContentItem
        com.lornerel.lib.domain.entity.content.ContentItem featuredContentItem = mFeaturedContentItem;
        // translator != null
        boolean translatorJavaLangObjectNull = false;



        // A null translator turns the click into a no-op; the item is forwarded even when it is
        // null.
        translatorJavaLangObjectNull = (translator) != (null);
        if (translatorJavaLangObjectNull) {



            translator.onPreviewClick(featuredContentItem);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): translator.getPlayButtonDrawable(getRoot().getContext())
        flag 1 (0x2L): featuredContentItem
        flag 2 (0x4L): translator
        flag 3 (0x8L): null
    flag mapping end*/
}
