/*
 * Declares the abstract holder for a slogan layout with a text view, an enable button and a more
 * button, and no bound variables. Subclasses find the views and pass them to the protected
 * constructor, which stores each one after the parent constructor runs.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SloganBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton enableBtn;
    @NonNull
    public final com.google.android.material.button.MaterialButton moreBtn;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView slogan;

    protected SloganBaseBinding(Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull androidx.appcompat.widget.AppCompatButton enableBtn
        , @NonNull com.google.android.material.button.MaterialButton moreBtn
        , @NonNull androidx.appcompat.widget.AppCompatTextView slogan
    ) {
        super(bindingComponent, root, localFieldCount);
        this.enableBtn = enableBtn;
        this.moreBtn = moreBtn;
        this.slogan = slogan;
    }
}
