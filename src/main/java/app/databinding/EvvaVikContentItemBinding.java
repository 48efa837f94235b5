/*
 * Binds a row with title, subtitle, switch, icon and action-text views to a callbacks object and
 * two listeners. Each setter stores its variable, sets a dirty bit and requests a rebind. LiveData
 * change callbacks set bits in the same way. executeBindings takes a snapshot of the bits under
 * the lock and clears them. It then reads callbacks.getViewModel() LiveData and
 * callbacks.getVisible() only for the bits that are set, re-registers those observers and writes
 * to the views. Bit 0x40 marks a full rebind and appears in every mask, so invalidateAll refreshes
 * every view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.evvavik.viewmodel.EvvaVikRemoteViewModel;
import app.ui.adapters.ViewUtilsKt;
import app.binding.ContentBindingsKt;
import co.vallenor.rest.domain.model.SoundContent2;
import com.lornerel.rest.feature.contentLibrary.EvvaVikContentItemFragment;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class EvvaVikContentItemBinding extends SleepSoundChooserBinding  {

  /**
   * There are no included layouts and no id-only views, so mapBindings finds only the views tagged
   * in the layout.
   */
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = null;

  /**
   * Bits: 0x1 play-next info, 0x2 media playing, 0x4 visible, 0x8 checked-change listener, 0x10
   * click listener, 0x20 callbacks, 0x40 full rebind. The value starts at -1, so every bit counts
   * as dirty until the constructor's invalidateAll narrows it to 0x40. All access goes through
   * synchronized(this).
   */
  private long dirtyFlags = -1L;

  private final ConstraintLayout rootLayout;

  public EvvaVikContentItemBinding(DataBindingComponent bindingComponent, View root) {
    // Collects the six tagged views, indices 0 to 5, into an array for the private constructor.
    // Index 0 is the root layout.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
  }

  private EvvaVikContentItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The three local field slots match the LiveData registration ids 0, 1 and 2 that
    // onFieldChange dispatches on.
    super(bindingComponent, root, 3
        , (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[1]
        , (SwitchCompat) bindings[2], (AppCompatImageView) bindings[4]
        , (AppCompatTextView) bindings[5]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clearing each tag removes the marker mapBindings used to find the view, leaving the tag free
    // for other use.
    this.rootLayout.setTag((Object)null);
    this.titleText.setTag((Object)null);
    this.subtitleText.setTag((Object)null);
    this.toggleSwitch.setTag((Object)null);
    this.iconImage.setTag((Object)null);
    this.actionText.setTag((Object)null);
    this.setRootTag(root);
    // Schedules the first pass with only bit 0x40 set, so all views get written once.
    this.invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Routes a LiveData change to the handler for its registration id: 0 play-next info, 1 media
    // playing, 2 visible. An unknown id returns false, so no rebind follows.
    switch (localFieldId) {
      case 0 :
        return this.onChangePlayNextInfo((LiveData<EvvaVikRemoteViewModel.PlayNextInfo>) object, fieldId);
      case 1 :
        return this.onChangeMediaPlaying((LiveData<Boolean>) object, fieldId);
      case 2 :
        return this.onChangeVisible((LiveData<Boolean>) object, fieldId);
    }
    return false;
  }

  private boolean onChangePlayNextInfo(LiveData<EvvaVikRemoteViewModel.PlayNextInfo> Object, int fieldId) {
    // Only fieldId 0, a change of the whole value, marks the bit. Any other id returns false and
    // leaves dirtyFlags untouched.
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeMediaPlaying(LiveData<Boolean> Object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeVisible(LiveData<Boolean> Object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setClickListener(View.OnClickListener Listener) {
    // Bit 0x10 makes the next pass reattach this listener to both iconImage and actionText through
    // mask 0x50.
    this.clickListener = Listener;
    synchronized(this) {
      this.dirtyFlags |= 0x10L;
    }
    this.notifyPropertyChanged(22);
    super.requestRebind();
  }

  @Override
  public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener Listener) {
    // Bit 0x8 makes the next pass reattach this listener to toggleSwitch through mask 0x48.
    this.checkedChangeListener = Listener;
    synchronized(this) {
      this.dirtyFlags |= 0x8L;
    }
    this.notifyPropertyChanged(23);
    super.requestRebind();
  }

  @Override
  public void setCallbacks(EvvaVikContentItemFragment.ViewModelBinding ViewModelBinding) {
    // Bit 0x20 is in masks 0x61, 0x62 and 0x64. A new callbacks object therefore re-reads and
    // re-registers all three LiveData values.
    this.callbacks = ViewModelBinding;
    synchronized(this) {
      this.dirtyFlags |= 0x20L;
    }
    this.notifyPropertyChanged(27);
    super.requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any unprocessed bit, including the initial -1, counts as pending.
      if (this.dirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This assignment replaces the bits instead of OR-ing into them. 0x40 alone suffices because
      // every mask in executeBindings contains it.
      this.dirtyFlags = 0x40L;
    }
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
      // A variable id this layout does not declare is ignored and reported with false.
      boolean variableSet = true;
      if (com.lornerel.rest.BR.clickListener == variableId) {
          setClickListener((View.OnClickListener) variable);
      }
      else if (com.lornerel.rest.BR.checkedChangeListener == variableId) {
          setCheckedChangeListener((CompoundButton.OnCheckedChangeListener) variable);
      }
      else if (com.lornerel.rest.BR.callbacks == variableId) {
          setCallbacks((EvvaVikContentItemFragment.ViewModelBinding) variable);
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
      // The bits are read and cleared in one locked step. A change that arrives during the pass
      // then sets fresh bits and causes another pass, instead of being lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    LiveData<EvvaVikRemoteViewModel.PlayNextInfo> callbacksGetViewModelgetPlayNextInfo = null;
    LiveData<Boolean> callbacksGetViewModelgetMediaPlaying = null;
    LiveData<Boolean> callbacksVisible = null;
    EvvaVikRemoteViewModel.PlayNextInfo callbacksGetViewModelgetPlayNextInfoGetValue = null;
    boolean callbacksVisibleGetValue = false;
    CompoundButton.OnCheckedChangeListener checkedChangeListener = this.checkedChangeListener;
    EvvaVikRemoteViewModel callbacksGetViewModel = null;
    View.OnClickListener clickListener = this.clickListener;
    EvvaVikContentItemFragment.ViewModelBinding callbacks = this.callbacks;
    String callbacksGetViewModelgetPlayNextInfoGetValueSoundTitle = null;
    boolean callbacksGetViewModelgetMediaPlayingGetValue = false;
    Boolean callbacksGetViewModelgetPlayNextInfoGetValueEnabled = null;
    boolean callbacksGetViewModelgetPlayNextInfoGetValueToggleSwitchSetCheckedDynamic = false;
    SoundContent2 callbacksGetViewModelgetPlayNextInfoGetValueGetSound = null;

    // 0x67 covers 0x1, 0x2, 0x4, 0x20 and 0x40, which are all the bits that need a LiveData read.
    // Changes to the listeners alone (0x8, 0x10) skip this block.
    if ((dirtyFlags & 0x67L) != 0) {


        // Mask 0x63 covers both view-model LiveData values, so the view model is fetched once here
        // for both.
        if ((dirtyFlags & 0x63L) != 0) {

            if (callbacks != null) {
              // read callbacks.getViewModel()
              callbacksGetViewModel = callbacks.getViewModel();
            }


            if ((dirtyFlags & 0x61L) != 0) {

                if (callbacksGetViewModel != null) {
                  // read callbacks.getViewModel().getPlayNextInfo()
                  callbacksGetViewModelgetPlayNextInfo = callbacksGetViewModel.getPlayNextInfo();
                }
                // Registration happens even when the LiveData is null, which drops any earlier
                // observer on id 0. Later value changes arrive through onChangePlayNextInfo.
                updateLiveDataRegistration(0, callbacksGetViewModelgetPlayNextInfo);


                if (callbacksGetViewModelgetPlayNextInfo != null) {
                  // read callbacks.getViewModel().getPlayNextInfo().getValue()
                  callbacksGetViewModelgetPlayNextInfoGetValue = callbacksGetViewModelgetPlayNextInfo.getValue();
                }


                // Each step is null-checked. With no callbacks, no view model or no value yet, the
                // sound, its title and enabled all stay null.
                if (callbacksGetViewModelgetPlayNextInfoGetValue != null) {
                  // read callbacks.getViewModel().getPlayNextInfo().getValue().sound
                  callbacksGetViewModelgetPlayNextInfoGetValueGetSound = callbacksGetViewModelgetPlayNextInfoGetValue.getSound();
                  // read callbacks.getViewModel().getPlayNextInfo().getValue().enabled
                  callbacksGetViewModelgetPlayNextInfoGetValueEnabled = callbacksGetViewModelgetPlayNextInfoGetValue.getEnabled();
                }

                if (callbacksGetViewModelgetPlayNextInfoGetValueGetSound != null) {
                  // read callbacks.getViewModel().getPlayNextInfo().getValue().sound.title
                  callbacksGetViewModelgetPlayNextInfoGetValueSoundTitle = callbacksGetViewModelgetPlayNextInfoGetValueGetSound.getTitle();
                }
                // safeUnbox turns a null enabled into false, so the switch shows unchecked when no
                // info is available.
                callbacksGetViewModelgetPlayNextInfoGetValueToggleSwitchSetCheckedDynamic = ViewDataBinding.safeUnbox(callbacksGetViewModelgetPlayNextInfoGetValueEnabled);
            }


            if ((dirtyFlags & 0x62L) != 0) {

                if (callbacksGetViewModel != null) {
                  // read callbacks.getViewModel().getMediaPlaying()
                  callbacksGetViewModelgetMediaPlaying = callbacksGetViewModel.getMediaPlaying();
                }
                updateLiveDataRegistration(1, callbacksGetViewModelgetMediaPlaying);


                // read callbacks.getViewModel().getMediaPlaying().getValue()
                callbacksGetViewModelgetMediaPlayingGetValue = ViewDataBinding.safeUnbox(callbacksGetViewModelgetMediaPlaying != null ? callbacksGetViewModelgetMediaPlaying.getValue() : null);
            }
        }
        if ((dirtyFlags & 0x64L) != 0) {

            if (callbacks != null) {
              // read callbacks.getVisible()
              callbacksVisible = callbacks.getVisible();
            }
            // Visibility comes from callbacks itself, not from its view model, so it does not
            // depend on getViewModel returning non-null.
            updateLiveDataRegistration(2, callbacksVisible);


            // read callbacks.getVisible().getValue()
            callbacksVisibleGetValue = ViewDataBinding.safeUnbox(callbacksVisible != null ? callbacksVisible.getValue() : null);
        }
    }

    if ((dirtyFlags & 0x64L) != 0) {

        // With no callbacks, or no visible value yet, setVisibleOrGone receives false for the
        // whole row.
        ViewUtilsKt.setVisibleOrGone(this.rootLayout, callbacksVisibleGetValue);
    }
    // Example: a media-playing change sets 0x2. Since 0x2 & 0x62 is nonzero, the five views are
    // re-enabled or disabled. Since 0x2 & 0x61 is zero, the switch, icon and text keep their
    // current values.
    if ((dirtyFlags & 0x62L) != 0) {

        this.titleText.setEnabled(callbacksGetViewModelgetMediaPlayingGetValue);
        this.subtitleText.setEnabled(callbacksGetViewModelgetMediaPlayingGetValue);
        this.toggleSwitch.setEnabled(callbacksGetViewModelgetMediaPlayingGetValue);
        this.iconImage.setEnabled(callbacksGetViewModelgetMediaPlayingGetValue);
        this.actionText.setEnabled(callbacksGetViewModelgetMediaPlayingGetValue);
    }
    if ((dirtyFlags & 0x61L) != 0) {

        // The switch state, icon and action text all come from the same PlayNextInfo snapshot.
        // When that snapshot is null, the icon gets a null sound and the text a null title.
        androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.toggleSwitch, callbacksGetViewModelgetPlayNextInfoGetValueToggleSwitchSetCheckedDynamic);
        ContentBindingsKt.bindZalteLioImage(this.iconImage, callbacksGetViewModelgetPlayNextInfoGetValueGetSound);
        TextViewBindingAdapter.setText(this.actionText, callbacksGetViewModelgetPlayNextInfoGetValueSoundTitle);
    }
    if ((dirtyFlags & 0x48L) != 0) {

        // The listener is reattached only when 0x8 or 0x40 is set. A null listener is passed on as
        // is.
        com.lornerel.rest.util.StandardBindingAdaptersKt.setOnCheckedChangeListener(this.toggleSwitch, checkedChangeListener);
    }
    if ((dirtyFlags & 0x50L) != 0) {

        // iconImage and actionText share one click listener, so a click on either goes to the same
        // handler.
        this.iconImage.setOnClickListener(clickListener);
        this.actionText.setOnClickListener(clickListener);
    }
  }
}
