/*
 * Abstract binding for the view_scheduled_routine_step layout. It exposes nineteen views as final
 * fields and holds nine bindable variables: two strings, six Booleans and a Size. The subclass
 * stores these variables and pushes them into the views. Callers obtain an instance through
 * inflate, which passes the layout id to ViewDataBinding.inflateInternal. They then set variables
 * through the abstract setters or through setVariable with a BR id.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ui.adapters.Size;
import com.airbnb.lottie.LottieAnimationView;

public abstract class OverviewBinding extends ViewDataBinding
{
    public final Group contentGroup;
    public final AppCompatTextView titleLabel;
    public final AppCompatTextView subtitleLabel;
    public final AppCompatTextView nameLabel;
    public final AppCompatTextView detailLabel;
    public final AppCompatImageView leadingIcon;
    public final AppCompatImageView trailingIcon;
    public final AppCompatImageView statusIcon;
    public final AppCompatImageView alertIcon;
    public final AppCompatImageView badgeIcon;
    public final AppCompatImageView flagIcon;
    public final AppCompatImageView detailIcon;
    public final AppCompatImageView linkIcon;
    public final AppCompatImageView themeIcon;
    public final AppCompatImageView closeIcon;
    public final LottieAnimationView loadingAnimation;
    public final LottieAnimationView progressAnimation;
    public final AppCompatImageView settingsIcon;
    public final Group footerGroup;
    /**
     * Variable values are protected so that subclass setters can store them and executeBindings
     * can read them. Until a setter runs, each object-typed field, including the Boolean flags, is
     * null.
     */
    protected String secondaryText;
    protected Boolean hasStatus;
    protected Boolean hasBadge;
    protected Boolean hasAlert;
    protected Boolean hasFlag;
    protected Boolean hasDetail;
    protected Boolean hasLink;
    protected Size theme;
    protected String primaryText;

    /**
     * Receives every view already resolved by the subclass from its mapped bindings array.
     * _localFieldCount is the number of observable fields the binding watches; OverviewBindingImpl
     * passes 0.
     */
    protected OverviewBinding(Object _bindingComponent, View _root, int _localFieldCount, Group contentGroup, AppCompatTextView titleLabel, AppCompatTextView subtitleLabel, AppCompatTextView nameLabel, AppCompatTextView detailLabel, AppCompatImageView leadingIcon, AppCompatImageView trailingIcon, AppCompatImageView statusIcon, AppCompatImageView alertIcon, AppCompatImageView badgeIcon, AppCompatImageView flagIcon, AppCompatImageView detailIcon, AppCompatImageView linkIcon, AppCompatImageView themeIcon, AppCompatImageView closeIcon, LottieAnimationView loadingAnimation, LottieAnimationView progressAnimation, AppCompatImageView settingsIcon, Group footerGroup) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentGroup = contentGroup;
        this.titleLabel = titleLabel;
        this.subtitleLabel = subtitleLabel;
        this.nameLabel = nameLabel;
        this.detailLabel = detailLabel;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.statusIcon = statusIcon;
        this.alertIcon = alertIcon;
        this.badgeIcon = badgeIcon;
        this.flagIcon = flagIcon;
        this.detailIcon = detailIcon;
        this.linkIcon = linkIcon;
        this.themeIcon = themeIcon;
        this.closeIcon = closeIcon;
        this.loadingAnimation = loadingAnimation;
        this.progressAnimation = progressAnimation;
        this.settingsIcon = settingsIcon;
        this.footerGroup = footerGroup;
    }

    public static OverviewBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        // Uses DataBindingUtil's default binding component, so callers without a custom component
        // need only this three-argument form.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static OverviewBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, Object bindingComponent) {
        // inflateInternal inflates the layout and builds its binding object. The cast relies on
        // view_scheduled_routine_step being bound to an OverviewBinding subclass.
        return (OverviewBinding) inflateInternal(inflater, resources.R.layout.view_scheduled_routine_step, root, attachToRoot, bindingComponent);
    }

    public abstract void setSecondaryText(String secondaryText);

    public abstract void setHasStatus(Boolean hasStatus);

    public abstract void setHasBadge(Boolean hasBadge);

    public abstract void setHasAlert(Boolean hasAlert);

    public abstract void setHasFlag(Boolean hasFlag);

    public abstract void setHasDetail(Boolean hasDetail);

    public abstract void setHasLink(Boolean hasLink);

    public abstract void setTheme(Size theme);

    public abstract void setPrimaryText(String primaryText);
}
