/*
 * Base binding for layouts with a single text view, which subclasses pass to the constructor along
 * with the usual binding arguments.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class SingleTextBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatTextView text;

    protected SingleTextBinding(Object bindingComponent, View view, int localFieldCount, AppCompatTextView text) {
        super(bindingComponent, view, localFieldCount);
        this.text = text;
    }
}
