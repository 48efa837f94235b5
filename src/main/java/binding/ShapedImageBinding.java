/*
 * Abstract binding for the view_circle layout. It exposes an avatar image and two labels, and
 * holds one AvatarView.AvatarState variable named presenter, whose loading state the subclass
 * reflects in those views. inflate goes through ViewDataBinding.inflateInternal with the default
 * or a given binding component. getPresenter returns the last value passed to setPresenter.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.avatar.AvatarView;
import com.google.android.material.imageview.ShapeableImageView;

public abstract class ShapedImageBinding extends ViewDataBinding
{
    public final ShapeableImageView avatar;
    public final AppCompatTextView nameLabel;
    public final AppCompatTextView subtitleLabel;
    protected AvatarView.AvatarState presenter;

    protected ShapedImageBinding(Object _bindingComponent, View _root, int _localFieldCount, ShapeableImageView avatar, AppCompatTextView nameLabel, AppCompatTextView subtitleLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.nameLabel = nameLabel;
        this.subtitleLabel = subtitleLabel;
    }

    public static ShapedImageBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ShapedImageBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, Object bindingComponent) {
        return (ShapedImageBinding) inflateInternal(inflater, resources.R.layout.view_circle, root, attachToRoot, bindingComponent);
    }

    public AvatarView.AvatarState getPresenter() {
        return presenter;
    }

    /**
     * Only this abstract setter changes presenter, so the subclass can set its own dirty bit and
     * switch observation to the new state's LiveData.
     */
    public abstract void setPresenter(AvatarView.AvatarState presenter);
}
