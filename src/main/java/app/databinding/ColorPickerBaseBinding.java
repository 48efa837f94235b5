/*
 * Abstract data-binding base that exposes the layout's ColorPicker as a non-null field; subclasses
 * pass the binding component, root, observed-field count and picker through this constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.larswerkman.holocolorpicker.ColorPicker;

public abstract class ColorPickerBaseBinding extends ViewDataBinding {
    @NonNull
    public final ColorPicker colorPicker;

    protected ColorPickerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ColorPicker colorPicker) {
        super(_bindingComponent, _root, _localFieldCount);
        this.colorPicker = colorPicker;
    }

}
