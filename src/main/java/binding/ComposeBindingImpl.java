/*
 * Concrete binding for a layout whose root ConstraintLayout contains one ComposeView. The public
 * constructor maps the view tree into a two-slot array, and the private one hands slot 1 to the
 * base class. No variables are declared, so binding work consists of clearing the dirty flag.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ComposeBindingImpl extends ComposeBinding
{
	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewsWithIds = new SparseIntArray();
	static
	{
		// The root fills slot 0, so the ComposeView's id is mapped to slot 1 of the array that
		// mapBindings builds.
		viewsWithIds.put(resources.R.id.composeView, 1);
	}
	// views
	private final ConstraintLayout rootLayout;

	// dirty flags
	private long dirtyFlags = -1L;

	public ComposeBindingImpl(final DataBindingComponent bindingComponent, final View root)
	{
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
	}

	private ComposeBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings)
	{
		super(bindingComponent, root, 0, (ComposeView)bindings[1]);

		this.rootLayout = (ConstraintLayout)bindings[0];
		this.rootLayout.setTag((Object)null);
		setRootTag(root);
		// invalidateAll sets the flag to 1 and requests a rebind, so hasPendingBindings reports
		// true until executeBindings resets the flag to 0.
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
			this.dirtyFlags = 1L;
		}
		requestRebind();
	}
}
