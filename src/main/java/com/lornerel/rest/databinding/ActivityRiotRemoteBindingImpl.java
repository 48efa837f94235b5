/*
 * Binds the riot remote activity layout: the constructor maps nine view slots, wires two included
 * layouts as child bindings, then invalidates everything so the first pass applies all values. The
 * two setters store a variable, set its dirty bit and request a rebind, while change notifications
 * from the children set bits 0x1 and 0x2. executeBindings takes and clears the dirty mask under a
 * lock, pushes the message-center flag to the bottom navigation and the view model to the mini
 * player only when their bits or the everything bit are set, then runs the children's pending
 * bindings. invalidateAll, hasPendingBindings and setLifecycleOwner each also reach into both
 * included bindings.
 */
package com.lornerel.rest.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.viewModel.MiniPlayerViewModel;

public class ActivityRiotRemoteBindingImpl extends ActivityRiotRemoteBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Nine slots match the size passed to mapBindings and the indexes 0 to 8 read in the private
    // constructor.
    sIncludes = new ViewDataBinding.IncludedLayouts(9);
    // The mini player layout is included inside the view in slot 0 and its binding lands in slot
    // 6; the toolbar layout below sits inside slot 1 and lands in slot 5.
    sIncludes.setIncludes(0, 
            new String[] {"view_mini_player_riot"},
            new int[] {6},
            new int[] {R.layout.view_mini_player_riot});
    sIncludes.setIncludes(1, 
            new String[] {"include_riot_toolbar"},
            new int[] {5},
            new int[] {R.layout.include_riot_toolbar});
    // These views are found by resource id rather than by binding tag and are stored in slots 4, 7
    // and 8.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ratingViewInclude, 4);
    sViewsWithIds.put(R.id.fragmentContainer, 7);
    sViewsWithIds.put(R.id.overlayImageView, 8);
  }

  /**
   * Slot 2 view with no public field; kept here only so its tag can be cleared.
   */
  @NonNull
  private final FrameLayout mboundView2;

  // bits: 0x1 toolbarInclude, 0x2 miniPlayerBottomSheet, 0x4 showMessageCenter,
  // 0x8 miniPlayerVM, 0x10 everything
  private long mDirtyFlags = -1L;

  public ActivityRiotRemoteBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings walks the root view and fills an array of nine entries, one per slot, which the
    // private constructor then casts into the typed fields.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ActivityRiotRemoteBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The local field count of 2 matches the two ids handled in onFieldChange: 0 for the toolbar
    // include and 1 for the mini player. Slot 4 is bound through PromptRatingViewBinding only when
    // a view was mapped there, otherwise null is passed.
    super(bindingComponent, root, 2
        , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[3]
        , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1]
        , (android.widget.FrameLayout) bindings[7]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (com.lornerel.rest.databinding.ViewMiniPlayerRiotBinding) bindings[6]
        , (android.widget.ImageView) bindings[8]
        , bindings[4] != null ? PromptRatingViewBinding.bind((android.view.View) bindings[4]) : null
        , (app.databinding.ToolbarBinding) bindings[5]
        );
    // Clears the tags that mapping used to find these views, leaving their tags free for other
    // use.
    this.bottomNavigationView.setTag(null);
    this.coordinatorLayout.setTag(null);
    this.frameLayout.setTag(null);
    this.mboundView2 = (android.widget.FrameLayout) bindings[2];
    this.mboundView2.setTag(null);
    // Registers both included bindings as children of this one so their rebinds follow this
    // binding.
    setContainedBinding(this.miniPlayerBottomSheet);
    setContainedBinding(this.toolbarInclude);
    setRootTag(root);
    // Sets the everything bit so the first executeBindings applies both variables even though
    // neither has been set yet.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces any earlier bits with 0x10 alone, which every check in executeBindings accepts.
        mDirtyFlags = 0x10L;
    }
    toolbarInclude.invalidateAll();
    miniPlayerBottomSheet.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Own dirty bits are checked first under the lock; the children are asked only when this
        // binding has nothing pending.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (toolbarInclude.hasPendingBindings()) {
        return true;
    }
    if (miniPlayerBottomSheet.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Maps a variable id to its setter, 25 for showMessageCenter and 14 for miniPlayerVM, and
    // returns false for any other id so the caller knows it was ignored.
    if (25 == variableId) {
      setShowMessageCenter((boolean) variable);
    }
    else if (14 == variableId) {
      setMiniPlayerVM((com.lornerel.rest.feature.remote.viewModel.MiniPlayerViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setShowMessageCenter(boolean ShowMessageCenter) {
    this.mShowMessageCenter = ShowMessageCenter;
    // Store, flag, notify and request in that order, so the rebind that follows sees both the new
    // value and its 0x4 bit.
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    // Tells observers of this binding that the variable with id 25 changed.
    notifyPropertyChanged(25);
    super.requestRebind();
  }

  @Override
  public void setMiniPlayerVM(@Nullable MiniPlayerViewModel MiniPlayerVM) {
    this.mMiniPlayerVM = MiniPlayerVM;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(14);
    // Schedules a rebind rather than running one, so several setter calls in a row are applied in
    // one pass.
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // Passes the same owner to both included bindings so their lifecycle-aware values follow the
    // activity as well.
    super.setLifecycleOwner(lifecycleOwner);
    toolbarInclude.setLifecycleOwner(lifecycleOwner);
    miniPlayerBottomSheet.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field ids 0 and 1 match the slot order given to the base constructor's count; any
    // other id is reported as not handled.
    switch (localFieldId) {
      case 0 :
        return onChangeToolbarInclude((app.databinding.ToolbarBinding) object, fieldId);
      case 1 :
        return onChangeMiniPlayerBottomSheet((com.lornerel.rest.databinding.ViewMiniPlayerRiotBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeToolbarInclude(app.databinding.ToolbarBinding ToolbarInclude, int fieldId) {
    // Only field id 0 marks the toolbar as dirty; any other change from the child returns false
    // and sets no bit.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeMiniPlayerBottomSheet(ViewMiniPlayerRiotBinding MiniPlayerBottomSheet, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking the mask and zeroing it inside one lock means a setter that runs during this pass
      // sets a fresh bit and gets its own rebind.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean showMessageCenter = mShowMessageCenter;
    MiniPlayerViewModel miniPlayerVM = mMiniPlayerVM;
    // 0x14 is the showMessageCenter bit 0x4 plus the everything bit 0x10. After only
    // setMiniPlayerVM the mask is 0x8, and 0x8 & 0x14 is 0, so the bottom navigation is left
    // untouched.
    if ((dirtyFlags & 0x14L) != 0) {

      com.lornerel.rest.feature.messageCenter.MessageCenterViewUtilsKt.updateBottomNavShowMessageCenter(this.bottomNavigationView, showMessageCenter);
    }
    // 0x18 is the view model bit 0x8 plus 0x10; with a mask of 0x10 after invalidateAll, both this
    // and the check above pass.
    if ((dirtyFlags & 0x18L) != 0) {

      this.miniPlayerBottomSheet.setVm(miniPlayerVM);
    }
    // Runs after the view model is handed to the mini player so the child binds the new value in
    // the same pass.
    executeBindingsOn(toolbarInclude);
    executeBindingsOn(miniPlayerBottomSheet);
  }
}
