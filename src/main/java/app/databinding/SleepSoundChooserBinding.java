/*
 * Abstract data binding for the view_sleep_sound_chooser layout, exposing title, subtitle and
 * action text views, a toggle switch and an icon. It declares three binding variables, a click
 * listener, a checked-change listener and a ViewModelBinding callbacks object, each set through an
 * abstract setter that subclasses implement. Instances come only from bind on an already inflated
 * view; no inflate method is offered.
 */
package app.databinding;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.contentLibrary.EvvaVikContentItemFragment;

public abstract class SleepSoundChooserBinding extends ViewDataBinding {

    public final AppCompatTextView titleText;

    public final AppCompatTextView subtitleText;

    public final SwitchCompat toggleSwitch;

    public final AppCompatImageView iconImage;

    public final AppCompatTextView actionText;

    protected View.OnClickListener clickListener;

    protected CompoundButton.OnCheckedChangeListener checkedChangeListener;

    protected EvvaVikContentItemFragment.ViewModelBinding callbacks;

    protected SleepSoundChooserBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatTextView titleText, AppCompatTextView subtitleText, SwitchCompat toggleSwitch,
            AppCompatImageView iconImage, AppCompatTextView actionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.toggleSwitch = toggleSwitch;
        this.iconImage = iconImage;
        this.actionText = actionText;
    }

    public static SleepSoundChooserBinding bind(View view) {
        // Uses the default binding component so callers need not supply one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SleepSoundChooserBinding bind(View view, Object component) {
        // Delegates to ViewDataBinding's static bind with this layout id and casts the result to
        // this type.
        return (SleepSoundChooserBinding)bind(component, view, R.layout.view_sleep_sound_chooser);
    }

    public abstract void setClickListener(View.OnClickListener clickListener);

    public abstract void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener);

    public abstract void setCallbacks(EvvaVikContentItemFragment.ViewModelBinding callbacks);

}
