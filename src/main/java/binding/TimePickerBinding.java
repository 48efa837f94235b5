/*
 * Abstract binding for a layout with a switch, a label, a ScrollInterceptTimePicker and a
 * BlockTouchView, exposing each as a final field assigned once in the constructor. No variables
 * are declared, so the class only gives typed access to these views.
 */
package binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import co.vallenor.widgets.pickers.ScrollInterceptTimePicker;
import co.vallenor.widgets.util.BlockTouchView;

public abstract class TimePickerBinding extends ViewDataBinding
{
	public final SwitchCompat toggle;
	public final AppCompatTextView label;
	public final ScrollInterceptTimePicker timePicker;
	public final BlockTouchView touchBlocker;

	protected TimePickerBinding(final Object bindingComponent, final View root, final int localFieldCount, final SwitchCompat toggle, final AppCompatTextView label, final ScrollInterceptTimePicker timePicker, final BlockTouchView touchBlocker)
	{
		super(bindingComponent, root, localFieldCount);

		this.toggle = toggle;
		this.label = label;
		this.timePicker = timePicker;
		this.touchBlocker = touchBlocker;
	}
}
