/*
 * Concrete binding that feeds the presenter's loading LiveData into the avatar and both labels.
 * setPresenter and the LiveData observer each set a dirty bit. executeBindings then re-reads
 * getLoading from the current presenter and re-registers observation on that LiveData as local
 * field 0. It passes the unboxed value to ViewUtilsKt.setSelected for all three views.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.ui.adapters.ViewUtilsKt;
import app.avatar.AvatarView;
import com.google.android.material.imageview.ShapeableImageView;
import resources.BR;

public class ShapedImageBindingImpl extends ShapedImageBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ShapedImageBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, includes, viewsWithIds));
    }
    private ShapedImageBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The 1 reserves one observable local field, slot 0, for the loading LiveData.
        super(bindingComponent, roots[0], 1
            , (ShapeableImageView) bindings[0]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[1]
            );
        this.avatar.setTag(null);
        this.nameLabel.setTag(null);
        this.subtitleLabel.setTag(null);

        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (resources.BR.presenter == variableId) {
            setPresenter((AvatarView.AvatarState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AvatarView.AvatarState presenter = this.presenter;
        boolean presenterEmpty1 = false;
        if ((dirtyFlags & 7L) != 0) {
            // A null presenter leaves this LiveData null. Registering null drops any earlier
            // observation, and the views then receive false.
            LiveData<Boolean> presenterEmpty = null;
            if (presenter != null) {
                presenterEmpty = presenter.getLoading();
            }
            // observe the LiveData as local field 0
            updateLiveDataRegistration(0, presenterEmpty);

            // Example: if the loading value is null, or no LiveData is registered, safeUnbox(null)
            // gives false.
            presenterEmpty1 = safeUnbox(presenterEmpty != null ? presenterEmpty.getValue() : null);
        }
        if ((dirtyFlags & 7L) != 0) {
            ViewUtilsKt.setSelected(this.avatar, presenterEmpty1);
            ViewUtilsKt.setSelected(this.nameLabel, presenterEmpty1);
            ViewUtilsKt.setSelected(this.subtitleLabel, presenterEmpty1);
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists; any other id returns false, so no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeData((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(LiveData<Boolean> Data, int fieldId) {
        // Only a BR._all notification, the id a LiveData change arrives with, sets bit 0x1.
        // Returning true lets the base class request a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setPresenter(AvatarView.AvatarState Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            // Bit 0x2 makes the next bind fetch getLoading from the new presenter and move
            // observation to that LiveData.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

}
