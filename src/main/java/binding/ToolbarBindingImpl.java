/*
 * Concrete binding that maps the root and four id'd views of the bottom-sheet layout into a
 * five-slot array, wrapping the stub in a ViewStubProxy. It binds no variables of its own.
 * executeBindings clears the dirty flag and, once the stub has been inflated into a data-bound
 * layout, also runs that child binding's pending work.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

public class ToolbarBindingImpl extends ToolbarBinding
{
	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewsWithIds = new SparseIntArray();
	static
	{
		// The root ConstraintLayout is slot 0, and these four ids fill slots 1 to 4.
		viewsWithIds.put(resources.R.id.titleLabel, 1);
		viewsWithIds.put(resources.R.id.closeButton, 2);
		viewsWithIds.put(resources.R.id.stub, 3);
		viewsWithIds.put(resources.R.id.container, 4);
	}
	// views
	private final ConstraintLayout rootLayout;

	// dirty flags
	private long dirtyFlags = -1L;

	public ToolbarBindingImpl(final DataBindingComponent bindingComponent, final View root)
	{
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
	}

	private ToolbarBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings)
	{
		super(bindingComponent, root, 0, (LinearLayout)bindings[4], (AppCompatImageButton)bindings[2], new ViewStubProxy((ViewStub)bindings[3]), (AppCompatTextView)bindings[1]);

		// The proxy needs its containing binding so that inflating the stub later can build the
		// child binding with this binding's component.
		this.stub.setContainingBinding(this);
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

		// getBinding stays null until the stub is inflated into a data-bound layout, so before
		// that there is no child binding to execute.
		if (this.stub.getBinding() != null)
			executeBindingsOn(this.stub.getBinding());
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
