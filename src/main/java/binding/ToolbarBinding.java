/*
 * Abstract binding for the bottom_sheet_picker layout. It exposes a title label, a close button, a
 * LinearLayout container and a ViewStubProxy for a stub whose layout is inflated later. inflate
 * passes the layout id to ViewDataBinding.inflateInternal, using DataBindingUtil's default
 * component unless one is given.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;


public abstract class ToolbarBinding extends ViewDataBinding
{
	/**
	 * Held as a ViewStubProxy rather than the ViewStub itself, so the inflated view and any
	 * binding it produces stay reachable after the stub replaces itself.
	 */
	public final ViewStubProxy stub;
	public final AppCompatTextView titleLabel;
	public final LinearLayout container;
	public final AppCompatImageButton closeButton;

	protected ToolbarBinding(final Object bindingComponent, final View root, final int localFieldCount, final LinearLayout container, final AppCompatImageButton closeButton, final ViewStubProxy stub, final AppCompatTextView titleLabel)
	{
		super(bindingComponent, root, localFieldCount);

		this.container = container;
		this.closeButton = closeButton;
		this.stub = stub;
		this.titleLabel = titleLabel;
	}

	public static ToolbarBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot)
	{
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ToolbarBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot, final Object bindingComponent)
	{
		return (ToolbarBinding)inflateInternal(inflater, resources.R.layout.bottom_sheet_picker, root, attachToRoot, bindingComponent);
	}
}
