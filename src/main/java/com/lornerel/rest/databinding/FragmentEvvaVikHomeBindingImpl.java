/*
 * Binds the home screen layout of a remote feature: a scroll view holding a featured premium item
 * (an included binding), two curated sound lists and an image link. Two variables, a view model
 * and a translator, arrive through setVariable or their setters, and each setter sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings reads the variables' LiveData, registers
 * observers under local field indexes 0 to 6, and pushes values into the views. LiveData changes
 * come back through onFieldChange, which sets further bits for the next pass. Clicks on the
 * featured item and the link go through generated listeners to _internalCallbackOnClick, which
 * calls the translator.
 */
package com.lornerel.rest.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornerel.rest.R;

public class FragmentEvvaVikHomeBindingImpl extends FragmentEvvaVikHomeBinding implements com.lornerel.rest.generated.callback.OnClickListener.Listener {

    /**
     * Describes the one included layout: view slot 1 (the ConstraintLayout) contains
     * view_featured_premium, whose binding is stored in slot 5 of the 8-slot bindings array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1, 
            new String[] {"view_featured_premium"},
            new int[] {5},
            new int[] {R.layout.view_featured_premium});
        // Views that have ids but no binding expressions; the two guidelines are mapped to slots 6
        // and 7 so mapBindings still collects them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.start_margin_guideline, 6);
        sViewsWithIds.put(R.id.end_margin_guideline, 7);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    /**
     * Listener built with source id 2 and attached to upsellLink; a click reaches
     * _internalCallbackOnClick with sourceId 2.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Listener built with source id 1 and attached to the root of the featured premium item.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * mapBindings walks the inflated tree once and fills 8 slots: 0 the scroll view, 1 the
     * constraint layout, 2 and 3 the curated lists, 4 the image, 5 the included binding, 6 and 7
     * the guidelines.
     */
    public FragmentEvvaVikHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentEvvaVikHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observed local fields, matching localFieldId 0 to 6 in onFieldChange;
        // the other arguments hand the slot views to the superclass fields in its parameter order.
        super(bindingComponent, root, 7
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (com.lornerel.rest.databinding.ViewFeaturedPremiumBinding) bindings[5]
            , (com.lornerel.rest.feature.contentLibrary.widget.CuratedContentItemView) bindings[2]
            , (com.lornerel.rest.feature.contentLibrary.widget.CuratedContentItemView) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.ImageView) bindings[4]
            );
        // Links the included binding to this one, so its changes arrive here as localFieldId 3.
        setContainedBinding(this.featuredPremiumContentItem);
        // Clears the binding tags that mapBindings used to locate these views.
        this.listBasicSounds.setTag(null);
        this.listPremiumSounds.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.upsellLink.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback2 = new com.lornerel.rest.generated.callback.OnClickListener(this, 2);
        mCallback1 = new com.lornerel.rest.generated.callback.OnClickListener(this, 1);
        // The listeners must exist before this call, because the first executeBindings pass,
        // driven by the 0x200 bit, attaches them to the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings contains 0x200, so one pass with this bit
                // recomputes and reapplies every view value and attaches the click listeners;
                // plain assignment replaces any pending bits because they are all covered.
                mDirtyFlags = 0x200L;
        }
        // The included binding keeps its own flags, so it is invalidated separately;
        // executeBindingsOn at the end of executeBindings only flushes what it has pending.
        featuredPremiumContentItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Work is pending if this binding has any dirty bit or the included binding reports
        // pending work; both are checked because each keeps separate flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (featuredPremiumContentItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 24 and 29 are the same property ids the setters pass to notifyPropertyChanged; any
        // other id changes nothing and returns false, telling the caller this layout has no such
        // variable.
        boolean variableSet = true;
        if (24 == variableId) {
            setRemoteViewModel((com.lornerel.rest.feature.remote.evvaVik.viewModel.EvvaVikRemoteViewModel) variable);
        }
        else if (29 == variableId) {
            setTranslator((com.lornerel.rest.feature.remote.evvaVik.EvvaVikHomeFragment.RemoteTranslator) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRemoteViewModel(@Nullable com.lornerel.rest.feature.remote.evvaVik.viewModel.EvvaVikRemoteViewModel RemoteViewModel) {
        // Bit 0x80 marks the view model as replaced; masks containing it make executeBindings
        // re-read every LiveData from the new object and move the observer registrations to it.
        this.mRemoteViewModel = RemoteViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    @Override
    public void setTranslator(@Nullable com.lornerel.rest.feature.remote.evvaVik.EvvaVikHomeFragment.RemoteTranslator Translator) {
        // Bit 0x100 marks the translator as replaced; it reaches both translator-owned lists, the
        // premium list visibility, the included binding's translator and both list adapters.
        this.mTranslator = Translator;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarding the owner lets the included binding observe its own LiveData with the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        featuredPremiumContentItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateLiveDataRegistration, or 3 for the contained
        // binding; each case sets one bit: 0 subscriber flag 0x1, 1 featured content 0x2, 2
        // currently playing 0x4, 3 included binding 0x8, 4 purchaser info 0x10, 5 basic items
        // 0x20, 6 recently played 0x40. Unknown ids return false and request no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeRemoteViewModelIsHatchSubscriberLiveData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeRemoteViewModelFeaturedPremiumContentLiveData((androidx.lifecycle.LiveData<com.lornerel.lib.domain.entity.content.ContentItem>) object, fieldId);
            case 2 :
                return onChangeRemoteViewModelCurrentlyPlayingSound((androidx.lifecycle.LiveData<com.lornerel.lib.domain.entity.content.ContentItem>) object, fieldId);
            case 3 :
                return onChangeFeaturedPremiumContentItem((com.lornerel.rest.databinding.ViewFeaturedPremiumBinding) object, fieldId);
            case 4 :
                return onChangeRemoteViewModelPurchaserInfoLiveData((androidx.lifecycle.LiveData<com.lornerel.lib.inAppPayments.HBInAppPaymentsManager.HBPurchaserInfo>) object, fieldId);
            case 5 :
                return onChangeTranslatorBasicContentItems((androidx.lifecycle.LiveData<com.lornerel.rest.domain.model.contentLibrary.CuratedContentItems>) object, fieldId);
            case 6 :
                return onChangeTranslatorPremiumRecentlyPlayed((androidx.lifecycle.LiveData<com.lornerel.rest.domain.model.contentLibrary.CuratedContentItems>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRemoteViewModelIsHatchSubscriberLiveData(androidx.lifecycle.LiveData<java.lang.Boolean> RemoteViewModelIsHatchSubscriberLiveData, int fieldId) {
        // fieldId 0 means the whole observed value changed; only that case sets the bit, and
        // returning true makes the base class schedule a rebind. Other field ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRemoteViewModelFeaturedPremiumContentLiveData(androidx.lifecycle.LiveData<com.lornerel.lib.domain.entity.content.ContentItem> RemoteViewModelFeaturedPremiumContentLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRemoteViewModelCurrentlyPlayingSound(androidx.lifecycle.LiveData<com.lornerel.lib.domain.entity.content.ContentItem> RemoteViewModelCurrentlyPlayingSound, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFeaturedPremiumContentItem(com.lornerel.rest.databinding.ViewFeaturedPremiumBinding FeaturedPremiumContentItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x8 is in no mask tested by executeBindings, so a change in the included
                    // binding only leads to a pass whose sole effect for it is executeBindingsOn
                    // at the end.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRemoteViewModelPurchaserInfoLiveData(androidx.lifecycle.LiveData<com.lornerel.lib.inAppPayments.HBInAppPaymentsManager.HBPurchaserInfo> RemoteViewModelPurchaserInfoLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTranslatorBasicContentItems(androidx.lifecycle.LiveData<com.lornerel.rest.domain.model.contentLibrary.CuratedContentItems> TranslatorBasicContentItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTranslatorPremiumRecentlyPlayed(androidx.lifecycle.LiveData<com.lornerel.rest.domain.model.contentLibrary.CuratedContentItems> TranslatorPremiumRecentlyPlayed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change arriving while views are being
        // updated sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read once into a local, so the whole pass works with one view model and
        // one translator even if a setter runs meanwhile.
        com.lornerel.rest.feature.remote.evvaVik.viewModel.EvvaVikRemoteViewModel remoteViewModel = mRemoteViewModel;
        com.lornerel.rest.feature.remote.evvaVik.EvvaVikHomeFragment.RemoteTranslator translator = mTranslator;
        androidx.lifecycle.LiveData<java.lang.Boolean> remoteViewModelIsHatchSubscriberLiveData = null;
        java.lang.Boolean remoteViewModelIsHatchSubscriberLiveDataGetValue = null;
        boolean notRemoteViewModelIsHatchSubscriber = false;
        androidx.lifecycle.LiveData<com.lornerel.lib.domain.entity.content.ContentItem> remoteViewModelFeaturedPremiumContentLiveData = null;
        com.lornerel.lib.domain.entity.content.ContentItem remoteViewModelFeaturedPremiumContentLiveDataGetValue = null;
        androidx.lifecycle.LiveData<com.lornerel.lib.domain.entity.content.ContentItem> remoteViewModelCurrentlyPlayingSound = null;
        com.lornerel.lib.domain.entity.content.ContentItem remoteViewModelCurrentlyPlayingSoundGetValue = null;
        androidx.lifecycle.LiveData<com.lornerel.lib.inAppPayments.HBInAppPaymentsManager.HBPurchaserInfo> remoteViewModelPurchaserInfoLiveData = null;
        com.lornerel.lib.inAppPayments.HBInAppPaymentsManager.HBPurchaserInfo remoteViewModelPurchaserInfoLiveDataGetValue = null;
        boolean purchaserInfoLiveDataIsHatchPremiumMember = false;
        boolean remoteViewModelShowFeaturedPremiumContent = false;
        androidx.lifecycle.LiveData<com.lornerel.rest.domain.model.contentLibrary.CuratedContentItems> translatorBasicContentItems = null;
        com.lornerel.rest.domain.model.contentLibrary.CuratedContentItems translatorBasicContentItemsGetValue = null;
        androidx.lifecycle.LiveData<com.lornerel.rest.domain.model.contentLibrary.CuratedContentItems> translatorPremiumRecentlyPlayed = null;
        com.lornerel.rest.domain.model.contentLibrary.CuratedContentItems translatorPremiumRecentlyPlayedGetValue = null;
        java.util.List<com.lornerel.lib.domain.entity.content.ContentItem> premiumRecentlyPlayedGetValueContentItems = null;
        boolean premiumRecentlyPlayedHasContentItems = false;

        // 0x3f7 is every bit except 0x8: any change other than one inside the included binding may
        // need values from the view model.
        if ((dirtyFlags & 0x3f7L) != 0) {

            // 0x281 is full refresh, view model replaced, or the subscriber LiveData fired.
            if ((dirtyFlags & 0x281L) != 0) {

                if (remoteViewModel != null) {
                    // read remoteViewModel.isHatchSubscriberLiveData
                    remoteViewModelIsHatchSubscriberLiveData = remoteViewModel.isHatchSubscriberLiveData();
                }
                // Registering under index 0 replaces the previous observer; with no view model the
                // LiveData is null and the old registration is dropped.
                updateLiveDataRegistration(0, remoteViewModelIsHatchSubscriberLiveData);

                // A null LiveData or a null value unboxes to false, and the negation gives true:
                // with no view model at all, notRemoteViewModelIsHatchSubscriber is true and the
                // upsell link is shown.
                if (remoteViewModelIsHatchSubscriberLiveData != null) {
                    // read remoteViewModel.isHatchSubscriberLiveData.getValue()
                    remoteViewModelIsHatchSubscriberLiveDataGetValue = remoteViewModelIsHatchSubscriberLiveData.getValue();
                }

                // read !remoteViewModel.isHatchSubscriberLiveData.getValue()
                notRemoteViewModelIsHatchSubscriber = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(!androidx.databinding.ViewDataBinding.safeUnbox(remoteViewModelIsHatchSubscriberLiveDataGetValue)));
            }
            // 0x282 re-reads the featured item when the view model is replaced or its featured
            // LiveData fires.
            if ((dirtyFlags & 0x282L) != 0) {

                if (remoteViewModel != null) {
                    // read remoteViewModel.featuredPremiumContentLiveData
                    remoteViewModelFeaturedPremiumContentLiveData = remoteViewModel.getFeaturedPremiumContentLiveData();
                }
                updateLiveDataRegistration(1, remoteViewModelFeaturedPremiumContentLiveData);

                if (remoteViewModelFeaturedPremiumContentLiveData != null) {
                    // read remoteViewModel.featuredPremiumContentLiveData.getValue()
                    remoteViewModelFeaturedPremiumContentLiveDataGetValue = remoteViewModelFeaturedPremiumContentLiveData.getValue();
                }
            }
            // 0x3f4 also holds the translator bits 0x100, 0x20 and 0x40 and the purchaser bit
            // 0x10: the currently playing item feeds both list bindings, so it is re-read whenever
            // either list is rebound, not only when its own LiveData (0x4) fires.
            if ((dirtyFlags & 0x3f4L) != 0) {

                if (remoteViewModel != null) {
                    // read remoteViewModel.currentlyPlayingSound
                    remoteViewModelCurrentlyPlayingSound = remoteViewModel.getCurrentlyPlayingSound();
                }
                updateLiveDataRegistration(2, remoteViewModelCurrentlyPlayingSound);

                if (remoteViewModelCurrentlyPlayingSound != null) {
                    // read remoteViewModel.currentlyPlayingSound.getValue()
                    remoteViewModelCurrentlyPlayingSoundGetValue = remoteViewModelCurrentlyPlayingSound.getValue();
                }
            }
            // 0x3d4 covers every input of the premium list binding, so purchaser info is re-read
            // whenever that list is rebound; a null info value yields false for premium
            // membership.
            if ((dirtyFlags & 0x3d4L) != 0) {

                if (remoteViewModel != null) {
                    // read remoteViewModel.purchaserInfoLiveData
                    remoteViewModelPurchaserInfoLiveData = remoteViewModel.getPurchaserInfoLiveData();
                }
                updateLiveDataRegistration(4, remoteViewModelPurchaserInfoLiveData);

                if (remoteViewModelPurchaserInfoLiveData != null) {
                    // read remoteViewModel.purchaserInfoLiveData.getValue()
                    remoteViewModelPurchaserInfoLiveDataGetValue = remoteViewModelPurchaserInfoLiveData.getValue();
                }

                // read remoteViewModel.purchaserInfoLiveData.getValue().isHatchPremiumMember()
                purchaserInfoLiveDataIsHatchPremiumMember = (remoteViewModelPurchaserInfoLiveDataGetValue)==(null) ? false : remoteViewModelPurchaserInfoLiveDataGetValue.isHatchPremiumMember();
            }
            // showFeaturedPremiumContent is read as a plain value and never observed, so the
            // featured item's visibility changes only when the view model is replaced or on a full
            // refresh (0x280).
            if ((dirtyFlags & 0x280L) != 0) {

                if (remoteViewModel != null) {
                    // read remoteViewModel.showFeaturedPremiumContent
                    remoteViewModelShowFeaturedPremiumContent = remoteViewModel.getShowFeaturedPremiumContent();
                }
            }
        }
        // The translator block uses the same 0x3f4 mask because the lists combine data from both
        // variables.
        if ((dirtyFlags & 0x3f4L) != 0) {

            // 0x3a4 is full refresh, view model, translator, basic items or currently playing:
            // every input of the basic list binding.
            if ((dirtyFlags & 0x3a4L) != 0) {

                if (translator != null) {
                    // read translator.basicContentItems
                    translatorBasicContentItems = translator.getBasicContentItems();
                }
                updateLiveDataRegistration(5, translatorBasicContentItems);

                if (translatorBasicContentItems != null) {
                    // read translator.basicContentItems.getValue()
                    translatorBasicContentItemsGetValue = translatorBasicContentItems.getValue();
                }
            }
            if ((dirtyFlags & 0x3d4L) != 0) {

                if (translator != null) {
                    // read translator.premiumRecentlyPlayed
                    translatorPremiumRecentlyPlayed = translator.getPremiumRecentlyPlayed();
                }
                // Index 6 is re-registered whenever the premium list is rebound, so replacing the
                // translator moves the observer to the new LiveData.
                updateLiveDataRegistration(6, translatorPremiumRecentlyPlayed);

                if (translatorPremiumRecentlyPlayed != null) {
                    // read translator.premiumRecentlyPlayed.getValue()
                    translatorPremiumRecentlyPlayedGetValue = translatorPremiumRecentlyPlayed.getValue();
                }

                // 0x340 narrows to changes that can alter the recently played contents: full
                // refresh, translator replaced, or its LiveData fired.
                if ((dirtyFlags & 0x340L) != 0) {

                    // With a null value or null contentItems the isEmpty test is replaced by
                    // false, so premiumRecentlyPlayedHasContentItems becomes true; an empty list
                    // gives false, a list of one item gives true.
                    if (translatorPremiumRecentlyPlayedGetValue != null) {
                        // read translator.premiumRecentlyPlayed.getValue()?.contentItems
                        premiumRecentlyPlayedGetValueContentItems = translatorPremiumRecentlyPlayedGetValue.getContentItems();
                    }

                    // read !translator.premiumRecentlyPlayed.getValue()?.contentItems.isEmpty()
                    premiumRecentlyPlayedHasContentItems = !((premiumRecentlyPlayedGetValueContentItems != null) ? premiumRecentlyPlayedGetValueContentItems.isEmpty() : false);
                }
            }
        }
        // Listeners are attached only on a full refresh; later passes leave them in place.
        if ((dirtyFlags & 0x200L) != 0) {

            this.featuredPremiumContentItem.getRoot().setOnClickListener(mCallback1);
            this.upsellLink.setOnClickListener(mCallback2);
        }
        // Passes the featured value to the included binding, which applies it to its views when
        // executeBindingsOn runs at the end of this pass.
        if ((dirtyFlags & 0x282L) != 0) {

            this.featuredPremiumContentItem.setFeaturedContentItem(remoteViewModelFeaturedPremiumContentLiveDataGetValue);
        }
        // 0x300 is full refresh or translator replaced.
        if ((dirtyFlags & 0x300L) != 0) {

            this.featuredPremiumContentItem.setTranslator(translator);
        }
        // Shows or hides the featured item's root from the plain view-model flag read above.
        if ((dirtyFlags & 0x280L) != 0) {

            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.featuredPremiumContentItem.getRoot(), remoteViewModelShowFeaturedPremiumContent);
        }
        if ((dirtyFlags & 0x3a4L) != 0) {

            // The basic list gets null for the membership argument, while the premium list below
            // receives purchaserInfoLiveDataIsHatchPremiumMember; both get the currently playing
            // item, their items value and the translator.
            com.lornerel.rest.feature.contentLibrary.widget.CuratedContentItemViewKt.bindCuratedContentItems(this.listBasicSounds, null, null, remoteViewModelCurrentlyPlayingSoundGetValue, null, translatorBasicContentItemsGetValue, translator);
        }
        // Premium list visibility depends only on the recently played contents, so a purchaser or
        // playback change alone does not touch it.
        if ((dirtyFlags & 0x340L) != 0) {

            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.listPremiumSounds, premiumRecentlyPlayedHasContentItems);
        }
        if ((dirtyFlags & 0x3d4L) != 0) {

            com.lornerel.rest.feature.contentLibrary.widget.CuratedContentItemViewKt.bindCuratedContentItems(this.listPremiumSounds, null, purchaserInfoLiveDataIsHatchPremiumMember, remoteViewModelCurrentlyPlayingSoundGetValue, null, translatorPremiumRecentlyPlayedGetValue, translator);
        }
        // upsellLink is visible exactly when notRemoteViewModelIsHatchSubscriber is true,
        // including the case where the subscriber value is unknown.
        if ((dirtyFlags & 0x281L) != 0) {

            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.upsellLink, notRemoteViewModelIsHatchSubscriber);
        }
        // Runs last, so the included binding applies the featured item and translator set earlier
        // in this same pass.
        executeBindingsOn(featuredPremiumContentItem);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // translator
        com.lornerel.rest.feature.remote.evvaVik.EvvaVikHomeFragment.RemoteTranslator translator = mTranslator;
        // remoteViewModel.featuredPremiumContentLiveData != null
        boolean remoteViewModelFeaturedPremiumContentLiveDataJavaLangObjectNull = false;
        // translator != null
        boolean translatorJavaLangObjectNull = false;
        // remoteViewModel
        com.lornerel.rest.feature.remote.evvaVik.viewModel.EvvaVikRemoteViewModel remoteViewModel = mRemoteViewModel;
        // remoteViewModel != null
        boolean remoteViewModelJavaLangObjectNull = false;
        // remoteViewModel.featuredPremiumContentLiveData
        androidx.lifecycle.LiveData<com.lornerel.lib.domain.entity.content.ContentItem> remoteViewModelFeaturedPremiumContentLiveData = null;
        // remoteViewModel.featuredPremiumContentLiveData.getValue()
        com.lornerel.lib.domain.entity.content.ContentItem remoteViewModelFeaturedPremiumContentLiveDataGetValue = null;

        // Variables are read at click time, so a click acts on the current translator and view
        // model rather than on values from the last binding pass; sourceId is the number each
        // listener was built with, and other ids do nothing.
        switch(sourceId) {
            case 1: {
                // translator != null
                translatorJavaLangObjectNull = (translator) != (null);
                // localize variables for thread safety
                // remoteViewModel
                remoteViewModel = mRemoteViewModel;
                // remoteViewModel != null
                remoteViewModelJavaLangObjectNull = (remoteViewModel) != (null);
                // The featured click is dropped unless the translator, the view model and the
                // featured LiveData are all non-null; the LiveData's current value may still be
                // null and is passed on as it is.
                if (translatorJavaLangObjectNull) {
                    if (remoteViewModelJavaLangObjectNull) {



                        if (remoteViewModel != null) {
                            // read remoteViewModel.featuredPremiumContentLiveData
                            remoteViewModelFeaturedPremiumContentLiveData = remoteViewModel.getFeaturedPremiumContentLiveData();
                        }

                        // read remoteViewModel.featuredPremiumContentLiveData != null
                        remoteViewModelFeaturedPremiumContentLiveDataJavaLangObjectNull = (remoteViewModelFeaturedPremiumContentLiveData) != (null);
                        if (remoteViewModelFeaturedPremiumContentLiveDataJavaLangObjectNull) {


                            // read remoteViewModel.featuredPremiumContentLiveData.getValue()
                            remoteViewModelFeaturedPremiumContentLiveDataGetValue = remoteViewModelFeaturedPremiumContentLiveData.getValue();


                            translator.onFeaturedContentClicked(remoteViewModelFeaturedPremiumContentLiveDataGetValue);
                        }
                    }
                }
                break;
            }
            case 2: {
                // translator != null
                translatorJavaLangObjectNull = (translator) != (null);
                // The paywall opens only when a translator is set; the view model is not
                // consulted.
                if (translatorJavaLangObjectNull) {



                    translator.showPaywall();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
}
