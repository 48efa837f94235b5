/*
 * Binds a loading layout whose FrameLayout root holds an animation view and a status text, which
 * are passed up to AnimatedStatusBinding. The public constructor collects the views with
 * mapBindings and the private one stores them. There is nothing to bind, so executeBindings only
 * clears the pending flag and never updates a view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.lornerel.rest.R;

@SuppressWarnings("unchecked")
public class LoadingStatusBinding extends AnimatedStatusBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Maps each view id to its slot in the array that mapBindings returns; slot 0 is the root,
        // so the animation lands in slot 1 and the status text in slot 2.
        viewIds.put(R.id.loadingAnimation, 1);
        viewIds.put(R.id.statusText, 2);
    }

    @NonNull
    private final FrameLayout root;

    private long dirtyFlags = -1L;

    public LoadingStatusBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 3 covers the root plus the two mapped views.
        this(
            bindingComponent,
            root,
            ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewIds));
    }

    private LoadingStatusBinding(
        @Nullable DataBindingComponent bindingComponent,
        @NonNull View view,
        @NonNull Object[] objects
    ) {
        super(
            bindingComponent,
            view,
            0,
            (LottieAnimationView)objects[1], (TextView)objects[2]);
        root = (FrameLayout)objects[0];
        root.setTag(null);
        // setRootTag links the root view to this binding; invalidateAll then schedules the first
        // binding pass, which has nothing to do.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value marks a rebind as pending until executeBindings resets it to 0.
            dirtyFlags = 1;
        }
        this.requestRebind();
    }
}
