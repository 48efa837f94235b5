/*
 * Turns the content-item layout into a live binding that keeps two included mini-player views in
 * step with a MiniPlayerViewModel and a MiniPlayerTranslatorNoSRSupport. Each setter records its
 * change as a bit in mDirtyFlags and requests a rebind; when executeBindings later runs, those
 * bits choose which views are updated. The translator's currentlyPlaying LiveData is observed
 * through slot 2, so each new value sets its bit again and hides or shows the legacy sheet. The
 * lifecycle owner, invalidation and pending-binding checks are all forwarded to both included
 * bindings so they refresh together with this one.
 */
package com.lornerel.rest.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.vallenor.widgets.util.StandardBindingAdaptersKt;

import com.lornerel.rest.R;
import com.lornerel.rest.base.viewModel.DeviceRemote;
import com.lornerel.rest.feature.remote.viewModel.MiniPlayerTranslatorNoSRSupport;
import com.lornerel.rest.feature.remote.viewModel.MiniPlayerViewModel;

public class ActivityContentItemBindingImpl extends ActivityContentItemBinding {

  /**
   * Describes the 16-slot array that mapBindings fills: slot 0 is the root, slots 1 and 2 hold the
   * included view_mini_player_riot and view_mini_player_revised bindings placed inside the root,
   * and sViewsWithIds assigns slots 3 to 15 to views found by id.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(16);
    sIncludes.setIncludes(0, 
        new String[] {"view_mini_player_riot", "view_mini_player_revised"},
        new int[] {1, 2},
        new int[] {com.lornerel.rest.R.layout.view_mini_player_riot, com.lornerel.rest.R.layout.view_mini_player_revised});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.coordinatorLayout, 3);
    sViewsWithIds.put(R.id.appBarLayout, 4);
    sViewsWithIds.put(R.id.collapsingToolbarLayout, 5);
    sViewsWithIds.put(R.id.toolbarContent, 6);
    sViewsWithIds.put(R.id.itemImageView, 7);
    sViewsWithIds.put(R.id.premiumBadgeSubscriber, 8);
    sViewsWithIds.put(R.id.toolbar, 9);
    sViewsWithIds.put(R.id.playButton, 10);
    sViewsWithIds.put(R.id.fragmentContainer, 11);
    sViewsWithIds.put(R.id.previewButton, 12);
    sViewsWithIds.put(R.id.routineButton, 13);
    sViewsWithIds.put(R.id.startTrialButton, 14);
    sViewsWithIds.put(R.id.overlayImageView, 15);
  }
  /**
   * The root LinearLayout from slot 0, kept so that its tag can be cleared.
   */
  @NonNull
  private final LinearLayout mboundView0;

