/*
 * Binds a ContentItem and a RemoteTranslator listener onto a featured card whose views are held by
 * the EvvaVikContentBinding base. executeBindings uses the dirty bits to choose which views to
 * touch. An item change refreshes the image and the two texts. A listener change or an
 * icon-LiveData change re-reads listener.playIcon and updates the action button's icon, and a full
 * rebind also attaches the click listener. The icon LiveData is observed in slot 0, so each
 * emission marks bit 0x1 and schedules another pass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.binding.ContentBindingsKt;

import com.lornerel.rest.R;


/**
 * Binds a content item and listener to the featured card. The action button reports clicks through the
 * generated OnClickListener with source id 1.
 */
public class FeaturedContentBinding extends EvvaVikContentBinding implements com.lornerel.rest.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Id-only views take slots 5 to 7 of the eight-slot array; slots 0 to 4 (container, icon,
        // action button, title, subtitle) are found by mapBindings without an entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.featuredPremiumOverlay, 5);
        sViewsWithIds.put(R.id.featuredPremiumStars, 6);
        sViewsWithIds.put(R.id.featuredPremiumText, 7);
    }
    private final android.view.View.OnClickListener clickListener;

    public FeaturedContentBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FeaturedContentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the observed-field count: one slot, 0, for the icon LiveData.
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
        this.icon.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.container.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(root);
        // Created with source id 1 so clicks arrive at _internalCallbackOnClick; it has to exist
        // before the first executeBindings, which attaches it under bit 0x8.
        this.clickListener = new com.lornerel.rest.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the full-rebind bit 0x8 is set, yet the next pass still refreshes every
                // view, since 0x8 is part of masks 0xa and 0xd as well as tested alone.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIcon((androidx.lifecycle.LiveData<android.graphics.drawable.Drawable>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIcon(androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> Icon, int fieldId) {
        // LiveData observers report changes with fieldId 0; any other id is ignored and no rebind
        // is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setItem(@Nullable co.vallenor.rest.data.model.ContentItem Item) {
        // Bit 0x2 falls in mask 0xa but not 0xd, so the next pass redraws the image and texts but
        // leaves the action button's icon as it is.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable com.lornerel.rest.feature.remote.evvaVik.EvvaVikHomeFragment.RemoteTranslator Listener) {
        // Bit 0x4 falls in mask 0xd, so the next pass asks the new listener for its play icon; a
        // null listener unregisters slot 0 and sets the button icon to null.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for ids other than item and listener, so callers can tell this layout has
        // no such variable.
        boolean variableSet = true;
        if (com.lornerel.rest.BR.item == variableId) {
            setItem((co.vallenor.rest.data.model.ContentItem) variable);
        }
        else if (com.lornerel.rest.BR.listener == variableId) {
            setListener((com.lornerel.rest.feature.remote.evvaVik.EvvaVikHomeFragment.RemoteTranslator) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a change arriving during this pass
            // sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        co.vallenor.rest.data.model.ContentItem item = mItem;
        com.lornerel.rest.feature.remote.evvaVik.EvvaVikHomeFragment.RemoteTranslator listener = mListener;
        java.lang.String subtitleItemSubtitle = null;
        android.graphics.drawable.Drawable iconValue = null;
        androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> icon = null;
        java.lang.String itemTitle = null;
        java.lang.String itemSubtitle = null;

        if ((dirtyFlags & 0xaL) != 0) {

                if (item != null) {
                    // read item.subtitle
                    itemSubtitle = item.getSubtitle();
                    // read item.title
                    itemTitle = item.getTitle();
                }
                subtitleItemSubtitle = itemSubtitle;
        }
        // 0xd is 0x1 | 0x4 | 0x8, so the icon is re-read when the LiveData emits, when the
        // listener changes, or on a full rebind. Example: after setListener, dirty is 0x4, so
        // playIcon is called again and slot 0 is re-registered to whatever LiveData it returns.
        if ((dirtyFlags & 0xdL) != 0) {

                if (listener != null) {
                    // read listener.playIcon(root.context)
                    icon = listener.playIcon(getRoot().getContext());
                }
                // Registering replaces any earlier LiveData in slot 0; passing null, as when
                // listener is null, stops observing.
                updateLiveDataRegistration(0, icon);

                if (icon != null) {
                    iconValue = icon.getValue();
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // The icon loads the image the item's subtitle points to, and the subtitle view
            // shows the item's title. A null item leaves both null.
            com.lornerel.rest.util.StandardBindingAdaptersKt.bindUrlImageCenterCrop(this.icon, subtitleItemSubtitle);
            ContentBindingsKt.bindFormattedText(this.title, item);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, itemTitle);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.actionButton.setIcon(iconValue);
        }
        // Only a full rebind sets the click listener, since the final clickListener field never
        // changes after construction.
        if ((dirtyFlags & 0x8L) != 0) {

            this.actionButton.setOnClickListener(this.clickListener);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        co.vallenor.rest.data.model.ContentItem item = mItem;
        com.lornerel.rest.feature.remote.evvaVik.EvvaVikHomeFragment.RemoteTranslator listener = mListener;
        // A null listener makes the click do nothing; a null item is still passed on to
        // showPremiumPreview.
        boolean listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {

            listener.showPremiumPreview(item);
        }
    }
    // bits: 0x1 premium icon LiveData, 0x2 item, 0x4 listener, 0x8 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
