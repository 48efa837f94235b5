/*
 * Keeps a remote bottom sheet's views in step with two bound variables. Values read from
 * remoteState and the device state held by evvaVikViewModel go into buttons, texts, images and the
 * seek bar, and taps go back to remoteState. Setters and LiveData change handlers only OR bits
 * into mDirtyFlags and ask for a rebind. executeBindings later takes and clears those bits under
 * the object lock and reruns only the view updates whose bits are set. Each LiveData is registered
 * under a numbered local field, so its bit picks out the view updates it feeds, and seek bar moves
 * go straight to the view model's setVolume.
 */
package app.databinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import co.vallenor.rest.data.model.ContentItem;

import app.binding.ContentBindingsKt;
import app.core.CountdownTimerViews;
import device.state.NightlightDeviceState;
import app.ui.adapters.ViewUtilsKt;
import app.evvavik.viewmodel.EvvaVikRemoteViewModel;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.evvaVik.EvvaVikRemoteBottomSheet;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

import java.util.Date;

/**
 * Binds the Rest Mini remote bottom sheet: fourteen LiveData values from remoteState and
 * evvaVikViewModel feed the controls, and five click callbacks route back into remoteState.
 */
public class ContentControlsBinding extends BottomSheetEvvaVikBinding implements com.lornerel.rest.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts are bound, so mapBindings gets null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * These ids fill slots 10 to 12 of the bindings array and get no updates in executeBindings.
     * Slots 0 to 9 are the views found by their binding tags, which the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.halfMoonOutlineImageView, 10);
        sViewsWithIds.put(R.id.drawerHandle, 11);
        sViewsWithIds.put(R.id.centerSpace, 12);
    }

    /**
     * The five callbacks pass fixed source ids into _internalCallbackOnClick, and the action
     * follows the id, not the field name. Id 4 on backButton shows cast devices, id 3 on
     * seekBarInfoIcon toggles playback, id 2 on seekBarStatusText shows the cancel-timer dialog,
     * id 5 on rightText toggles play-next and id 1 on settingsButton shows the timer picker.
     */
    private final View.OnClickListener mMuteClickListener;

    private final View.OnClickListener mTogglePlaybackClickListener;

    private final View.OnClickListener mPreviousClickListener;

    private final View.OnClickListener mStopClickListener;

    private final View.OnClickListener mPlayClickListener;

    /**
     * Bit layout: 0x1 to 0x2000 are observed fields 0 to 13 (bit = 1 << field id), 0x4000 is
     * remoteState, 0x8000 is evvaVikViewModel, 0x10000 is a full rebind. The constructor's
     * invalidateAll replaces this starting value with 0x10000.
     */
    private long mDirtyFlags = -1L;

    /**
     * The casts must agree with the slots mapBindings fills: slot 0 is the root ConstraintLayout,
     * 7 the HBSeekBar, 9 the CheckedTextView and 10 to 12 the views from sViewsWithIds. The 14
     * passed to super is the number of observed local fields, ids 0 to 13 in onFieldChange.
     */
    private ContentControlsBinding(DataBindingComponent aComponent, View root, Object[] bindings) {
        super(
                aComponent, root, 14,
                (AppCompatImageButton) bindings[8],
                (android.widget.Space) bindings[12],
                (androidx.appcompat.widget.AppCompatImageView) bindings[1],
                (androidx.appcompat.widget.AppCompatTextView) bindings[3],
                (androidx.appcompat.widget.AppCompatImageView) bindings[11],
                (androidx.appcompat.widget.AppCompatImageView) bindings[10],
                (CheckedTextView) bindings[9],
                (androidx.appcompat.widget.AppCompatTextView) bindings[2],
                (ConstraintLayout) bindings[0],
                (HBSeekBar) bindings[7],
                (androidx.appcompat.widget.AppCompatImageView) bindings[6],
                (TextView) bindings[5],
                (AppCompatImageButton) bindings[4]
        );
        // Clears the binding-marker tags that mapBindings used to find the ten views in slots 0 to
        // 9.
        backButton.setTag(null);
        centerImage.setTag(null);
        centerText.setTag(null);
        rightText.setTag(null);
        rightTextBtn.setTag(null);
        rootLayout.setTag(null);
        seekBar.setTag(null);
        seekBarInfoIcon.setTag(null);
        seekBarStatusText.setTag(null);
        settingsButton.setTag(null);
        // Stores this binding as the root's tag, which is how the binding is found again from the
        // view.
        setRootTag(root);
        mMuteClickListener = new com.lornerel.rest.generated.callback.OnClickListener(this, 4);
        mTogglePlaybackClickListener = new com.lornerel.rest.generated.callback.OnClickListener(this, 3);
        mPreviousClickListener = new com.lornerel.rest.generated.callback.OnClickListener(this, 2);
        mStopClickListener = new com.lornerel.rest.generated.callback.OnClickListener(this, 5);
        mPlayClickListener = new com.lornerel.rest.generated.callback.OnClickListener(this, 1);
        // Leaves only the full-rebind bit set, and that bit selects every view update on the first
        // executeBindings.
        invalidateAll();
    }

    public ContentControlsBinding(DataBindingComponent aComponent, View root) {
        // 13 is the length of the bindings array, slots 0 to 12.
        this(aComponent, root, ViewDataBinding.mapBindings(aComponent, root, 13, sIncludes, sViewsWithIds));
    }

    /**
     * Forwards each progress value from the seek bar to the view model's setVolume. One instance
     * is kept in mSeekListener and reused across rebinds.
     */
    public static class SeekBarProgressListener implements HBSeekBar.ProgressListener {
        private EvvaVikRemoteViewModel mPresenter;

        @Override
        public void onProgress(int progress) {
            mPresenter.setVolume(progress);
        }

        /**
         * Returns this, or null when value is null, so binding a null view model yields no
         * listener for the seek bar.
         */
        public SeekBarProgressListener withPresenter(EvvaVikRemoteViewModel value) {
            this.mPresenter = value;
            return (value == null) ? null : this;
        }
    }
    /**
     * Created the first time a view model is bound and reused afterwards, so a new view model only
     * swaps the presenter.
     */
    private SeekBarProgressListener mSeekListener;

    /**
     * Called when an observed LiveData changes. localFieldId is the index given to
     * updateLiveDataRegistration in executeBindings, and the handler names follow that index, not
     * the value: field 2 is playable, field 9 castEnabled, field 10 castConnected, and so on.
     * Returning true makes the base class request a rebind, and unknown ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeBackground((LiveData<Drawable>) object, fieldId);
            case 1:
                return onChangePlayback((androidx.lifecycle.LiveData<NightlightDeviceState>) object, fieldId);
            case 2:
                return onChangeChecked((LiveData<Boolean>) object, fieldId);
            case 3:
                return onChangeSubtitle((LiveData<String>) object, fieldId);
            case 4:
                return onChangeTextColor((LiveData<ColorStateList>) object, fieldId);
            case 5:
                return onChangeVisible((LiveData<Boolean>) object, fieldId);
            case 6:
                return onChangeItem((LiveData<ContentItem>) object, fieldId);
            case 7:
                return onChangeProgress((LiveData<Integer>) object, fieldId);
            case 8:
                return onChangeDate((LiveData<Date>) object, fieldId);
            case 9:
                return onChangeFocused((LiveData<Boolean>) object, fieldId);
            case 10:
                return onChangeSelected((LiveData<Boolean>) object, fieldId);
            case 11:
                return onChangeEnabled((LiveData<Boolean>) object, fieldId);
            case 12:
                return onChangeTitle((LiveData<String>) object, fieldId);
            case 13:
                return onChangeTintColor((LiveData<ColorStateList>) object, fieldId);
        }
        return false;
    }

    /**
     * Each handler ORs bit 1 << localFieldId under the lock and reports true only for fieldId 0,
     * the whole-value change a LiveData observer reports. Here field 13 gives 0x2000, the castTint
     * value that tints backButton.
     */
    private boolean onChangeTintColor(LiveData<ColorStateList> evvaVikViewModelTintColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 4, bit 0x10: iconTint, the image tint of settingsButton.
     */
    private boolean onChangeTextColor(LiveData<ColorStateList> evvaVikViewModelTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 0, bit 0x1: playIcon, the drawable shown in seekBarInfoIcon.
     */
    private boolean onChangeBackground(LiveData<Drawable> evvaVikViewModelBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 11, bit 0x800: playNextEnabled, the checked state of rightText.
     */
    private boolean onChangeEnabled(LiveData<Boolean> evvaVikViewModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 2, bit 0x4: playable, which sets rightText's visibility.
     */
    private boolean onChangeChecked(LiveData<Boolean> remoteStatePlayNextChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 12, bit 0x1000: playNextLabel, the text of rightText.
     */
    private boolean onChangeTitle(LiveData<String> evvaVikViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 7, bit 0x80: powerColor, the text color of rightTextBtn.
     */
    private boolean onChangeProgress(LiveData<Integer> remoteStatePower, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 3, bit 0x8: castLabel, the text of rightTextBtn.
     */
    private boolean onChangeSubtitle(LiveData<String> remoteStateSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 10, bit 0x400: castConnected, which enables rightText and seekBar and sets
     * settingsButton's click.
     */
    private boolean onChangeSelected(LiveData<Boolean> evvaVikViewModelSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 6, bit 0x40: selectedItem, which feeds centerImage and the title in centerText.
     */
    private boolean onChangeItem(LiveData<ContentItem> remoteStateItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 5, bit 0x20: timerActive, which sets settingsButton's visibility.
     */
    private boolean onChangeVisible(LiveData<Boolean> evvaVikViewModelVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 9, bit 0x200: castEnabled, which sets backButton's visibility.
     */
    private boolean onChangeFocused(LiveData<Boolean> remoteStatePlayingNext, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 8, bit 0x100: timerEndTime, the countdown in seekBarStatusText and its visibility.
     */
    private boolean onChangeDate(LiveData<Date> remoteStateCountdownTime, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 1 comes from evvaVikViewModel, not remoteState. Its bit 0x2 is part of volumeFlags,
     * not of the 0x17ffd group.
     */
    private boolean onChangePlayback(androidx.lifecycle.LiveData<NightlightDeviceState> remoteStatePlayback, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Every remoteState block in executeBindings includes bit 0x4000 in its mask, so all thirteen
     * of its LiveData are fetched again and re-registered. The field is written before the rebind
     * is requested, so the rebind reads the new object.
     */
    @Override
    public void setRemoteState(EvvaVikRemoteBottomSheet.ViewModelTranslator remoteState) {
        this.mRemoteState = remoteState;
        synchronized (this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Bit 0x8000 reaches only the volume block: field 1 is re-registered on the new view model's
     * device-state LiveData and the seek bar listener is pointed at it.
     */
    @Override
    public void setEvvaVikViewModel(EvvaVikRemoteViewModel evvaVikViewModel) {
        this.mEvvaVikViewModel = evvaVikViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    /**
     * Generic entry point keyed by BR ids. It returns false for any id other than remoteState and
     * evvaVikViewModel, and a value of the wrong type throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (com.lornerel.rest.BR.remoteState == variableId) {
            setRemoteState((EvvaVikRemoteBottomSheet.ViewModelTranslator) variable);
        }
        else if (com.lornerel.rest.BR.evvaVikViewModel == variableId) {
            setEvvaVikViewModel((EvvaVikRemoteViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Takes a snapshot of the dirty bits and clears them in one locked step, so a change that
     * arrives while views are updating sets fresh bits for another pass. Each value is computed
     * under the same mask that later guards its view update. The two masks must stay equal, or the
     * default null, false or 0 from a skipped block would be written to the view.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        EvvaVikRemoteBottomSheet.ViewModelTranslator remoteState = this.mRemoteState;
        EvvaVikRemoteViewModel evvaVikViewModel = this.mEvvaVikViewModel;
        // Stays null unless the view model block below builds or reuses a listener.
        SeekBarProgressListener seekListener = null;
        ColorStateList castTint;
        ContentItem selectedItem;
        boolean playable;
        String playNextLabel;
        boolean castConnected;
        boolean hasTimerEndTime;
        boolean playNextEnabled;
        boolean castEnabled;
        ColorStateList iconTint;
        int powerColor;
        String selectedTitle;
        String castLabel;
        boolean timerActive;
        Drawable playIcon;
        Date timerEndTime;

        // 0x17ffd covers fields 0 and 2 to 13, remoteState and full rebind. It leaves out field 1
        // and evvaVikViewModel, which are handled below.
        if ((dirtyFlags & 0x17ffdL) != 0L) {
            // Example: the playable LiveData changes, so dirtyFlags is 0x4. 0x4 & 0x17ffd is
            // nonzero, only the 0x14004 test passes, and further down only rightText's visibility
            // is updated.
            if ((dirtyFlags & 0x14001L) != 0L) {
                LiveData<Drawable> playIconData = null;
                if (remoteState != null) {
                    playIconData = remoteState.getPlayIcon(getRoot().getContext());
                }
                // Moves the field 0 observer to this LiveData, or drops it when remoteState is
                // null, so later value changes reach onChangeBackground.
                updateLiveDataRegistration(0, playIconData);
                playIcon = playIconData != null ? playIconData.getValue() : null;
            } else {
                playIcon = null;
            }
            if ((dirtyFlags & 0x14004L) != 0L) {
                LiveData<Boolean> playableData = null;
                if (remoteState != null) {
                    playableData = remoteState.getPlayable();
                }
                updateLiveDataRegistration(2, playableData);
                // safeUnbox turns a null Boolean into false, so a missing LiveData or unset value
                // binds as false.
                playable = ViewDataBinding.safeUnbox(playableData != null ? playableData.getValue() : null);
            } else {
                playable = false;
            }
            if ((dirtyFlags & 0x14008L) != 0L) {
                LiveData<String> castLabelData = null;
                if (remoteState != null) {
                    castLabelData = remoteState.getCastLabel(getRoot().getContext());
                }
                updateLiveDataRegistration(3, castLabelData);
                castLabel = castLabelData != null ? castLabelData.getValue() : null;
            } else {
                castLabel = null;
            }
            if ((dirtyFlags & 0x14010L) != 0L) {
                LiveData<ColorStateList> iconTintData = null;
                if (remoteState != null) {
                    iconTintData = remoteState.getIconTint(getRoot().getContext());
                }
                updateLiveDataRegistration(4, iconTintData);
                iconTint = iconTintData != null ? iconTintData.getValue() : null;
            } else {
                iconTint = null;
            }
            if ((dirtyFlags & 0x14020L) != 0L) {
                LiveData<Boolean> timerActiveData = null;
                if (remoteState != null) {
                    timerActiveData = remoteState.getTimerActive();
                }
                updateLiveDataRegistration(5, timerActiveData);
                timerActive = ViewDataBinding.safeUnbox(timerActiveData != null ? timerActiveData.getValue() : null);
            } else {
                timerActive = false;
            }
            if ((dirtyFlags & 0x14040L) != 0L) {
                LiveData<ContentItem> selectedItemData = null;
                if (remoteState != null) {
                    selectedItemData = remoteState.getSelectedItem();
                }
                updateLiveDataRegistration(6, selectedItemData);
                selectedItem = selectedItemData != null ? selectedItemData.getValue() : null;
                // A null LiveData value or a null item gives a null title.
                selectedTitle = selectedItem != null ? selectedItem.getTitle() : null;
            } else {
                selectedItem = null;
                selectedTitle = null;
            }
            if ((dirtyFlags & 0x14080L) != 0L) {
                LiveData<Integer> powerColorData = null;
                if (remoteState != null) {
                    powerColorData = remoteState.getPowerColor(getRoot().getContext());
                }
                updateLiveDataRegistration(7, powerColorData);
                // A missing color unboxes to 0, which setTextColor applies as fully transparent.
                powerColor = ViewDataBinding.safeUnbox(powerColorData != null ? powerColorData.getValue() : null);
            } else {
                powerColor = 0;
            }
            if ((dirtyFlags & 0x14100L) != 0L) {
                LiveData<Date> timerEndTimeData = null;
                if (remoteState != null) {
                    timerEndTimeData = remoteState.getTimerEndTime();
                }
                updateLiveDataRegistration(8, timerEndTimeData);
                timerEndTime = timerEndTimeData != null ? timerEndTimeData.getValue() : null;
                // Derived from the same value so that seekBarStatusText's visibility tracks
                // whether an end time is set.
                hasTimerEndTime = timerEndTime != null;
            } else {
                timerEndTime = null;
                hasTimerEndTime = false;
            }
            if ((dirtyFlags & 0x14200L) != 0L) {
                LiveData<Boolean> castEnabledData = null;
                if (remoteState != null) {
                    castEnabledData = remoteState.getCastEnabled();
                }
                updateLiveDataRegistration(9, castEnabledData);
                castEnabled = ViewDataBinding.safeUnbox(castEnabledData != null ? castEnabledData.getValue() : null);
            } else {
                castEnabled = false;
            }
            if ((dirtyFlags & 0x14400L) != 0L) {
                LiveData<Boolean> castConnectedData = null;
                if (remoteState != null) {
                    castConnectedData = remoteState.getCastConnected();
                }
                updateLiveDataRegistration(10, castConnectedData);
                castConnected = ViewDataBinding.safeUnbox(castConnectedData != null ? castConnectedData.getValue() : null);
            } else {
                castConnected = false;
            }
            if ((dirtyFlags & 0x14800L) != 0L) {
                LiveData<Boolean> playNextEnabledData = null;
                if (remoteState != null) {
                    playNextEnabledData = remoteState.getPlayNextEnabled();
                }
                updateLiveDataRegistration(11, playNextEnabledData);
                playNextEnabled = ViewDataBinding.safeUnbox(playNextEnabledData != null ? playNextEnabledData.getValue() : null);
            } else {
                playNextEnabled = false;
            }
            if ((dirtyFlags & 0x15000L) != 0L) {
                LiveData<String> playNextLabelData = null;
                if (remoteState != null) {
                    playNextLabelData = remoteState.getPlayNextLabel(getRoot().getContext());
                }
                updateLiveDataRegistration(12, playNextLabelData);
                playNextLabel = playNextLabelData != null ? playNextLabelData.getValue() : null;
            } else {
                playNextLabel = null;
            }
            if ((dirtyFlags & 0x16000L) != 0L) {
                LiveData<ColorStateList> castTintData = null;
                if (remoteState != null) {
                    castTintData = remoteState.getCastTint(getRoot().getContext());
                }
                updateLiveDataRegistration(13, castTintData);
                castTint = castTintData != null ? castTintData.getValue() : null;
            } else {
                castTint = null;
            }
        } else {
            // With no bit of 0x17ffd set, every view update that reads these values is skipped
            // further down, so these defaults are never written to a view.
            castTint = null;
            playNextLabel = null;
            timerEndTime = null;
            playIcon = null;
            castLabel = null;
            selectedTitle = null;
            selectedItem = null;
            iconTint = null;
            castConnected = false;
            playNextEnabled = false;
            castEnabled = false;
            powerColor = 0;
            playable = false;
            timerActive = false;
            hasTimerEndTime = false;
        }
        // 0x18002 is field 1, evvaVikViewModel or full rebind. The volume is recomputed when any
        // of them changes.
        long volumeFlags = dirtyFlags & 0x18002L;
        int volume;
        if (volumeFlags != 0L) {
            LiveData deviceStateData = null;
            if (evvaVikViewModel != null) {
                deviceStateData = evvaVikViewModel.getDeviceStateData();
            }
            // Registers field 1 on the view model's device-state LiveData, so a new device state
            // sets bit 0x2 and reruns only this block and setProgress.
            updateLiveDataRegistration(1, deviceStateData);
            NightlightDeviceState deviceState = null;
            if (deviceStateData != null) {
                deviceState = (NightlightDeviceState) deviceStateData.getValue();
            }
            // Volume falls back to 0 when there is no view model, no LiveData, or no current
            // state.
            volume = ViewDataBinding.safeUnbox(deviceState != null ? deviceState.getVolume() : 0);
            // The listener is rebuilt only for a new view model or a full rebind. Example:
            // dirtyFlags 0x2 gives volumeFlags 0x2 but fails this test, while 0x8000 passes both,
            // so device-state updates reset progress without touching the listener.
            if ((dirtyFlags & 0x18000L) != 0L && evvaVikViewModel != null) {
                SeekBarProgressListener listener = mSeekListener;
                if (listener == null) {
                    listener = new SeekBarProgressListener();
                    mSeekListener = listener;
                }
                seekListener = listener.withPresenter(evvaVikViewModel);
            }
        } else {
            volume = 0;
        }
        // The click listeners are fixed objects that read mRemoteState at click time. They are
        // attached only on a full rebind and keep working after remoteState is replaced.
        if ((dirtyFlags & 0x10000L) != 0L) {
            this.backButton.setOnClickListener(mMuteClickListener);
            this.rightText.setOnClickListener(mStopClickListener);
            this.seekBarInfoIcon.setOnClickListener(mTogglePlaybackClickListener);
            this.seekBarStatusText.setOnClickListener(mPreviousClickListener);
        }
        if ((dirtyFlags & 0x16000L) != 0L) {
            // api target 21
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                this.backButton.setImageTintList(castTint);
            }
        }
        if ((dirtyFlags & 0x14200L) != 0L) {
            ViewUtilsKt.setVisibleOrInvisible(this.backButton, castEnabled);
        }
        if ((dirtyFlags & 0x14040L) != 0L) {
            // centerImage gets the whole selected item, possibly null, while centerText gets only
            // its title.
            ContentBindingsKt.bindHalfMoonImage(this.centerImage, selectedItem);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.centerText, selectedTitle);
        }
        if ((dirtyFlags & 0x14800L) != 0L) {
            this.rightText.setChecked(playNextEnabled);
        }
        if ((dirtyFlags & 0x14400L) != 0L) {
            // castConnected enables three controls at once, including the seek bar and
            // settingsButton's timer-picker callback.
            this.rightText.setEnabled(castConnected);
            this.seekBar.setEnabled(castConnected);
            // The adapter sets the listener first and then the clickable flag from castConnected,
            // since setOnClickListener alone would make the button clickable again.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.settingsButton, mPlayClickListener, castConnected);
        }
        if ((dirtyFlags & 0x15000L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rightText, playNextLabel);
        }
        if ((dirtyFlags & 0x14004L) != 0L) {
            ViewUtilsKt.setVisibleOrInvisible(this.rightText, playable);
        }
        if ((dirtyFlags & 0x14008L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rightTextBtn, castLabel);
        }
        if ((dirtyFlags & 0x14080L) != 0L) {
            this.rightTextBtn.setTextColor(powerColor);
        }
        // With a null evvaVikViewModel, seekListener stays null here and any earlier listener is
        // removed.
        if ((dirtyFlags & 0x18000L) != 0L) {
            // The same reused instance is set again after each view model change, now pointing at
            // the new presenter.
            this.seekBar.setOnProgressChangeListener(seekListener);
        }
        if (volumeFlags != 0L) {
            this.seekBar.setProgress(volume);
        }
        if ((dirtyFlags & 0x14001L) != 0L) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.seekBarInfoIcon, playIcon);
        }
        if ((dirtyFlags & 0x14100L) != 0L) {
            // showCountdown receives the raw end time, null included, and the visibility is set
            // right after from hasTimerEndTime.
            CountdownTimerViews.showCountdown(this.seekBarStatusText, timerEndTime);
            ViewUtilsKt.setVisibleOrInvisible(this.seekBarStatusText, hasTimerEndTime);
        }
        if ((dirtyFlags & 0x14010L) != 0L) {
            // api target 21
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                this.settingsButton.setImageTintList(iconTint);
            }
        }
        if ((dirtyFlags & 0x14020L) != 0L) {
            ViewUtilsKt.setVisibleOrInvisible(this.settingsButton, timerActive);
        }
    }

    /**
     * Called by the generated OnClickListener objects with the source id given at construction.
     * mRemoteState is read into a local once per click, and when it is null the click is dropped
     * and nothing else runs.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                    EvvaVikRemoteBottomSheet.ViewModelTranslator remoteStateLocalRemoteState = mRemoteState;
                    if (remoteStateLocalRemoteState != null) {
                        remoteStateLocalRemoteState.showTimerPicker();
                        return;
                    }
                }
                break;
            case 2: {
                    EvvaVikRemoteBottomSheet.ViewModelTranslator remoteStateLocalRemoteState = mRemoteState;
                    if (remoteStateLocalRemoteState != null) {
                        remoteStateLocalRemoteState.showCancelTimerDialog();
                        return;
                    }
                }
                break;
            case 3: {
                    EvvaVikRemoteBottomSheet.ViewModelTranslator remoteStateLocalRemoteState = mRemoteState;
                    if (remoteStateLocalRemoteState != null) {
                        remoteStateLocalRemoteState.togglePlayback();
                        return;
                    }
                }
                break;
            case 4: {
                    EvvaVikRemoteBottomSheet.ViewModelTranslator remoteStateLocalRemoteState = mRemoteState;
                    if (remoteStateLocalRemoteState != null) {
                        remoteStateLocalRemoteState.showCastDevices(true);
                        return;
                    }
                }
                break;
            case 5: {
                    EvvaVikRemoteBottomSheet.ViewModelTranslator remoteStateLocalRemoteState = mRemoteState;
                    if (remoteStateLocalRemoteState != null) {
                        remoteStateLocalRemoteState.togglePlayNext();
                        return;
                    }
                }
                break;
            }
    }

    /**
     * True while any dirty bit is set, including the full-rebind bit left by invalidateAll until
     * executeBindings clears it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigns rather than ORs: 0x10000 alone is enough because every mask in executeBindings
     * includes it, so any bits set earlier add nothing.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10000L;
        }
        requestRebind();
    }
}
