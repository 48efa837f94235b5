/*
 * Abstract data binding for the fragment_rest_mini_home layout, exposing a header image, top and
 * bottom guidelines, a nested EvvaVikContentBinding and two curated content item views. It also
 * declares two binding variables, an EvvaVikRemoteViewModel handler and a RemoteTranslator
 * listener. Both are held in protected fields that subclasses fill through the abstract setters.
 * inflate always uses the default binding component and returns an unattached root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.contentLibrary.widget.CuratedContentItemView;
import com.lornerel.rest.feature.remote.evvaVik.EvvaVikHomeFragment;

import app.evvavik.viewmodel.EvvaVikRemoteViewModel;

public abstract class EvvaVikHomeBinding extends ViewDataBinding {

    public final ImageView headerImage;

    public final Guideline topGuideline;

    public final EvvaVikContentBinding headerBinding;

    public final CuratedContentItemView firstItemView;

    public final CuratedContentItemView secondItemView;

    public final Guideline bottomGuideline;

    protected EvvaVikRemoteViewModel handler;

    protected EvvaVikHomeFragment.RemoteTranslator listener;

    /**
     * Parameter order differs from field order: headerImage comes last, after bottomGuideline.
     */
    protected EvvaVikHomeBinding(Object _bindingComponent, View _root, int _localFieldCount, Guideline topGuideline,
            EvvaVikContentBinding headerBinding,
            CuratedContentItemView firstItemView, CuratedContentItemView secondItemView, Guideline bottomGuideline,
            ImageView headerImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topGuideline = topGuideline;
        this.headerBinding = headerBinding;
        this.firstItemView = firstItemView;
        this.secondItemView = secondItemView;
        this.bottomGuideline = bottomGuideline;
        this.headerImage = headerImage;
    }

    public static EvvaVikHomeBinding inflate(LayoutInflater inflater) {
        // Uses DataBindingUtil's default component so callers need not supply one.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EvvaVikHomeBinding inflate(LayoutInflater inflater, Object _bindingComponent) {

        // Null parent and attach false, so the returned binding's root is not attached to any view
        // group.
        return (EvvaVikHomeBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.fragment_rest_mini_home, null, false, _bindingComponent);

    }

    public abstract void setHandler(EvvaVikRemoteViewModel handler);

    public abstract void setListener(EvvaVikHomeFragment.RemoteTranslator listener);

}
