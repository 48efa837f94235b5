/*
 * Abstract data-binding base for a layout holding one ComposeView, which it exposes as a final
 * field that subclasses fill through the constructor.
 */
package binding;

import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

public abstract class ComposeBinding extends ViewDataBinding
{
	public final ComposeView composeView;

	protected ComposeBinding(final Object bindingComponent, final View root, final int localFieldCount, final ComposeView composeView)
	{
		super(bindingComponent, root, localFieldCount);

		this.composeView = composeView;
	}
}
