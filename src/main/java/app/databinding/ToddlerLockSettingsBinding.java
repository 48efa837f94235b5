/*
 * Declares the abstract holder for the toddler lock settings screen, plus a
 * ToddlerLockSettingsViewModel that subclasses receive through setSettings. The screen has an app
 * bar with a toolbar, title, subtitle, summary, status, hint, value and footer texts, a toggle, a
 * radio group with two radio buttons, and a divider. Both inflate methods reach inflateInternal
 * for activity_toddler_lock_settings with no parent and cast the result to this type. Subclasses
 * find the fourteen views and pass them to the protected constructor, which stores them.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.device.settings.ToddlerLockSettingsViewModel;
import co.vallenor.widgets.util.SwitchSuspendRadioButton;
import co.vallenor.widgets.util.SwitchSuspendToggle;

import com.lornerel.rest.R;

@SuppressWarnings("unchecked")
public abstract class ToddlerLockSettingsBinding extends ViewDataBinding {

    @NonNull
    public static ToddlerLockSettingsBinding inflate(@NonNull final LayoutInflater inflater) {
        // Uses the process-wide default binding component, which is null unless the app has set
        // one.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ToddlerLockSettingsBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final Object bindingComponent) {
        // A null parent with attach false gives a detached root, sized by whatever adds it, as an
        // activity does with setContentView; the cast throws ClassCastException if the layout maps
        // to another binding type.
        return (ToddlerLockSettingsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_toddler_lock_settings, null, false, bindingComponent);
    }
    // views
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBarLayout;
    @NonNull
    public final View divider;
    @NonNull
    public final SwitchSuspendRadioButton firstRadioButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView footerText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView hintText;
    @NonNull
    public final SwitchSuspendRadioButton secondRadioButton;
    @NonNull
    public final RadioGroup radioGroup;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView statusText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView subtitleText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView summaryText;
    @NonNull
    public final SwitchSuspendToggle toggle;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView titleText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView valueText;
    // variables
    protected ToddlerLockSettingsViewModel mSettings;

    /**
     * The two radio buttons come third and fourth and radioGroup comes last, unlike the field
     * order; seven parameters share the AppCompatTextView type, so subclasses must match positions
     * exactly.
     */
    protected ToddlerLockSettingsBinding(Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull com.google.android.material.appbar.AppBarLayout appBarLayout
        , @NonNull View divider
        , @NonNull SwitchSuspendRadioButton firstRadioButton
        , @NonNull SwitchSuspendRadioButton secondRadioButton
        , @NonNull androidx.appcompat.widget.AppCompatTextView footerText
        , @NonNull androidx.appcompat.widget.AppCompatTextView hintText
        , @NonNull androidx.appcompat.widget.AppCompatTextView statusText
        , @NonNull SwitchSuspendToggle toggle
        , @NonNull androidx.appcompat.widget.Toolbar toolbar
        , @NonNull androidx.appcompat.widget.AppCompatTextView subtitleText
        , @NonNull androidx.appcompat.widget.AppCompatTextView summaryText
        , @NonNull androidx.appcompat.widget.AppCompatTextView titleText
        , @NonNull androidx.appcompat.widget.AppCompatTextView valueText
        , @NonNull RadioGroup radioGroup
    ) {
        super(bindingComponent, root, localFieldCount);
        this.appBarLayout = appBarLayout;
        this.divider = divider;
        this.firstRadioButton = firstRadioButton;
        this.footerText = footerText;
        this.hintText = hintText;
        this.secondRadioButton = secondRadioButton;
        this.radioGroup = radioGroup;
        this.statusText = statusText;
        this.subtitleText = subtitleText;
        this.summaryText = summaryText;
        this.toggle = toggle;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.valueText = valueText;
    }

    public abstract void setSettings(@Nullable ToddlerLockSettingsViewModel settings);
}