  public ActivityContentItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the inflated tree once and returns the views and included bindings by
    // slot; the private constructor then casts each slot to the base class's field type.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private ActivityContentItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count of 3 matches the three observed slots handled in onFieldChange: 0 for
    // the legacy sheet, 1 for the riot sheet, 2 for the currentlyPlaying LiveData.
    super(bindingComponent, root, 3
      , (com.google.android.material.appbar.AppBarLayout) bindings[4]
      , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[5]
      , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[3]
      , (android.widget.FrameLayout) bindings[11]
      , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
      , (com.lornerel.rest.databinding.ViewMiniPlayerRiotBinding) bindings[1]
      , (com.lornerel.rest.databinding.ViewMiniPlayerRevisedBinding) bindings[2]
      , (android.widget.ImageView) bindings[15]
      , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[10]
      , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
      , (androidx.appcompat.widget.AppCompatButton) bindings[12]
      , (androidx.appcompat.widget.AppCompatButton) bindings[13]
      , (androidx.appcompat.widget.AppCompatButton) bindings[14]
      , (androidx.appcompat.widget.Toolbar) bindings[9]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
      );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the tag that mapBindings used to find this view; setRootTag then attaches this
    // binding to the root view.
    this.mboundView0.setTag(null);
    // Registers this binding as the parent of each included binding, so their changes reach
    // onFieldChange here.
    setContainedBinding(this.miniPlayerBottomSheet);
    setContainedBinding(this.miniPlayerBottomSheetLegacy);
    setRootTag(root);
    // Forces one full pass so every bound view is filled before it is first shown.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x40 is the full-refresh bit, and every mask in executeBindings includes it, so the next
        // pass runs every branch. Plain assignment is enough because a full refresh already covers
        // any other pending bit.
        mDirtyFlags = 0x40L;
    }
    miniPlayerBottomSheet.invalidateAll();
    miniPlayerBottomSheetLegacy.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Pending while this binding has any dirty bit, or while either included binding has its own
    // work queued.
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (miniPlayerBottomSheet.hasPendingBindings()) {
        return true;
    }
    if (miniPlayerBottomSheetLegacy.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (15 == variableId) {
      setMiniPlayerViewModel((com.lornerel.rest.feature.remote.viewModel.MiniPlayerViewModel) variable);
    }
    else if (2 == variableId) {
      setDeviceRemote((com.lornerel.rest.base.viewModel.DeviceRemote) variable);
    }
    else if (13 == variableId) {
      setMiniPlayerTranslatorLegacy((com.lornerel.rest.feature.remote.viewModel.MiniPlayerTranslatorNoSRSupport) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setMiniPlayerViewModel(@Nullable MiniPlayerViewModel MiniPlayerViewModel) {
    this.mMiniPlayerViewModel = MiniPlayerViewModel;
    synchronized(this) {
      // Bit 0x8 selects pushing the view model into the riot sheet; notifyPropertyChanged then
      // tells observers of this binding that the variable changed.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(15);
    super.requestRebind();
  }
  public void setDeviceRemote(@Nullable DeviceRemote DeviceRemote) {
    // Only stored: executeBindings never reads mDeviceRemote, so no dirty bit is set and no rebind
    // is requested here.
    this.mDeviceRemote = DeviceRemote;
  }
  public void setMiniPlayerTranslatorLegacy(@Nullable MiniPlayerTranslatorNoSRSupport MiniPlayerTranslatorLegacy) {
    this.mMiniPlayerTranslatorLegacy = MiniPlayerTranslatorLegacy;
    synchronized(this) {
      // Bit 0x20 both pushes the translator into the legacy sheet again and re-reads its
      // currentlyPlaying LiveData, because the LiveData of the previous object no longer applies.
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    // Forwarded so the LiveData used inside the included sheets is observed under the same owner
    // as here; LiveData registered in a binding delivers updates only once an owner is set.
    super.setLifecycleOwner(lifecycleOwner);
    miniPlayerBottomSheet.setLifecycleOwner(lifecycleOwner);
    miniPlayerBottomSheetLegacy.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Routes each observed slot to its handler. It returns true only when a dirty bit was set,
    // which is what makes the library request a rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeMiniPlayerBottomSheetLegacy((com.lornerel.rest.databinding.ViewMiniPlayerRevisedBinding) object, fieldId);
      case 1 :
        return onChangeMiniPlayerBottomSheet((com.lornerel.rest.databinding.ViewMiniPlayerRiotBinding) object, fieldId);
      case 2 :
        return onChangeMiniPlayerTranslatorLegacyCurrentlyPlaying((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeMiniPlayerBottomSheetLegacy(com.lornerel.rest.databinding.ViewMiniPlayerRevisedBinding MiniPlayerBottomSheetLegacy, int fieldId) {
    // Field id 0 means the whole object changed rather than one property; only that case sets a
    // bit.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeMiniPlayerBottomSheet(com.lornerel.rest.databinding.ViewMiniPlayerRiotBinding MiniPlayerBottomSheet, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeMiniPlayerTranslatorLegacyCurrentlyPlaying(androidx.lifecycle.LiveData<java.lang.Boolean> MiniPlayerTranslatorLegacyCurrentlyPlaying, int fieldId) {
    // Each new value of currentlyPlaying arrives here; bit 0x4 makes the next pass re-read it and
    // update the legacy sheet's visibility.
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
    synchronized(this) {
      // Flags are read and cleared under the lock, so a setter that runs during this pass sets
      // bits for the next pass instead of having them wiped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Defaults to false, so the legacy sheet ends up gone when there is no translator, no
    // LiveData, or a null value.
    java.lang.Boolean miniPlayerTranslatorLegacyCurrentlyPlayingJavaLangObjectNull = false;
    com.lornerel.rest.feature.remote.viewModel.MiniPlayerViewModel miniPlayerViewModel = mMiniPlayerViewModel;
    com.lornerel.rest.feature.remote.viewModel.MiniPlayerTranslatorNoSRSupport miniPlayerTranslatorLegacy = mMiniPlayerTranslatorLegacy;
    androidx.lifecycle.LiveData<java.lang.Boolean> miniPlayerTranslatorLegacyCurrentlyPlaying = null;

    if ((dirtyFlags & 0x6eL) != 0) {


      // Mask 0x64 covers a full refresh, a new translator and a new LiveData value. Example: after
      // only setMiniPlayerTranslatorLegacy the flags are 0x20. Since 0x20 & 0x64 is nonzero, this
      // block runs; since 0x20 & 0x48 is zero, the view model is not pushed again.
      if ((dirtyFlags & 0x64L) != 0) {

        if (miniPlayerTranslatorLegacy != null) {
          // read miniPlayerTranslatorLegacy.currentlyPlaying
          miniPlayerTranslatorLegacyCurrentlyPlaying = miniPlayerTranslatorLegacy.getCurrentlyPlaying();
        }
        // Moves the slot-2 observer onto the current LiveData, or drops it when null, so values
        // from a replaced translator stop arriving.
        updateLiveDataRegistration(2, miniPlayerTranslatorLegacyCurrentlyPlaying);


        if (miniPlayerTranslatorLegacyCurrentlyPlaying != null) {
          // read miniPlayerTranslatorLegacy.currentlyPlaying.getValue()
          miniPlayerTranslatorLegacyCurrentlyPlayingJavaLangObjectNull = miniPlayerTranslatorLegacyCurrentlyPlaying.getValue();
        }
      }
    }
    if ((dirtyFlags & 0x48L) != 0) {

      this.miniPlayerBottomSheet.setVm(miniPlayerViewModel);
    }
    if ((dirtyFlags & 0x60L) != 0) {

      this.miniPlayerBottomSheetLegacy.setTranslator(miniPlayerTranslatorLegacy);
    }
    if ((dirtyFlags & 0x64L) != 0) {

      // safeUnbox turns a null Boolean into false before bindVisibleOrGone applies the value to
      // the legacy sheet's root.
      StandardBindingAdaptersKt.bindVisibleOrGone(this.miniPlayerBottomSheetLegacy.getRoot(), androidx.databinding.ViewDataBinding.safeUnbox(miniPlayerTranslatorLegacyCurrentlyPlayingJavaLangObjectNull));
    }
    // The included bindings run after their variables were set above, so setVm and setTranslator
    // take effect in this same pass.
    executeBindingsOn(miniPlayerBottomSheet);
    executeBindingsOn(miniPlayerBottomSheetLegacy);
  }
  // Bit mask of bindings that still need to be applied
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
