/*
 * Binds a MiniPlayerTranslator's LiveData outputs to a mini player layout: two text labels, a
 * content icon, a DoubleMoonView, and cast, skip and stop buttons. Each of the 13 observed
 * LiveData slots owns one bit in mDirtyFlags (slot n is bit 1<<n), the translator variable owns
 * bit 0x2000 and a full rebind owns bit 0x4000. A change sets its bit and asks for a rebind;
 * executeBindings later takes the bits, refreshes only the values whose masks match, re-registers
 * their LiveData and pushes the results into the views. Clicks go back to the translator: stop and
 * skip through cached listener objects that hold it, and cast through a numbered callback. All
 * reads and writes of the flags are synchronized on the binding.
 */
package com.lornerel.rest.databinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import co.vallenor.widgets.shapes.ObvaLorStepView;
import co.vallenor.widgets.util.FavoriteViewSize;
import co.vallenor.widgets.util.StandardBindingAdaptersKt;

import com.lornerel.lib.domain.entity.content.ContentItem;
import com.lornerel.lib.domain.model.data.Color;
import com.lornerel.lib.domain.model.data.Sound;
import com.lornerel.lib.domain.model.restore.RestoreColor;
import com.lornerel.lib.domain.model.restore.RestoreSound;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.restore.widget.BaseDoubleMoonViewKt;
import com.lornerel.rest.feature.remote.restore.widget.DoubleMoonView;
import com.lornerel.rest.feature.remote.viewModel.MiniPlayerTranslator;
import com.lornerel.rest.generated.callback.OnClickListener;
import com.lornerel.rest.widget.ObvaLorStepViewBindingsKt;

/**
 * Implements OnClickListener.Listener so the cast button's callback, created with source id 1,
 * arrives in _internalCallbackOnClick.
 */
public class ViewMiniPlayerRevisedBindingImpl extends ViewMiniPlayerRevisedBinding implements OnClickListener.Listener {

