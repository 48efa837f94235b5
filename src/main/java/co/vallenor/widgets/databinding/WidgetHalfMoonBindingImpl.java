/*
 * Implements the half-moon binding. Each of the four setters stores its value, sets its own dirty
 * bit, notifies listeners for its BR id and requests a rebind. executeBindings then applies only
 * the changed values to innerRing and outerRing: listeners through setOnClickListener and
 * drawables through ImageViewBindingAdapter. The flag word is shared between the setters and
 * executeBindings, and it is only touched under the object's lock.
 */
package co.vallenor.widgets.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import co.vallenor.widgets.BR;

public class WidgetHalfMoonBindingImpl extends WidgetHalfMoonBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = null;

  // One bit per bound variable; the top bit (0x10) forces a full rebind.
  private long mDirtyFlags = -1L;

  public WidgetHalfMoonBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
    // mapBindings fills two slots by binding tag: outerRing lands in slot 0 and innerRing in slot
    // 1, the reverse of the parameter order below.
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
  }
  private WidgetHalfMoonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    super(bindingComponent, roots[0], 0
            , (co.vallenor.widgets.shapes.ClickableShapeableImageView) bindings[1]
            , (co.vallenor.widgets.shapes.ClickableShapeableImageView) bindings[0]
            );
    this.innerRing.setTag(null);
    this.outerRing.setTag(null);
    setRootTag(roots);
    // Makes the first pass apply all four values to both rings, null ones included.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bits 0x1 to 0x8 are innerClick, innerRingDrawable, outerClick and outerRingDrawable;
        // 0x10 makes every mask match.
        mDirtyFlags = 0x10L;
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Unknown ids return false; known ids are cast without checks.
    boolean variableSet = true;
    if (BR.innerClick == variableId) {
      setInnerClick((android.view.View.OnClickListener) variable);
    }
    else if (BR.innerRingDrawable == variableId) {
      setInnerRingDrawable((android.graphics.drawable.Drawable) variable);
    }
    else if (BR.outerClick == variableId) {
      setOuterClick((android.view.View.OnClickListener) variable);
    }
    else if (BR.outerRingDrawable == variableId) {
      setOuterRingDrawable((android.graphics.drawable.Drawable) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setInnerClick(@Nullable android.view.View.OnClickListener InnerClick) {
    this.mInnerClick = InnerClick;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.innerClick);
    // Schedules executeBindings for later instead of updating the ring now.
    super.requestRebind();
  }
  public void setInnerRingDrawable(@Nullable android.graphics.drawable.Drawable InnerRingDrawable) {
    this.mInnerRingDrawable = InnerRingDrawable;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.innerRingDrawable);
    super.requestRebind();
  }
  public void setOuterClick(@Nullable android.view.View.OnClickListener OuterClick) {
    this.mOuterClick = OuterClick;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.outerClick);
    super.requestRebind();
  }
  public void setOuterRingDrawable(@Nullable android.graphics.drawable.Drawable OuterRingDrawable) {
    this.mOuterRingDrawable = OuterRingDrawable;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.outerRingDrawable);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Clearing before the view work means a setter called during this pass sets a new bit and
      // triggers another pass.
      mDirtyFlags = 0;
    }
    android.view.View.OnClickListener innerClick = mInnerClick;
    android.graphics.drawable.Drawable innerRingDrawable = mInnerRingDrawable;
    android.view.View.OnClickListener outerClick = mOuterClick;
    android.graphics.drawable.Drawable outerRingDrawable = mOuterRingDrawable;

    // After only setOuterClick, dirtyFlags is 0x4: 0x4 & 0x14 is nonzero, so outerRing gets its
    // listener, while the other three masks give 0 and are skipped. A null listener is passed on
    // as is.
    if ((dirtyFlags & 0x11L) != 0) {
        this.innerRing.setOnClickListener(innerClick);
    }
    if ((dirtyFlags & 0x12L) != 0) {
        // A null drawable clears the ring's image.
        androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.innerRing, innerRingDrawable);
    }
    if ((dirtyFlags & 0x14L) != 0) {
        this.outerRing.setOnClickListener(outerClick);
    }
    if ((dirtyFlags & 0x18L) != 0) {
        androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.outerRing, outerRingDrawable);
    }
  }
}
