/*
 * Binds a ConstraintLayout card holding a content item view, two buttons and a title, driven by
 * two variables: a content click listener and a listener object that supplies two LiveData values.
 * Each setter stores its variable, sets its dirty bit and requests a rebind, and LiveData changes
 * reported through onFieldChange set their own bits. executeBindings snapshots and clears the
 * flags, then re-registers observation of both LiveData. It wires the buttons to reusable click
 * adapters and passes the current values to CuratedContentBinder. The bits are 1 item data, 2
 * selection, 4 content listener, 8 listener and 16 full invalidate.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.content.CuratedContentItems;
import app.contentlibrary.adapter.ContentAdapter;
import app.melvilor.MelviLorBottomSheet;
import app.ui.CuratedContentBinder;
import co.vallenor.rest.data.model.ContentItem;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.contentLibrary.widget.CuratedContentItemView;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public class CuratedContentItemBinding extends MelviLorSheetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Only the title has an id-only mapping, at slot 4. Slots 1 to 3 are tagged views that
        // mapBindings finds itself, so five slots are needed.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleTextView, 4);
    }

    @NonNull
    private final ConstraintLayout mRoot;
    /**
     * The initial -1 marks every bit dirty; the constructor's invalidateAll then replaces it with
     * 16.
     */
    private long mDirtyFlags = -1L;
    /**
     * Cached click adapters are created once in executeBindings and then re-pointed at each new
     * listener rather than reallocated.
     */
    private CuratedContentItemBinding.FirstClickListener mFirstClickListener;
    private CuratedContentItemBinding.SecondClickListener mSecondClickListener;

    public CuratedContentItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    private CuratedContentItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Two local fields are reserved, matching the LiveData registrations with ids 0 and 1 in
        // executeBindings.
        super(bindingComponent, view, 2, (MaterialButton) bindings[2], (MaterialButton) bindings[3], (CuratedContentItemView) bindings[1], (AppCompatTextView) bindings[4]);
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.contentItemView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    private boolean onChangeData(LiveData<ContentItem> data, int fieldId) {
        // fieldId 0 means the LiveData value itself changed; any other property id is ignored and
        // reports no change.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeItemSelection(LiveData<CuratedContentItems> itemSelection, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateLiveDataRegistration: 0 for the item LiveData and
        // 1 for the selection LiveData.
        switch (localFieldId) {
            case 0:
                return this.onChangeData((LiveData<ContentItem>) object, fieldId);
            case 1:
                return this.onChangeItemSelection((LiveData<CuratedContentItems>) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public void setContentListener(@Nullable ContentAdapter.ContentClickListener contentListener) {
        this.contentListener = contentListener;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        // Notifies observers of this binding with property id 1, then schedules executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setListener(@Nullable MelviLorBottomSheet.ViewModelTranslator listener) {
        this.listener = listener;
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }
        // Property id 27 is announced, and bit 8 makes the next pass rebuild the button listeners
        // as well as the content.
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ContentAdapter.ContentClickListener localContentListener = this.contentListener;
        MelviLorBottomSheet.ViewModelTranslator localListener = this.listener;

        CuratedContentItemBinding.FirstClickListener localListenerOnDismissClick = null;
        ContentItem localDataValue;
        CuratedContentItems localItemSelectionValue;
        CuratedContentItemBinding.SecondClickListener localListenerOnSaveClick;

        // 0x1f covers all five bits, so any change reaches this branch. For example, a change to
        // the content listener alone (4) still re-reads both LiveData values and re-runs
        // CuratedContentBinder.
        long localDirtyFlagsAndData = 0x1fL & dirtyFlags;
        if (localDirtyFlagsAndData != 0) {
            LiveData<ContentItem> localData;
            LiveData<CuratedContentItems> localItemSelection;
            // With no listener, both LiveData are null. This drops any earlier observation and
            // binds null values.
            if (localListener != null) {
                localData = localListener.getItem();
                localItemSelection = localListener.getTags();
            } else {
                localData = null;
                localItemSelection = null;
            }

            // Registration switches observation when the listener returns a different LiveData
            // instance, so later value changes arrive through onFieldChange.
            updateLiveDataRegistration(0, localData);
            updateLiveDataRegistration(1, localItemSelection);
            localDataValue = localData != null ? localData.getValue() : null;
            localItemSelectionValue = localItemSelection != null ? localItemSelection.getValue() : null;

            // The buttons are rewired only when the listener changes (8) or on a full invalidate
            // (16). When the listener is null, both click values stay null.
            if ((dirtyFlags & 0x18L) != 0 && localListener != null) {
                if (this.mFirstClickListener == null) {
                    this.mFirstClickListener = new CuratedContentItemBinding.FirstClickListener();
                }
                // Because the listener is non-null here, setListener returns the adapter itself.
                localListenerOnDismissClick = this.mFirstClickListener.setListener(localListener);
                if (this.mSecondClickListener == null) {
                    this.mSecondClickListener = new CuratedContentItemBinding.SecondClickListener();
                }
                localListenerOnSaveClick = this.mSecondClickListener.setListener(localListener);
            } else {
                localListenerOnSaveClick = null;
            }
        } else {
            localListenerOnSaveClick = null;
            localDataValue = null;
            localItemSelectionValue = null;
        }

        // Outside bits 8 and 16, the buttons keep their earlier click listeners. When these bits
        // apply, a null listener clears both buttons.
        if ((dirtyFlags & 0x18L) != 0) {
            this.primaryButton.setOnClickListener(localListenerOnDismissClick);
            this.secondaryButton.setOnClickListener(localListenerOnSaveClick);
        }

        if (localDirtyFlagsAndData != 0) {
            // The false and null arguments are fixed for this layout, and the content listener is
            // passed exactly as stored, including when it is null.
            CuratedContentBinder.bind(this.contentItemView, false, null, null, localDataValue, localItemSelectionValue, localContentListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 falls inside both masks, 0x1f and 0x18, so a full invalidate rebinds the
            // content and the buttons.
            this.mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any id other than contentClick and listener, so the caller can see
        // that the variable does not belong to this layout.
        boolean variableSet = true;
        if (com.lornerel.rest.BR.contentClick == variableId) {
            setContentListener((ContentAdapter.ContentClickListener) variable);
        }
        else if (com.lornerel.rest.BR.listener == variableId) {
            setListener((MelviLorBottomSheet.ViewModelTranslator) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Forwards primary-button clicks to the listener's onDismissClick after the click hook has
     * run.
     */
    public static class FirstClickListener implements View.OnClickListener {

        private MelviLorBottomSheet.ViewModelTranslator mListener;

        public CuratedContentItemBinding.FirstClickListener setListener(MelviLorBottomSheet.ViewModelTranslator listener) {
            this.mListener = listener;
            // Returning null for a null listener lets the caller clear the button's click listener
            // instead of installing an adapter with nothing behind it.
            return listener == null ? null : this;
        }

        @Override
        public void onClick(View v) {
            ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
            mListener.onDismissClick(v);
        }
    }

    /**
     * Uses the same pattern for the secondary button, forwarding its clicks to onSaveClick.
     */
    public static class SecondClickListener implements View.OnClickListener {

        private MelviLorBottomSheet.ViewModelTranslator mListener;

        public CuratedContentItemBinding.SecondClickListener setListener(MelviLorBottomSheet.ViewModelTranslator listener) {
            this.mListener = listener;
            return listener == null ? null : this;
        }

        @Override
        public void onClick(View v) {
            ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
            mListener.onSaveClick(v);
        }
    }


}
