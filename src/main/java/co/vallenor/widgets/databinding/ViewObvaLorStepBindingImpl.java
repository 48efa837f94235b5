/*
 * Implements the step binding. Setters store their values; those for the title and the two colour
 * flags also set a dirty bit, notify listeners and request a rebind. executeBindings then reads
 * the bits and updates only the affected views: the title goes to both text views, and each colour
 * flag goes through bindVisibleOrInvisible to one outer image view. mDirtyFlags is the state
 * shared between setters and executeBindings. It is only read or written under the object's lock,
 * while the view updates run outside it.
 */
package co.vallenor.widgets.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import co.vallenor.widgets.BR;

public class ViewObvaLorStepBindingImpl extends ViewObvaLorStepBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = null;

  // One bit per bound variable; the top bit (0x40) forces a full rebind.
  private long mDirtyFlags = -1L;

  /**
   * mapBindings walks the roots and fills an array of 15 slots indexed by each view's binding tag;
   * with sIncludes and sViewsWithIds null, only tagged views are collected.
   */
  public ViewObvaLorStepBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 15, sIncludes, sViewsWithIds));
  }
  private ViewObvaLorStepBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    // Slot indices follow the layout's tags, not the field order: outerImageView is slot 0 and
    // squareGroup slot 6, so each cast must stay paired with its slot. The 0 means no observable
    // fields are tracked.
    super(bindingComponent, roots[0], 0
            , (androidx.constraintlayout.widget.Group) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
            , (androidx.constraintlayout.widget.Group) bindings[6]
            );
    // Clears the binding markers that mapBindings matched, leaving each view's tag free.
    this.circleGroup.setTag(null);
    this.favoriteTextViewCircle.setTag(null);
    this.favoriteTextViewSquare.setTag(null);
    this.gradientView.setTag(null);
    this.gradientViewCircle.setTag(null);
    this.innerImageBackground.setTag(null);
    this.innerImageBackgroundCircle.setTag(null);
    this.innerImageView.setTag(null);
    this.innerImageViewCircle.setTag(null);
    this.outerImageView.setTag(null);
    this.outerImageViewCircle.setTag(null);
    this.outerImageViewPlaceholder.setTag(null);
    this.outerImageViewPlaceholderCircle.setTag(null);
    this.sleepSceneImageView.setTag(null);
    this.squareGroup.setTag(null);
    // setRootTag stores this binding on the root so DataBindingUtil.getBinding can find it;
    // invalidateAll then makes the first pass push every value.
    setRootTag(roots);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, because 0x40 alone already makes every mask test in
        // executeBindings pass.
        mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True from any bit-setting setter until the next executeBindings zeroes the flags.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Casts are unchecked, so a wrong type for a known id throws ClassCastException, while null
    // passes and clears the value; unknown ids return false and change nothing.
    boolean variableSet = true;
    if (BR.titleText == variableId) {
      setTitleText((String) variable);
    }
    else if (BR.hasColorSquare == variableId) {
      setHasColorSquare((Boolean) variable);
    }
    else if (BR.hasColorCircle == variableId) {
      setHasColorCircle((Boolean) variable);
    }
    else if (BR.hasSoundSquare == variableId) {
      setHasSoundSquare((Boolean) variable);
    }
    else if (BR.hasSoundCircle == variableId) {
      setHasSoundCircle((Boolean) variable);
    }
    else if (BR.viewSize == variableId) {
      setViewSize((co.vallenor.widgets.util.FavoriteViewSize) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setTitleText(@Nullable String TitleText) {
    this.mTitleText = TitleText;
    synchronized(this) {
      // Bit 0x1 is the title, 0x2 hasColorSquare and 0x4 hasColorCircle; requestRebind schedules
      // executeBindings instead of running it now.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.titleText);
    super.requestRebind();
  }
  public void setHasColorCircle(@Nullable Boolean HasColorCircle) {
    this.mHasColorCircle = HasColorCircle;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.hasColorCircle);
    super.requestRebind();
  }
  /**
   * Stores the value only: no dirty bit, no notification, and executeBindings never reads it.
   */
  public void setHasSoundCircle(@Nullable Boolean HasSoundCircle) {
    this.mHasSoundCircle = HasSoundCircle;
  }
  public void setHasColorSquare(@Nullable Boolean HasColorSquare) {
    this.mHasColorSquare = HasColorSquare;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.hasColorSquare);
    super.requestRebind();
  }
  public void setHasSoundSquare(@Nullable Boolean HasSoundSquare) {
    this.mHasSoundSquare = HasSoundSquare;
  }
  public void setViewSize(@Nullable co.vallenor.widgets.util.FavoriteViewSize ViewSize) {
    this.mViewSize = ViewSize;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because no observable fields are registered.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes and clears the flags atomically, so a setter running during the view updates sets a
    // fresh bit for a later pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String titleText = mTitleText;
    java.lang.Boolean hasColorSquare = mHasColorSquare;
    java.lang.Boolean hasColorCircle = mHasColorCircle;
    // safeUnbox maps null to false, so an unset flag gives false instead of throwing.
    boolean androidxDatabindingViewDataBindingSafeUnboxHasColorSquare = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxHasColorCircle = false;

    // Each mask pairs one value's bit with 0x40. After only setHasColorSquare, dirtyFlags is 0x2;
    // 0x2 & 0x42 is nonzero, so the square flag is unboxed and applied, while 0x2 & 0x41 is 0 and
    // the title is skipped.
    if ((dirtyFlags & 0x42L) != 0) {
                    // read androidx.databinding.ViewDataBinding.safeUnbox(hasColorSquare)
                    androidxDatabindingViewDataBindingSafeUnboxHasColorSquare = androidx.databinding.ViewDataBinding.safeUnbox(hasColorSquare);
    }
    if ((dirtyFlags & 0x44L) != 0) {
                    // read androidx.databinding.ViewDataBinding.safeUnbox(hasColorCircle)
                    androidxDatabindingViewDataBindingSafeUnboxHasColorCircle = androidx.databinding.ViewDataBinding.safeUnbox(hasColorCircle);
    }
    if ((dirtyFlags & 0x41L) != 0) {
        // setText skips the update when the new text equals the current one.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.favoriteTextViewCircle, titleText);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.favoriteTextViewSquare, titleText);
    }
    if ((dirtyFlags & 0x42L) != 0) {
        co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrInvisible(this.outerImageView, androidxDatabindingViewDataBindingSafeUnboxHasColorSquare);
    }
    if ((dirtyFlags & 0x44L) != 0) {
        co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrInvisible(this.outerImageViewCircle, androidxDatabindingViewDataBindingSafeUnboxHasColorCircle);
    }
  }
}
