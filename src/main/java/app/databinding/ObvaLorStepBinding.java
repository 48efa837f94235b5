/*
 * Binds a SoundCardViewModel to a step card layout holding nine views, with eleven LiveData slots
 * and three click handlers. A LiveData emission or a call to setRoutine only sets bits in
 * mDirtyFlags and requests a rebind. executeBindings later takes those bits, reads just the model
 * values whose bits are set and re-registers the matching LiveData. It then writes those values to
 * the views. Without a routine, every read falls back to null, zero or false; the close button
 * listener is bound either way.
 */
package app.databinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.device.settings.SoundCardViewModel;
import app.routine3.ObvaLorViewsKt;
import app.stepview.StepViewUpdater;
import app.ui.adapters.Size;
import app.ui.adapters.ViewUtilsKt;

import com.lornerel.rest.R;
import com.lornerel.rest.domain.model.StepColor;
import com.lornerel.rest.domain.model.StepSound;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public class ObvaLorStepBinding extends ObvaLorBinding implements com.lornerel.rest.generated.callback.OnClickListener.Listener  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // R.id.space has an id but no binding expression, so it is mapped here to index 8 of the
        // array mapBindings fills; the constructor hands bindings[8] to the superclass as the
        // Space view.
        sViewsWithIds.put(R.id.space, 8);
    }
    // variables
    private ObvaLorStepBinding.ToggleClickListener mRoutineOnSoundClickedAndroidViewViewOnClickListener;
    /**
     * Both listener fields are created lazily in executeBindings and reused on every later rebind;
     * bind swaps in the current routine each time.
     */
    private ObvaLorStepBinding.ItemClickListener mRoutineOnStatusClickedAndroidViewViewOnClickListener;
    /**
     * Fixed listener for the close button, built once with source id 1; its clicks are routed to
     * _internalCallbackOnClick.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback59;
    /**
     * Bits 0x1 through 0x400 match LiveData slots 0 through 10, 0x800 marks a new routine and
     * 0x1000 a full rebind. The -1 start marks everything dirty until the constructor's
     * invalidateAll narrows it to 0x1000. Reads and writes happen under this object's monitor.
     */
    private long mDirtyFlags = -1L;

    public ObvaLorStepBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated root and fills nine entries, indices 0 to 8, before the
        // private constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ObvaLorStepBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 11 is the number of LiveData slots, 0 to 10, that updateLiveDataRegistration uses below.
        // The casts follow the bindings indices, so their order must match the layout's index
        // order: index 0 is the root ConstraintLayout and index 8 the Space.
        super(bindingComponent, root, 11
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (co.vallenor.widgets.shapes.ObvaLorStepView) bindings[2]
            , (com.lornerel.rest.feature.remote.restore.widget.DoubleMoonView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (android.widget.Space) bindings[8]
            );
        // mapBindings located these views through their tags; the tags are cleared once the views
        // are held in fields.
        this.closeButton.setTag(null);
        this.stepTitle.setTag(null);
        this.zalteLioView.setTag(null);
        this.doubleMoonView.setTag(null);
        this.rootLayout.setTag(null);
        this.previousButton.setTag(null);
        this.nextButton.setTag(null);
        this.descriptionText.setTag(null);
        // Stores this binding on the root view so the data binding library can look it up from
        // that view.
        setRootTag(root);
        // listeners
        mCallback59 = new com.lornerel.rest.generated.callback.OnClickListener(this, 1);
        // Starts with a full rebind so the first pass sets every view, including the close button
        // listener, which is only set on the 0x1000 bit.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work is judged from the dirty bits alone, as this layout has no included
        // bindings to ask.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x1000 is part of every mask in executeBindings, so all
                // blocks run anyway.
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base class calls this when a LiveData registered in slot localFieldId emits. The
        // slot numbers match the updateLiveDataRegistration calls in executeBindings, so each cast
        // holds; an unknown slot returns false and no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onTitleChanged((LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onStepColorChanged((LiveData<StepColor>) object, fieldId);
            case 2 :
                return onIconColorChanged((LiveData<Integer>) object, fieldId);
            case 3 :
                return onTextColorChanged((LiveData<Integer>) object, fieldId);
            case 4 :
                return onCheckedChanged((LiveData<Boolean>) object, fieldId);
            case 5 :
                return onSoundChanged((LiveData<StepSound>) object, fieldId);
            case 6 :
                return onEnabledChanged((LiveData<Boolean>) object, fieldId);
            case 7 :
                return onIconChanged((LiveData<Drawable>) object, fieldId);
            case 8 :
                return onTintChanged((LiveData<ColorStateList>) object, fieldId);
            case 9 :
                return onBackgroundColorChanged((LiveData<Integer>) object, fieldId);
            case 10 :
                return onLabelChanged((LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler below sets its slot's bit and returns true so the base class requests a rebind.
     * Only fieldId 0, the whole-value change a LiveData reports, is handled; any other id returns
     * false.
     */
    private boolean onTitleChanged(LiveData<java.lang.String> Title, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onStepColorChanged(LiveData<StepColor> StepColor, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 2 is registered with routine.getTextColor, which colors stepTitle.
     */
    private boolean onIconColorChanged(LiveData<Integer> IconColor, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 3 is registered with routine.getTitleColor, which colors descriptionText.
     */
    private boolean onTextColorChanged(LiveData<Integer> TextColor, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 4 is registered with routine.isPreviousButtonVisible.
     */
    private boolean onCheckedChanged(LiveData<Boolean> Checked, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onSoundChanged(LiveData<StepSound> Sound, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 6 is registered with routine.isSelected, which decides closeButton visibility.
     */
    private boolean onEnabledChanged(LiveData<Boolean> Enabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 7 is registered with routine.getIcon, drawn on nextButton.
     */
    private boolean onIconChanged(LiveData<Drawable> Icon, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 8 is registered with routine.getTint, the closeButton image tint.
     */
    private boolean onTintChanged(LiveData<ColorStateList> Tint, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 9 is registered with routine.getTextSize, the descriptionText size.
     */
    private boolean onBackgroundColorChanged(LiveData<Integer> BackgroundColor, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 10 is registered with routine.getSubtitleText.
     */
    private boolean onLabelChanged(LiveData<java.lang.String> Label, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setRoutine(@Nullable SoundCardViewModel routine) {
        // The field is stored before bit 0x800 is set, so the requested pass reads the new model.
        // Every mask in executeBindings contains 0x800, so each value is re-read and each LiveData
        // slot moves to the new routine.
        this.mRoutine = routine;
        synchronized(this) {
                mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the BR.routine id is accepted; for any other id nothing is stored and false tells
        // the caller this layout has no such variable.
        if (com.lornerel.rest.BR.routine == variableId) {
            setRoutine((SoundCardViewModel) variable);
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
            dirtyFlags = mDirtyFlags;
            // Copying and zeroing the flags under the lock means a change that arrives while views
            // are being written sets fresh bits and schedules another pass instead of being lost.
            mDirtyFlags = 0;
        }
        SoundCardViewModel routine = this.mRoutine;
        // The write phase tests the same masks as the read phase, so a local left at its null,
        // false or 0 default is never written unless its block ran.
        boolean powerOn = false;
        boolean notEnabled = false;
        boolean enabled = false;
        ObvaLorStepBinding.ToggleClickListener soundClickListener = null;
        ObvaLorStepBinding.ItemClickListener statusClickListener = null;
        java.lang.String title = null;
        boolean titleVisible = false;
        StepColor color2 = null;
        StepSound sound = null;
        int titleColor = 0;
        int descriptionTextColor = 0;
        boolean previousVisible = false;
        boolean closeVisible = false;
        android.graphics.drawable.Drawable icon2 = null;
        ColorStateList tint = null;
        int descriptionSize = 0;
        java.lang.String subtitleText = null;
        boolean subtitle = false;
        LiveData<java.lang.String> titleText = null;
        LiveData<StepColor> devColor = null;
        LiveData<StepSound> devSound = null;
        LiveData<Integer> devSize = null;
        LiveData<Integer> devTitleColor = null;
        LiveData<Boolean> devPreviousVisible = null;
        LiveData<Boolean> devSelected = null;
        LiveData<Drawable> devIcon = null;
        LiveData<ColorStateList> devTint = null;
        LiveData<Integer> devTextColor = null;
        LiveData<java.lang.String> devSubtitle = null;

        // 0x1fff covers every bit, so the read phase is skipped only when nothing is pending.
        if ((dirtyFlags & 0x1fffL) != 0) {


            // Plain routine properties are read only on a routine or full change, never on a
            // LiveData bit. With a null routine, enabled stays false, so zalteLioView is gone
            // and doubleMoonView is shown.
            if ((dirtyFlags & 0x1800L) != 0) {

                    if (routine != null) {
                        // read routine.powerOn
                        powerOn = routine.isPowerOn();
                        if (mRoutineOnStatusClickedAndroidViewViewOnClickListener == null) {
                            mRoutineOnStatusClickedAndroidViewViewOnClickListener = new ObvaLorStepBinding.ItemClickListener();
                        }
                        statusClickListener = mRoutineOnStatusClickedAndroidViewViewOnClickListener.bind(routine);
                        // read routine.enabled
                        enabled = routine.isEnabled();
                        if (mRoutineOnSoundClickedAndroidViewViewOnClickListener == null) {
                            mRoutineOnSoundClickedAndroidViewViewOnClickListener = new ObvaLorStepBinding.ToggleClickListener();
                        }
                        soundClickListener = mRoutineOnSoundClickedAndroidViewViewOnClickListener.bind(routine);
                    }

                    // read !routine.enabled
                    notEnabled = !enabled;
            }
            // Runs on a title emission (slot 0) as well as on a routine or full change, so a new
            // title is read without touching the other values.
            if ((dirtyFlags & 0x1801L) != 0) {

                if (routine != null) {
                    // read routine.getTitleText(context)
                    titleText = routine.getTitleText(getRoot().getContext());
                }
                // Registration moves the slot 0 observer onto the current LiveData; null, as with
                // no routine, drops the observer.
                updateLiveDataRegistration(0, titleText);


                if (titleText != null) {
                    // read routine.getTitleText(context).getValue()
                    title = titleText.getValue();
                }
                    // Only null hides the title: an empty string "" still gives titleVisible true.
                    titleVisible = title != null;
            }
            // Color and sound share one block, so an emission from slot 1 or slot 5 re-reads both;
            // bindZalteLio and applyStepState below each take the pair together.
            if ((dirtyFlags & 0x1822L) != 0) {


                if (routine != null) {
                    // read routine.getColor()
                    devColor = routine.getColor();
                    // read routine.getSound()
                    devSound = routine.getSound();
                }
                updateLiveDataRegistration(1, devColor);
                updateLiveDataRegistration(5, devSound);


                if (devColor != null) {
                    // read routine.getColor().getValue()
                    color2 = devColor.getValue();
                }

                if (devSound != null) {
                    // read routine.getSound().getValue()
                    sound = devSound.getValue();
                }
            }
            if ((dirtyFlags & 0x1804L) != 0) {
                if (routine != null) {
                    // read routine.getTextColor(context)
                    devSize = routine.getTextColor(getRoot().getContext());
                }
                updateLiveDataRegistration(2, devSize);

                // Unboxing turns a missing value into 0, so with no routine or an unset LiveData
                // stepTitle gets color 0, which is fully transparent.
                titleColor = ViewDataBinding.safeUnbox(
                    devSize != null ? devSize.getValue() : null);
            }
            if ((dirtyFlags & 0x1808L) != 0) {
                if (routine != null) {
                    // read routine.getTitleColor(context)
                    devTitleColor = routine.getTitleColor(getRoot().getContext());
                }
                updateLiveDataRegistration(3, devTitleColor);

                descriptionTextColor = ViewDataBinding.safeUnbox(
                    devTitleColor != null ? devTitleColor.getValue() : null);
            }
            if ((dirtyFlags & 0x1810L) != 0) {
                if (routine != null) {
                    // read routine.isPreviousButtonVisible()
                    devPreviousVisible = routine.isPreviousButtonVisible();
                }
                updateLiveDataRegistration(4, devPreviousVisible);

                // A null value unboxes to false, hiding previousButton.
                previousVisible = ViewDataBinding.safeUnbox(
                    devPreviousVisible != null ? devPreviousVisible.getValue() : null);
            }
            if ((dirtyFlags & 0x1840L) != 0) {
                if (routine != null) {
                    // read routine.isSelected()
                    devSelected = routine.isSelected();
                }
                updateLiveDataRegistration(6, devSelected);

                // A null value unboxes to false, so closeButton is hidden until isSelected reports
                // true.
                closeVisible = ViewDataBinding.safeUnbox(
                    devSelected != null ? devSelected.getValue() : null);
            }
            if ((dirtyFlags & 0x1880L) != 0) {
                if (routine != null) {
                    // read routine.getIcon(context)
                    devIcon = routine.getIcon(getRoot().getContext());
                }
                updateLiveDataRegistration(7, devIcon);


                if (devIcon != null) {
                    // read routine.getIcon(context).getValue()
                    icon2 = devIcon.getValue();
                }
            }
            if ((dirtyFlags & 0x1900L) != 0) {
                if (routine != null) {
                    // read routine.getTint(context)
                    devTint = routine.getTint(getRoot().getContext());
                }
                updateLiveDataRegistration(8, devTint);


                if (devTint != null) {
                    // read routine.getTint(context).getValue()
                    tint = devTint.getValue();
                }
            }
            if ((dirtyFlags & 0x1a00L) != 0) {
                if (routine != null) {
                    // read routine.getTextSize(context)
                    devTextColor = routine.getTextSize(getRoot().getContext());
                }
                updateLiveDataRegistration(9, devTextColor);

                // A null size unboxes to 0.
                descriptionSize = ViewDataBinding.safeUnbox(
                    devTextColor != null ? devTextColor.getValue() : null);
            }
            if ((dirtyFlags & 0x1c00L) != 0) {
                if (routine != null) {
                    // read routine.getSubtitleText(context)
                    devSubtitle = routine.getSubtitleText(getRoot().getContext());
                }
                updateLiveDataRegistration(10, devSubtitle);


                if (devSubtitle != null) {
                    // read routine.getSubtitleText(context).getValue()
                    subtitleText = devSubtitle.getValue();
                }
                    // Same rule as the title: only a null subtitle hides descriptionText.
                    subtitle = subtitleText != null;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x1000L) != 0) {

            // Set only on a full rebind because mCallback59 never changes; the routine it acts on
            // is read at click time.
            this.closeButton.setOnClickListener(mCallback59);
        }
        if ((dirtyFlags & 0x1900L) != 0) {
            // ImageView.setImageTintList exists from API 21, so on older builds the tint is read
            // but not applied.
            if (getBuildSdkInt() >= 21) {

                this.closeButton.setImageTintList(tint);
            }
        }
        if ((dirtyFlags & 0x1840L) != 0) {

            ViewUtilsKt.setVisibleOrGone(this.closeButton, closeVisible);
        }
        if ((dirtyFlags & 0x1801L) != 0) {

            TextViewBindingAdapter.setText(this.stepTitle, title);
            ViewUtilsKt.setVisibleOrGone(this.stepTitle, titleVisible);
        }
        if ((dirtyFlags & 0x1804L) != 0) {

            this.stepTitle.setTextColor(titleColor);
        }
        if ((dirtyFlags & 0x1800L) != 0) {

            // enabled and notEnabled are opposites, so exactly one of zalteLioView and
            // doubleMoonView is visible.
            ViewUtilsKt.setVisibleOrGone(this.zalteLioView, enabled);
            this.doubleMoonView.setShowBothWhenEmpty(powerOn);
            ViewUtilsKt.setVisibleOrGone(this.doubleMoonView, notEnabled);
            // With a null routine both listeners stay null here, which clears any earlier handlers
            // on previousButton and nextButton.
            this.previousButton.setOnClickListener(soundClickListener);
            this.nextButton.setOnClickListener(statusClickListener);
        }
        if ((dirtyFlags & 0x1822L) != 0) {

            // Both views get the same color and sound from one read; bindZalteLio is called with
            // Size.SMALL and null or false for its other arguments.
            ObvaLorViewsKt.bindZalteLio(this.zalteLioView, Size.SMALL, sound, color2, null, null, false, false);
            StepViewUpdater.INSTANCE.applyStepState(this.doubleMoonView, color2, sound);
        }
        if ((dirtyFlags & 0x1810L) != 0) {

            ViewUtilsKt.setVisibleOrGone(this.previousButton, previousVisible);
        }
        if ((dirtyFlags & 0x1880L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.nextButton, icon2);
        }
        if ((dirtyFlags & 0x1c00L) != 0) {

            TextViewBindingAdapter.setText(this.descriptionText, subtitleText);
            ViewUtilsKt.setVisibleOrGone(this.descriptionText, subtitle);
        }
        if ((dirtyFlags & 0x1808L) != 0) {

            this.descriptionText.setTextColor(descriptionTextColor);
        }
        if ((dirtyFlags & 0x1a00L) != 0) {

            // TextViewBindingAdapter.setTextSize applies the value in pixels, so a 0 from an unset
            // LiveData gives zero-size text.
            TextViewBindingAdapter.setTextSize(this.descriptionText, descriptionSize);
        }
    }

    // Listener Stub Implementations
    public static class ToggleClickListener implements View.OnClickListener{
        /**
         * Set by bind and read at click time; the instance is shared across rebinds.
         */
        private SoundCardViewModel value;
        /**
         * Returns null for a null routine so setOnClickListener receives null and no click reaches
         * onSoundClicked.
         */
        public ObvaLorStepBinding.ToggleClickListener bind(SoundCardViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // The ViewSwazzledHooks pre-click hook runs before the routine's onSoundClicked, which
            // receives the clicked view.
            ViewSwazzledHooks.OnClickListener._preOnClick(this, arg0);
            this.value.onSoundClicked(arg0);
        }
    }
    /**
     * Same pattern as ToggleClickListener, forwarding to onStatusClicked; executeBindings attaches
     * it to nextButton.
     */
    public static class ItemClickListener implements View.OnClickListener{
        private SoundCardViewModel value;
        public ObvaLorStepBinding.ItemClickListener bind(SoundCardViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            ViewSwazzledHooks.OnClickListener._preOnClick(this, arg0);
            this.value.onStatusClicked(arg0);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // routine
        SoundCardViewModel routine = this.mRoutine;
        // routine != null
        boolean routineJavaLangObjectNull = false;
        // sourceId is not checked since mCallback59, id 1, is the only callback here; with no
        // routine set, a click does nothing.
        routineJavaLangObjectNull = (routine) != (null);
        if (routineJavaLangObjectNull) {
            routine.setPowerOn(true);
        }
    }
}
