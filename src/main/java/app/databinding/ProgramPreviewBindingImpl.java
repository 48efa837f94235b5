/*
 * Concrete ProgramPreviewBinding that maps three slots: the root ConstraintLayout in slot 0 and,
 * through the id map, the progress view in slot 1 and the stop text in slot 2. No variables or
 * LiveData are observed, so the single dirty bit set by invalidateAll is simply cleared by
 * executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.lornerel.rest.R;

public class ProgramPreviewBindingImpl extends ProgramPreviewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The program_preview_progressBar id fills the progress field, and stopTextView fills
    // stopText.
    sViewsWithIds.put(R.id.program_preview_progressBar, 1);
    sViewsWithIds.put(R.id.stopTextView, 2);
  }

  // helper fields
  private long dirtyFlags = -1L;

  public ProgramPreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root plus the two ids above.
    this(bindingComponent, root,mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ProgramPreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[0]
        , (DonutProgress) bindings[1]
        , (TextView) bindings[2]
        );
    // layout is the root here, so this clears the root's tag.
    this.layout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
      // Accepts any id without storing the value.
      return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flag is the whole binding step, since this layout has no expressions to
      // evaluate.
      this.dirtyFlags = 0;
    }
  }
}
