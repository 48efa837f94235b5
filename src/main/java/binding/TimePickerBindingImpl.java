/*
 * Concrete binding that resolves the root and four id'd views of the time-picker layout from a
 * five-slot array and binds no variables. The dirty flag only tracks whether the initial
 * invalidateAll has been consumed by executeBindings.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.vallenor.widgets.pickers.ScrollInterceptTimePicker;
import co.vallenor.widgets.util.BlockTouchView;

public class TimePickerBindingImpl extends TimePickerBinding
{
	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewsWithIds = new SparseIntArray();
	static
	{
		// These ids fill slots 1 to 4, and the root ConstraintLayout takes slot 0, which is why
		// mapBindings is asked for 5 entries.
		viewsWithIds.put(resources.R.id.timePicker, 1);
		viewsWithIds.put(resources.R.id.label, 2);
		viewsWithIds.put(resources.R.id.toggle, 3);
		viewsWithIds.put(resources.R.id.touchBlocker, 4);
	}
	// views
	private final ConstraintLayout rootLayout;

	// dirty flags
	private long dirtyFlags = -1L;

	public TimePickerBindingImpl(final DataBindingComponent bindingComponent, final View root)
	{
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
	}

	private TimePickerBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings)
	{
		// The arguments follow the base constructor's order (toggle, label, timePicker,
		// touchBlocker), so they come from slots 3, 2, 1 and 4 rather than in slot order.
		super(bindingComponent, root, 0, (SwitchCompat)bindings[3], (AppCompatTextView)bindings[2], (ScrollInterceptTimePicker)bindings[1], (BlockTouchView)bindings[4]);

		this.rootLayout = (ConstraintLayout)bindings[0];
		this.rootLayout.setTag((Object)null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId)
	{
		return false;
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		return true;
	}

	@Override
	protected void executeBindings()
	{
		synchronized (this)
		{
			this.dirtyFlags = 0L;
		}

	}

	@Override
	public boolean hasPendingBindings()
	{
		synchronized (this)
		{
			return this.dirtyFlags != 0L;
		}
	}

	@Override
	public void invalidateAll()
	{
		synchronized (this)
		{
			// Setting 1 here, after the initial -1, keeps hasPendingBindings true until
			// executeBindings writes 0.
			this.dirtyFlags = 1L;
		}
		requestRebind();
	}
}
