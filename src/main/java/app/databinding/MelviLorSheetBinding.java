/*
 * Abstract data binding for the bottom_sheet_fragment_sleep_sounds layout, exposing two buttons, a
 * curated content item view and a title. It also declares two binding variables, a
 * ViewModelTranslator listener and a ContentClickListener. Each variable has a getter here and an
 * abstract setter that subclasses implement to fill the protected field. inflate passes the
 * caller's root and attach flag straight to inflateInternal with the default binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.contentLibrary.widget.CuratedContentItemView;

import app.contentlibrary.adapter.ContentAdapter;
import app.melvilor.MelviLorBottomSheet;

public abstract class MelviLorSheetBinding extends ViewDataBinding {


    public final MaterialButton primaryButton;

    public final MaterialButton secondaryButton;

    public final CuratedContentItemView contentItemView;

    public final AppCompatTextView titleText;

    protected MelviLorBottomSheet.ViewModelTranslator listener;

    protected ContentAdapter.ContentClickListener contentListener;

    protected MelviLorSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialButton removeButton, MaterialButton primaryButton,
            CuratedContentItemView contentItemView, AppCompatTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        // Mapping is by position: the argument named removeButton is stored as primaryButton and
        // the one named primaryButton as secondaryButton, so callers must pass them in that order.
        this.primaryButton = removeButton;
        this.secondaryButton = primaryButton;
        this.contentItemView = contentItemView;
        this.titleText = titleText;
    }

    public static MelviLorSheetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default component so callers need not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MelviLorSheetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {

        // When attachToRoot is true and root is non-null, the inflated view is added to root.
        return (MelviLorSheetBinding)ViewDataBinding.inflateInternal(inflater, R.layout.bottom_sheet_fragment_sleep_sounds, root, attachToRoot, component);

    }

    /**
     * Returns null if no listener has been stored yet.
     */
    public MelviLorBottomSheet.ViewModelTranslator getListener() {
        return listener;
    }

    public abstract void setListener(MelviLorBottomSheet.ViewModelTranslator listener);

    public ContentAdapter.ContentClickListener getContentListener() {
        return contentListener;
    }

    public abstract void setContentListener(ContentAdapter.ContentClickListener contentListener);
}