    /**
     * The layout has no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id that carry no bound expression; only the Space is listed.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Index 8 is the last slot of the 9-element array that mapBindings fills, and the
        // constructor casts that slot to Space.
        sViewsWithIds.put(R.id.space, 8);
    }
    // variables
    @Nullable
    private final View.OnClickListener mCallback3;
    // listeners
    private OnClickListenerImpl mTranslatorOnStopClickAndroidViewViewOnClickListener;
    /**
     * Both click listener objects are created lazily in executeBindings and then kept, so later
     * rebinds reuse them and only swap in the current translator.
     */
    private OnClickListenerImpl1 mTranslatorOnSkipClickAndroidViewViewOnClickListener;
    // dirty flags
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root view and collects 9 views into an array; indices 0 to 7 are the
     * bound views and 8 comes from sViewsWithIds.
     */
    public ViewMiniPlayerRevisedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ViewMiniPlayerRevisedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 13 is the number of LiveData slots this binding observes, matching cases 0 to 12 in
        // onFieldChange; each cast must match the view type stored at that array index.
        super(bindingComponent, root, 13
                , (AppCompatImageButton) bindings[5]
                , (AppCompatTextView) bindings[3]
                , (ObvaLorStepView) bindings[2]
                , (DoubleMoonView) bindings[1]
                , (ConstraintLayout) bindings[0]
                , (AppCompatImageButton) bindings[6]
                , (AppCompatImageButton) bindings[7]
                , (AppCompatTextView) bindings[4]
                , (Space) bindings[8]
                );
        // Clears the tags that mapBindings used to locate each bound view, so these views keep no
        // binding marker afterwards.
        this.castImageView.setTag(null);
        this.colorContentLabel.setTag(null);
        this.contentIcon.setTag(null);
        this.doubleMoonView.setTag(null);
        this.miniPlayerBottomSheet.setTag(null);
        this.miniPlayerSkipTrackButton.setTag(null);
        this.miniPlayerStopButton.setTag(null);
        this.soundContentLabel.setTag(null);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        // listeners
        mCallback3 = new OnClickListener(this, 1);
        // Marks a full rebind so the first executeBindings fills every view and registers every
        // LiveData slot.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x4000 is set rather than all 15 bits; that is enough because every
                // mask tested in executeBindings contains it, e.g. 0x6101 & 0x4000 is non-zero.
                mDirtyFlags = 0x4000L;
        }
        // requestRebind schedules executeBindings instead of running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // With no included bindings, pending work is exactly a non-zero flag word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 29 is the only variable id this binding accepts; any other id leaves variableSet false
        // so the caller knows it was not handled.
        if (29 == variableId) {
            setTranslator((MiniPlayerTranslator) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTranslator(@Nullable MiniPlayerTranslator Translator) {
        // The field is written before the dirty bit is set, so a rebind that sees bit 0x2000 reads
        // the new translator.
        this.mTranslator = Translator;
        synchronized(this) {
            // Bit 0x2000 is part of every value mask, so a new translator makes the next pass
            // fetch every LiveData again from it and move all 13 registrations over.
            mDirtyFlags |= 0x2000L;
        }
        // Notifies listeners of this binding that property 29 changed, on top of scheduling the
        // rebind.
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration; each case sets bit
        // 1<<slot, e.g. slot 8 (restore color) sets 0x100.
        switch (localFieldId) {
            case 0 :
                return onChangeTranslatorRestoreSound((LiveData<RestoreSound>) object, fieldId);
            case 1 :
                return onChangeTranslatorGetTitleTextContext((LiveData<String>) object, fieldId);
            case 2 :
                return onChangeTranslatorColor((LiveData<Color>) object, fieldId);
            case 3 :
                return onChangeTranslatorGetTitleTextColorContext((LiveData<Integer>) object, fieldId);
            case 4 :
                return onChangeTranslatorGetSubTitleTextColorContext((LiveData<Integer>) object, fieldId);
            case 5 :
                return onChangeTranslatorShowSkip((LiveData<Boolean>) object, fieldId);
            case 6 :
                return onChangeTranslatorSound((LiveData<Sound>) object, fieldId);
            case 7 :
                return onChangeTranslatorShowCast((LiveData<Boolean>) object, fieldId);
            case 8 :
                return onChangeTranslatorRestoreColor((LiveData<RestoreColor>) object, fieldId);
            case 9 :
                return onChangeTranslatorGetTransportControlsIconContext((LiveData<Drawable>) object, fieldId);
            case 10 :
                return onChangeTranslatorGetCastTintContext((LiveData<ColorStateList>) object, fieldId);
            case 11 :
                return onChangeTranslatorGetSubTitleTextSizeContext((LiveData<Integer>) object, fieldId);
            case 12 :
                return onChangeTranslatorGetSubTitleTextContext((LiveData<String>) object, fieldId);
        }
        // A slot outside 0 to 12 sets no bit and schedules nothing.
        return false;
    }
    private boolean onChangeTranslatorRestoreSound(LiveData<RestoreSound> TranslatorRestoreSound, int fieldId) {
        // Only fieldId 0, a change of the whole value, marks the slot dirty; any other id returns
        // false and nothing is rebound.
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 shares the 0x6101 block with the restore color, so a new restore
                    // sound also re-reads the restore color.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTranslatorGetTitleTextContext(LiveData<String> TranslatorGetTitleTextContext, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTranslatorColor(LiveData<Color> TranslatorColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 and sound's bit 0x40 together form 0x44, the inputs of the content
                    // icon binding.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTranslatorGetTitleTextColorContext(LiveData<Integer> TranslatorGetTitleTextColorContext, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTranslatorGetSubTitleTextColorContext(LiveData<Integer> TranslatorGetSubTitleTextColorContext, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTranslatorShowSkip(LiveData<Boolean> TranslatorShowSkip, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x20 only refreshes the skip button's visibility.
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTranslatorSound(LiveData<Sound> TranslatorSound, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTranslatorShowCast(LiveData<Boolean> TranslatorShowCast, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTranslatorRestoreColor(LiveData<RestoreColor> TranslatorRestoreColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x100 is the restore color half of the 0x6101 block.
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTranslatorGetTransportControlsIconContext(LiveData<Drawable> TranslatorGetTransportControlsIconContext, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x200 refreshes only the stop button's drawable.
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTranslatorGetCastTintContext(LiveData<ColorStateList> TranslatorGetCastTintContext, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTranslatorGetSubTitleTextSizeContext(LiveData<Integer> TranslatorGetSubTitleTextSizeContext, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x800 refreshes only the subtitle text size.
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTranslatorGetSubTitleTextContext(LiveData<String> TranslatorGetSubTitleTextContext, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1000 refreshes the subtitle text and its visibility together.
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock; a change arriving while views are
            // updated sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so every block below works with the same translator even if setTranslator runs
        // meanwhile.
        MiniPlayerTranslator translator = mTranslator;
        OnClickListenerImpl translatorOnStopClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 translatorOnSkipClickAndroidViewViewOnClickListener = null;
        // These defaults (false, null, 0) are what the views receive when the translator or a
        // LiveData value is null.
        boolean translatorShowDoubleMoonBothWhenEmpty = false;
        boolean translatorRoutineBased = false;
        boolean translatorRoutineBasedNot = false;
        LiveData<RestoreSound> translatorRestoreSound = null;
        LiveData<RestoreColor> translatorRestoreColor = null;
        RestoreSound translatorRestoreSoundGetValue = null;
        RestoreColor translatorRestoreColorGetValue = null;
        LiveData<String> translatorGetTitleTextContext = null;
        String translatorGetTitleTextContextGetValue = null;
        boolean translatorGetTitleTextContextGetValueNotNull = false;
        LiveData<Color> translatorColor = null;
        LiveData<Sound> translatorSound = null;
        Color translatorColorGetValue = null;
        Sound translatorSoundGetValue = null;
        ContentItem translatorSoundGetValueContentItem = null;
        LiveData<Integer> translatorGetTitleTextColorContext = null;
        int safeUnboxTranslatorGetTitleTextColorContextGetValue = 0;
        LiveData<Integer> translatorGetSubTitleTextColorContext = null;
        int safeUnboxTranslatorGetSubTitleTextColorContextGetValue = 0;
        LiveData<Boolean> translatorShowSkip = null;
        boolean safeUnboxTranslatorShowSkipGetValue = false;
        LiveData<Boolean> translatorShowCast = null;
        boolean safeUnboxTranslatorShowCastGetValue = false;
        LiveData<Drawable> translatorGetTransportControlsIconContext = null;
        Drawable translatorGetTransportControlsIconContextGetValue = null;
        LiveData<ColorStateList> translatorGetCastTintContext = null;
        ColorStateList translatorGetCastTintContextGetValue = null;
        LiveData<Integer> translatorGetSubTitleTextSizeContext = null;
        int safeUnboxTranslatorGetSubTitleTextSizeContextGetValue = 0;
        LiveData<String> translatorGetSubTitleTextContext = null;
        String translatorGetSubTitleTextContextGetValue = null;
        boolean translatorGetSubTitleTextContextGetValueNotNull = false;

        // 0x7fff spans all 15 bits; it guards only the value-reading steps, while each view update
        // further down tests its own mask.
        if ((dirtyFlags & 0x7fffL) != 0) {


            // These are plain translator properties, not LiveData, so only a new translator or a
            // full rebind (0x6000) recomputes them.
            if ((dirtyFlags & 0x6000L) != 0) {

                    if (translator != null) {
                        translatorShowDoubleMoonBothWhenEmpty = translator.getShowDoubleMoonBothWhenEmpty();
                        // setValue returns the cached listener here because the translator is
                        // non-null; with a null translator this block is skipped, both listeners
                        // stay null and the buttons get null listeners.
                        translatorOnStopClickAndroidViewViewOnClickListener = (((mTranslatorOnStopClickAndroidViewViewOnClickListener == null) ? (mTranslatorOnStopClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mTranslatorOnStopClickAndroidViewViewOnClickListener).setValue(translator));
                        translatorRoutineBased = translator.getRoutineBased();
                        translatorOnSkipClickAndroidViewViewOnClickListener = (((mTranslatorOnSkipClickAndroidViewViewOnClickListener == null) ? (mTranslatorOnSkipClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mTranslatorOnSkipClickAndroidViewViewOnClickListener).setValue(translator));
                    }
                    // the double moon view is shown when the content is not routine based
                    translatorRoutineBasedNot = !translatorRoutineBased;
            }


                // 0x6101 is bits 0x4000, 0x2000, 0x100 and 0x1; both restore values are read
                // together because the DoubleMoonView binding takes both.
                if ((dirtyFlags & 0x6101L) != 0) {
                        if (translator != null) {
                            translatorRestoreSound = translator.getRestoreSound();
                            translatorRestoreColor = translator.getRestoreColor();
                        }
                        // Moves slots 0 and 8 to the current LiveData objects; with no translator
                        // null is passed, which drops the earlier observation for that slot.
                        updateLiveDataRegistration(0, translatorRestoreSound);
                        updateLiveDataRegistration(8, translatorRestoreColor);

                        if (translatorRestoreSound != null) {
                            translatorRestoreSoundGetValue = translatorRestoreSound.getValue();
                        }
                        if (translatorRestoreColor != null) {
                            translatorRestoreColorGetValue = translatorRestoreColor.getValue();
                        }
                }
                if ((dirtyFlags & 0x6002L) != 0) {
                        if (translator != null) {
                            // The title text LiveData is built from the root view's Context and is
                            // requested again each time this block runs.
                            translatorGetTitleTextContext = translator.getTitleText(getRoot().getContext());
                        }
                        updateLiveDataRegistration(1, translatorGetTitleTextContext);

                        if (translatorGetTitleTextContext != null) {
                            translatorGetTitleTextContextGetValue = translatorGetTitleTextContext.getValue();
                        }
                        // Only null-ness matters for the label's visibility flag; an empty string
                        // still counts as present.
                        translatorGetTitleTextContextGetValueNotNull = translatorGetTitleTextContextGetValue != null;
                }
                // 0x6044 covers color (0x4) and sound (0x40); both values feed the content icon
                // binding.
                if ((dirtyFlags & 0x6044L) != 0) {
                        if (translator != null) {
                            translatorColor = translator.getColor();
                            translatorSound = translator.getSound();
                        }
                        updateLiveDataRegistration(2, translatorColor);
                        updateLiveDataRegistration(6, translatorSound);

                        if (translatorColor != null) {
                            translatorColorGetValue = translatorColor.getValue();
                        }
                        if (translatorSound != null) {
                            translatorSoundGetValue = translatorSound.getValue();
                        }

                        // The ContentItem is read only when sound or the translator changed
                        // (0x6040); a color-only change (0x4) skips it, but then the shape binding
                        // that uses it does not run either. A null sound value also leaves it
                        // null.
                        if ((dirtyFlags & 0x6040L) != 0 && translatorSoundGetValue != null) {
                            translatorSoundGetValueContentItem = translatorSoundGetValue.getContentItem();
                        }
                }
                if ((dirtyFlags & 0x6008L) != 0) {
                        if (translator != null) {
                            translatorGetTitleTextColorContext = translator.getTitleTextColor(getRoot().getContext());
                        }
                        updateLiveDataRegistration(3, translatorGetTitleTextColorContext);

                        // safeUnbox turns a null Integer into 0, so an unset title color gives
                        // text color 0.
                        safeUnboxTranslatorGetTitleTextColorContextGetValue = ViewDataBinding.safeUnbox(translatorGetTitleTextColorContext != null ? translatorGetTitleTextColorContext.getValue() : null);
                }
                if ((dirtyFlags & 0x6010L) != 0) {
                        if (translator != null) {
                            translatorGetSubTitleTextColorContext = translator.getSubTitleTextColor(getRoot().getContext());
                        }
                        updateLiveDataRegistration(4, translatorGetSubTitleTextColorContext);

                        // Same null handling as the title color: null becomes 0.
                        safeUnboxTranslatorGetSubTitleTextColorContextGetValue = ViewDataBinding.safeUnbox(translatorGetSubTitleTextColorContext != null ? translatorGetSubTitleTextColorContext.getValue() : null);
                }
                if ((dirtyFlags & 0x6020L) != 0) {
                        if (translator != null) {
                            translatorShowSkip = translator.getShowSkip();
                        }
                        updateLiveDataRegistration(5, translatorShowSkip);

                        // A null Boolean becomes false.
                        safeUnboxTranslatorShowSkipGetValue = ViewDataBinding.safeUnbox(translatorShowSkip != null ? translatorShowSkip.getValue() : null);
                }
                if ((dirtyFlags & 0x6080L) != 0) {
                        if (translator != null) {
                            translatorShowCast = translator.getShowCast();
                        }
                        updateLiveDataRegistration(7, translatorShowCast);

                        // A null Boolean becomes false here as well.
                        safeUnboxTranslatorShowCastGetValue = ViewDataBinding.safeUnbox(translatorShowCast != null ? translatorShowCast.getValue() : null);
                }
                if ((dirtyFlags & 0x6200L) != 0) {
                        if (translator != null) {
                            translatorGetTransportControlsIconContext = translator.getTransportControlsIcon(getRoot().getContext());
                        }
                        updateLiveDataRegistration(9, translatorGetTransportControlsIconContext);

                        // With no LiveData the drawable stays null and the stop button is given a
                        // null drawable.
                        if (translatorGetTransportControlsIconContext != null) {
                            translatorGetTransportControlsIconContextGetValue = translatorGetTransportControlsIconContext.getValue();
                        }
                }
                if ((dirtyFlags & 0x6400L) != 0) {
                        if (translator != null) {
                            translatorGetCastTintContext = translator.getCastTint(getRoot().getContext());
                        }
                        updateLiveDataRegistration(10, translatorGetCastTintContext);

                        // With no LiveData the tint stays null and null is passed as the tint
                        // list.
                        if (translatorGetCastTintContext != null) {
                            translatorGetCastTintContextGetValue = translatorGetCastTintContext.getValue();
                        }
                }
                if ((dirtyFlags & 0x6800L) != 0) {
                        if (translator != null) {
                            translatorGetSubTitleTextSizeContext = translator.getSubTitleTextSize(getRoot().getContext());
                        }
                        updateLiveDataRegistration(11, translatorGetSubTitleTextSizeContext);

                        // A null size becomes 0.
                        safeUnboxTranslatorGetSubTitleTextSizeContextGetValue = ViewDataBinding.safeUnbox(translatorGetSubTitleTextSizeContext != null ? translatorGetSubTitleTextSizeContext.getValue() : null);
                }
                // 0x7000 is bits 0x4000, 0x2000 and 0x1000.
                if ((dirtyFlags & 0x7000L) != 0) {
                        if (translator != null) {
                            translatorGetSubTitleTextContext = translator.getSubTitleText(getRoot().getContext());
                        }
                        updateLiveDataRegistration(12, translatorGetSubTitleTextContext);

                        if (translatorGetSubTitleTextContext != null) {
                            translatorGetSubTitleTextContextGetValue = translatorGetSubTitleTextContext.getValue();
                        }
                        // As with the title, the visibility flag is whether the subtitle string is
                        // non-null.
                        translatorGetSubTitleTextContextGetValueNotNull = translatorGetSubTitleTextContextGetValue != null;
                }
        }

            if ((dirtyFlags & 0x4000L) != 0) {

                // mCallback3 never changes, so the cast listener is attached only on a full
                // rebind.
                this.castImageView.setOnClickListener(mCallback3);
            }

            if ((dirtyFlags & 0x6400L) != 0) {

                    // ImageView.setImageTintList exists from API 21, so older builds skip the
                    // tint.
                    if (getBuildSdkInt() >= 21) {
                        this.castImageView.setImageTintList(translatorGetCastTintContextGetValue);
                    }
            }
            if ((dirtyFlags & 0x6080L) != 0) {

                    // Visibility follows the unboxed showCast value, false when unset.
                    StandardBindingAdaptersKt.bindVisibleOrGone(castImageView, safeUnboxTranslatorShowCastGetValue);
            }
            if ((dirtyFlags & 0x6002L) != 0) {

                TextViewBindingAdapter.setText(this.colorContentLabel, translatorGetTitleTextContextGetValue);
                // Text and visibility flag come from the same value, so both update together.
                StandardBindingAdaptersKt.bindVisibleOrGone(colorContentLabel, translatorGetTitleTextContextGetValueNotNull);
            }
            if ((dirtyFlags & 0x6008L) != 0) {

                // Runs only under 0x6008, independent of the title text itself.
                this.colorContentLabel.setTextColor(safeUnboxTranslatorGetTitleTextColorContextGetValue);
            }
            if ((dirtyFlags & 0x6040L) != 0) {

                // Receives the ContentItem of the current sound value, or null when there is none.
                ObvaLorStepViewBindingsKt.bindShapeType(contentIcon, translatorSoundGetValueContentItem);
            }
            if ((dirtyFlags & 0x6000L) != 0) {

                // contentIcon and doubleMoonView receive opposite values of routineBased, so
                // exactly one of them is passed true.
                StandardBindingAdaptersKt.bindVisibleOrGone(contentIcon, translatorRoutineBased);
                this.doubleMoonView.setShowBothWhenEmpty(translatorShowDoubleMoonBothWhenEmpty);
                StandardBindingAdaptersKt.bindVisibleOrGone(doubleMoonView, translatorRoutineBasedNot);
                // These may be null listeners when no translator is set, which removes any earlier
                // ones.
                this.miniPlayerSkipTrackButton.setOnClickListener(translatorOnSkipClickAndroidViewViewOnClickListener);
                this.miniPlayerStopButton.setOnClickListener(translatorOnStopClickAndroidViewViewOnClickListener);
            }
            if ((dirtyFlags & 0x6044L) != 0) {

                // Passes the current sound and color values with a fixed small size, a null string
                // and false; it reruns whenever either LiveData or the translator changes.
                ObvaLorStepViewBindingsKt.bindZalteLioView(this.contentIcon, FavoriteViewSize.SMALL, translatorSoundGetValue, translatorColorGetValue, (String) null, false);
            }
            if ((dirtyFlags & 0x6101L) != 0) {

                // Argument order is color first, then sound, unlike the order they are read above.
                BaseDoubleMoonViewKt.bindColorAndSound(this.doubleMoonView, translatorRestoreColorGetValue, translatorRestoreSoundGetValue);
            }
            if ((dirtyFlags & 0x6020L) != 0) {

                // Visibility follows the unboxed showSkip value, false when unset.
                StandardBindingAdaptersKt.bindVisibleOrGone(miniPlayerSkipTrackButton, safeUnboxTranslatorShowSkipGetValue);
            }
            if ((dirtyFlags & 0x6200L) != 0) {

                // The stop button's image comes from the transport controls icon LiveData.
                ImageViewBindingAdapter.setImageDrawable(this.miniPlayerStopButton, translatorGetTransportControlsIconContextGetValue);
            }
            if ((dirtyFlags & 0x7000L) != 0) {

                // Text, then visibility from the same value, mirroring the title label.
                TextViewBindingAdapter.setText(this.soundContentLabel, translatorGetSubTitleTextContextGetValue);
                StandardBindingAdaptersKt.bindVisibleOrGone(soundContentLabel, translatorGetSubTitleTextContextGetValueNotNull);
            }
            if ((dirtyFlags & 0x6010L) != 0) {

                // Runs only under 0x6010, separately from the subtitle text.
                this.soundContentLabel.setTextColor(safeUnboxTranslatorGetSubTitleTextColorContextGetValue);
            }
            if ((dirtyFlags & 0x6800L) != 0) {

                // TextViewBindingAdapter.setTextSize applies the value in pixels; the int is
                // widened to float, and an unset size gives 0.
                TextViewBindingAdapter.setTextSize(this.soundContentLabel, safeUnboxTranslatorGetSubTitleTextSizeContextGetValue);
            }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener{
        /**
         * Holds the translator for stop clicks; setValue returns null for a null translator so
         * setOnClickListener gets null instead of a listener with nothing to call.
         */
        private MiniPlayerTranslator translator;
        public OnClickListenerImpl setValue(MiniPlayerTranslator value) {
            this.translator = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Reached only through a listener attached after setValue received a non-null
            // translator.
            translator.onStopClick(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        private MiniPlayerTranslator translator;
        public OnClickListenerImpl1 setValue(MiniPlayerTranslator value) {
            // Same contract as the stop listener: returns itself only when the translator is
            // non-null.
            this.translator = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Forwards the clicked view to the translator's skip handler.
            translator.onSkipClick(arg0);
        }
    }
    // Callback Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        MiniPlayerTranslator translator = mTranslator;
        // Handles the cast button; sourceId is not checked because the callback with id 1 is the
        // only numbered callback, and mTranslator is read once so a concurrent setTranslator
        // cannot change it between check and call.
        boolean translatorJavaLangObjectNull = false;

        translatorJavaLangObjectNull = (translator) != (null);
        if (translatorJavaLangObjectNull) {

            // Always passes true; when no translator is set the click does nothing.
            translator.onCastClick(true);
        }
    }
}
