/*
 * Binds a step row laid out in a ConstraintLayout to a PlayableProgramViewModel presenter and a
 * click listener, both set through the setters at the end. Each change sets a bit in mDirtyFlags
 * and requests a rebind. executeBindings later takes and clears the bits, reads from the presenter
 * only the values those bits need, and writes them to the views. Two LiveData<Boolean> values from
 * the presenter are observed in slots 0 and 1. Their changes arrive through onFieldChange, which
 * sets the matching bit so only the dependent views refresh.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import app.routine.StepColor2;
import app.routine.StepSound2;
import app.routine3.ObvaLorViewsKt;
import app.scene.PlayableProgramViewModel;
import app.ui.adapters.Size;
import app.ui.adapters.ViewUtilsKt;

import co.vallenor.widgets.shapes.ObvaLorStepView;

import com.airbnb.lottie.LottieAnimationView;

public class ZalteLioBinding2 extends ObvaLorBinding2 {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Only the guidelines and the barrier are mapped by ID, to slots 10–14. Slots 1–9 passed to
    // the superclass are the bound views, and slot 0 is the root.
    sViewsWithIds.put(com.lornerel.rest.R.id.start_margin_guideline, 10);
    sViewsWithIds.put(com.lornerel.rest.R.id.top_margin_guideline, 11);
    sViewsWithIds.put(com.lornerel.rest.R.id.bottom_margin_guideline, 12);
    sViewsWithIds.put(com.lornerel.rest.R.id.end_margin_guideline, 13);
    sViewsWithIds.put(com.jalvibex.library.R.id.barrier, 14);
  }

  private final ConstraintLayout rootLayout;

  public ZalteLioBinding2(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private ZalteLioBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 2 is the number of observed fields, matching the two LiveData slots used in
    // executeBindings.
    super(bindingComponent, root, 2
        , (Barrier) bindings[14]
        , (AppCompatTextView) bindings[9]
        , (ObvaLorStepView) bindings[7]
        , (Guideline) bindings[12]
        , (Guideline) bindings[13]
        , (LottieAnimationView) bindings[3]
        , (LottieAnimationView) bindings[8]
        , (AppCompatImageView) bindings[1]
        , (AppCompatTextView) bindings[5]
        , (AppCompatTextView) bindings[4]
        , (ObvaLorStepView) bindings[2]
        , (Guideline) bindings[10]
        , (Guideline) bindings[11]
        , (View) bindings[6]
        );
    this.subtitleView.setTag(null);
    this.nextStepView.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.checkAnimationView.setTag(null);
    this.animationView.setTag(null);
    this.iconView.setTag(null);
    this.durationView.setTag(null);
    this.titleView.setTag(null);
    this.stepView.setTag(null);
    this.divider.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Bits: 0x1 means the slot-0 LiveData changed, 0x2 the slot-1 LiveData changed, 0x4 the
   * clickListener was set, 0x8 the presenter was set, and 0x10 a full refresh from invalidateAll.
   */
  private long mDirtyFlags = -1L;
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
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 16L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
      // Returns false for any ID other than clickListener or presenter, so the caller can tell the
      // value was ignored.
      boolean variableSet = true;
      if (com.lornerel.rest.BR.clickListener == variableId) {
          setClickListener((View.OnClickListener) variable);
      }
      else if (com.lornerel.rest.BR.presenter == variableId) {
          setPresenter((PlayableProgramViewModel) variable);
      }
      else {
          variableSet = false;
      }
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Reads and clears the flags under the lock. A change that arrives during this pass then sets
    // fresh bits for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    View.OnClickListener clickListener = this.clickListener;
    PlayableProgramViewModel presenter = this.presenter;
    String presenterName = null;
    StepSound2 presenterBedtimeFavoriteSound = null;
    StepSound2 presenterSound = null;
    StepColor2 presenterColor = null;
    StepColor2 presenterBedtimeFavoriteColor = null;
    String presenterScheduleSummary = null;
    boolean presenterIsScheduled = false;
    Drawable presenterBackground = null;
    int presenterDimmedTextColor = 0;
    boolean presenterIsEditable = false;
    boolean presenterHasBackground = false;
    boolean bedtimeFavoritePlaying = false;
    String presenterFavoriteLabel = null;
    int presenterFavoriteTextColor = 0;
    boolean playingSleepScene = false;
    int presenterSleepSceneTextColor = 0;

    // 0x1b is every bit except 0x4, so a change to the click listener alone skips all presenter
    // reads.
    if ((dirtyFlags & 0x1bL) != 0) {
      // Plain presenter values are reread only on a presenter change or a full refresh. With a
      // null presenter they keep their defaults (null, false or 0).
      if ((dirtyFlags & 0x18L) != 0) {
        if (presenter != null) {
          presenterName = presenter.getName();
          presenterBedtimeFavoriteSound = presenter.getBedtimeFavoriteSound();
          presenterSound = presenter.getSound();
          presenterColor = presenter.getColor();
          presenterBedtimeFavoriteColor = presenter.getBedtimeFavoriteColor();
          presenterScheduleSummary = presenter.getScheduleSummary(getRoot().getContext());
          presenterIsScheduled = presenter.isScheduled();
          presenterBackground = presenter.getBackground(getRoot().getContext());
          presenterDimmedTextColor = presenter.getDimmedTextColor(getRoot().getContext());
          presenterIsEditable = presenter.isEditable();
        }
        presenterHasBackground = presenterBackground != null;
      }
      if ((dirtyFlags & 0x19L) != 0) {
        LiveData<Boolean> presenterBedtimeFavoritePlaying = null;
        if (presenter != null) {
          presenterBedtimeFavoritePlaying = presenter.isBedtimeFavoritePlaying();
        }
        // Points slot 0 at the current presenter's LiveData, or at none when the presenter is
        // null, so later changes come back through onFieldChange.
        updateLiveDataRegistration(0, presenterBedtimeFavoritePlaying);
        // A missing LiveData or a null value unboxes to false.
        bedtimeFavoritePlaying = ViewDataBinding.safeUnbox(
            presenterBedtimeFavoritePlaying != null ? presenterBedtimeFavoritePlaying.getValue() : null);
        if (presenter != null) {
          // The label and colour depend on the playing state, so they are recomputed whenever that
          // state may have changed.
          presenterFavoriteLabel = presenter.getFavoriteLabel(getRoot().getContext(), bedtimeFavoritePlaying);
          presenterFavoriteTextColor = presenter.getTextColor(getRoot().getContext(), bedtimeFavoritePlaying);
        }
      }
      if ((dirtyFlags & 0x1aL) != 0) {
        LiveData<Boolean> presenterPlayingSleepScene = null;
        if (presenter != null) {
          presenterPlayingSleepScene = presenter.isProgramPlayingSleepScene();
        }
        // Slot 1 follows the same pattern and feeds the sleep-scene check mark and the title
        // colour.
        updateLiveDataRegistration(1, presenterPlayingSleepScene);
        playingSleepScene = ViewDataBinding.safeUnbox(
            presenterPlayingSleepScene != null ? presenterPlayingSleepScene.getValue() : null);
        if (presenter != null) {
          presenterSleepSceneTextColor = presenter.getTextColor(getRoot().getContext(), playingSleepScene);
        }
      }
    }
    // A slot-0 change sets only 0x1, which matches 0x19 but not 0x18. Only the subtitle text, its
    // colour and the animationView visibility are rewritten.
    if ((dirtyFlags & 0x19L) != 0) {
      TextViewBindingAdapter.setText(this.subtitleView, presenterFavoriteLabel);
      this.subtitleView.setTextColor(presenterFavoriteTextColor);
      ViewUtilsKt.setVisibleOrGone(this.animationView, bedtimeFavoritePlaying);
    }
    if ((dirtyFlags & 0x18L) != 0) {
      ViewUtilsKt.setVisibleOrGone(this.subtitleView, presenterIsScheduled);
      this.nextStepView.setEnabled(presenterIsEditable);
      ViewUtilsKt.setVisibleOrGone(this.nextStepView, presenterIsScheduled);
      ObvaLorViewsKt.bindZalteLioData(this.nextStepView, Size.SMALL, presenterSound, presenterColor, null, null, true, false);
      ViewUtilsKt.setVisibleOrGone(this.iconView, presenterHasBackground);
      TextViewBindingAdapter.setText(this.durationView, presenterScheduleSummary);
      this.durationView.setTextColor(presenterDimmedTextColor);
      TextViewBindingAdapter.setText(this.titleView, presenterName);
      this.stepView.setEnabled(presenterIsEditable);
      ObvaLorViewsKt.bindZalteLioData(this.stepView, Size.MEDIUM, presenterBedtimeFavoriteSound, presenterBedtimeFavoriteColor, null, null, false, false);
      ViewUtilsKt.setVisibleOrGone(this.divider, presenterIsScheduled);
      // setBackground is called only on SDK 16 or higher, the level where View.setBackground
      // exists.
      if (ViewDataBinding.getBuildSdkInt() >= 16) {
        this.iconView.setBackground(presenterBackground);
      }
    }
    // 0x14 means the listener changed or a full refresh. A null listener is applied as well.
    if ((dirtyFlags & 0x14L) != 0) {
      this.rootLayout.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0x1aL) != 0) {
      ViewUtilsKt.setVisibleOrGone(this.checkAnimationView, playingSleepScene);
      this.titleView.setTextColor(presenterSleepSceneTextColor);
    }
  }

  /**
   * Handles slot 0. Only fieldId 0 sets bit 0x1 and returns true to mark the binding dirty, and
   * any other fieldId is ignored.
   */
  private boolean onEnabledChanged(LiveData<Boolean> PresenterPlayingSleepScene, int fieldId) {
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
  /**
   * Handles slot 1 in the same way, setting bit 0x2.
   */
  private boolean onVisibleChanged(LiveData<Boolean> PresenterBedtimeFavoritePlaying, int fieldId) {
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
   * Routes by slot: 0 goes to onEnabledChanged and 1 to onVisibleChanged. Any other slot reports
   * no change.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0: {
        return onEnabledChanged((LiveData<Boolean>) object, fieldId);
      }
      case 1: {
        return onVisibleChanged((LiveData<Boolean>) object, fieldId);
      }
    }
    return false;
  }

  /**
   * Sets 0x4, so the next pass rewrites only the root's click listener.
   */
  @Override
  public void setClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(16);
    super.requestRebind();
  }
  /**
   * Sets 0x8, which matches every block except the listener block. All presenter values are
   * reread, and both LiveData slots are pointed at the new presenter's data.
   */
  @Override
  public void setPresenter(PlayableProgramViewModel presenter) {
    this.presenter = presenter;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }
}
