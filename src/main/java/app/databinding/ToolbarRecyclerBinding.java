/*
 * Abstract data binding base that exposes a layout's recycler view and toolbar as public fields
 * for concrete bindings to fill.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ToolbarRecyclerBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    public final Toolbar toolbar;

    /**
     * localFieldCount sizes the base class's table of observed fields.
     */
    protected ToolbarRecyclerBinding(
            Object aComponent, View root, int localFieldCount, RecyclerView recyclerView,
            Toolbar toolbar) {
        super(aComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }
}
