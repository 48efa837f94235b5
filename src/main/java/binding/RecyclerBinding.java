/*
 * Abstract data-binding base for a layout built around a single RecyclerView, which it exposes as
 * a final field set once by the constructor.
 */
package binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBinding extends ViewDataBinding
{
	public final RecyclerView recyclerView;

	protected RecyclerBinding(final Object bindingComponent, final View root, final int localFieldCount, final RecyclerView recyclerView)
	{
		super(bindingComponent, root, localFieldCount);

		this.recyclerView = recyclerView;
	}
}
