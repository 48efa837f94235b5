/*
 * Concrete binding for the overview layout, whose views are mapped by tag from the root views into
 * a 19-slot array. Each setter stores its value, ORs a dirty bit into mDirtyFlags and requests a
 * rebind. executeBindings then takes and zeroes the flags under the lock. It updates only the
 * views whose variable bit, or the 0x200 invalidate-all bit, is set. Text variables go to pairs of
 * labels through TextViewBindingAdapter, and Boolean variables toggle icon and animation
 * visibility through ViewUtilsKt.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.adapters.Size;
import app.ui.adapters.ViewUtilsKt;
import com.airbnb.lottie.LottieAnimationView;
import resources.BR;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class OverviewBindingImpl extends OverviewBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * With viewsWithIds null, mapBindings finds each of the 19 views through the binding tags set
     * in the layout rather than through view ids.
     */
    private static final SparseIntArray viewsWithIds = null;
    // dirty flags, one bit per variable
    private long mDirtyFlags = -1L;

    public OverviewBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 19, includes, viewsWithIds));
    }
    private OverviewBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slot order follows the layout's binding tags, not the order of the fields. For example,
        // slot 0 becomes detailIcon and slot 17 becomes contentGroup. The 0 means no observable
        // fields are watched.
        super(bindingComponent, roots[0], 0
            , (Group) bindings[17]
            , (AppCompatTextView) bindings[16]
            , (AppCompatTextView) bindings[7]
            , (AppCompatTextView) bindings[14]
            , (AppCompatTextView) bindings[5]
            , (AppCompatImageView) bindings[2]
            , (AppCompatImageView) bindings[11]
            , (AppCompatImageView) bindings[3]
            , (AppCompatImageView) bindings[12]
            , (AppCompatImageView) bindings[4]
            , (AppCompatImageView) bindings[13]
            , (AppCompatImageView) bindings[0]
            , (AppCompatImageView) bindings[9]
            , (AppCompatImageView) bindings[1]
            , (AppCompatImageView) bindings[10]
            , (LottieAnimationView) bindings[15]
            , (LottieAnimationView) bindings[6]
            , (AppCompatImageView) bindings[18]
            , (Group) bindings[8]
            );
        // Once the views are mapped, the binding tags on them have served their purpose, so each
        // one is cleared.
        this.contentGroup.setTag(null);
        this.titleLabel.setTag(null);
        this.subtitleLabel.setTag(null);
        this.nameLabel.setTag(null);
        this.detailLabel.setTag(null);
        this.leadingIcon.setTag(null);
        this.trailingIcon.setTag(null);
        this.statusIcon.setTag(null);
        this.alertIcon.setTag(null);
        this.badgeIcon.setTag(null);
        this.flagIcon.setTag(null);
        this.detailIcon.setTag(null);
        this.linkIcon.setTag(null);
        this.themeIcon.setTag(null);
        this.closeIcon.setTag(null);
        this.loadingAnimation.setTag(null);
        this.progressAnimation.setTag(null);
        this.settingsIcon.setTag(null);
        this.footerGroup.setTag(null);

        // setRootTag attaches this binding to the root views, and invalidateAll schedules the
        // first full bind.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (resources.BR.secondaryText == variableId) {
            setSecondaryText((String) variable);
        }
        else if (resources.BR.hasStatus == variableId) {
            setHasStatus((Boolean) variable);
        }
        else if (resources.BR.hasBadge == variableId) {
            setHasBadge((Boolean) variable);
        }
        else if (resources.BR.hasAlert == variableId) {
            setHasAlert((Boolean) variable);
        }
        else if (resources.BR.hasFlag == variableId) {
            setHasFlag((Boolean) variable);
        }
        else if (resources.BR.hasDetail == variableId) {
            setHasDetail((Boolean) variable);
        }
        else if (resources.BR.hasLink == variableId) {
            setHasLink((Boolean) variable);
        }
        else if (resources.BR.theme == variableId) {
            setTheme((Size) variable);
        }
        else if (resources.BR.primaryText == variableId) {
            setPrimaryText((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // The bits are: primaryText 0x1, hasBadge 0x2, hasDetail 0x4, hasStatus 0x8, secondaryText
        // 0x20, hasLink 0x100 and invalidateAll 0x200. Reading and zeroing the flags in one locked
        // block means a setter that runs during the bind sets a fresh bit for the next pass
        // instead of having it wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String primaryText = this.primaryText;
        Boolean hasBadge = this.hasBadge;
        Boolean hasDetail = this.hasDetail;
        Boolean hasStatus = this.hasStatus;
        String secondaryText = this.secondaryText;
        Boolean hasLink = this.hasLink;
        boolean hasLinkUnboxed = false;
        // A value is unboxed only when its bit or 0x200 is set; otherwise it stays false. That is
        // harmless because the view update below is gated by the same mask. safeUnbox turns a null
        // Boolean into false.
        boolean hasBadgeUnboxed = ((dirtyFlags & 0x202L) != 0) ? safeUnbox(hasBadge) : false;
        boolean hasDetailUnboxed = ((dirtyFlags & 0x204L) != 0) ? safeUnbox(hasDetail) : false;
        boolean hasStatusUnboxed = ((dirtyFlags & 0x208L) != 0) ? safeUnbox(hasStatus) : false;
        if ((dirtyFlags & 0x300L) != 0) {
            hasLinkUnboxed = safeUnbox(hasLink);
        }
        // Example: after setSecondaryText alone the flags are 0x20. Since 0x20 & 0x220 is nonzero,
        // both labels get the text. Since 0x20 & 0x201 is zero, nameLabel and detailLabel are left
        // unchanged.
        if ((dirtyFlags & 0x220L) != 0) {
            TextViewBindingAdapter.setText(this.titleLabel, secondaryText);
            TextViewBindingAdapter.setText(this.subtitleLabel, secondaryText);
        }
        if ((dirtyFlags & 0x201L) != 0) {
            TextViewBindingAdapter.setText(this.nameLabel, primaryText);
            TextViewBindingAdapter.setText(this.detailLabel, primaryText);
        }
        if ((dirtyFlags & 0x202L) != 0) {
            // hasBadge drives detailIcon and hasStatus drives linkIcon. To change how one of these
            // variables shows, look here rather than at the icon whose name matches.
            ViewUtilsKt.setVisibleOrGone(this.detailIcon, hasBadgeUnboxed);
        }
        if ((dirtyFlags & 0x208L) != 0) {
            ViewUtilsKt.setVisibleOrGone(this.linkIcon, hasStatusUnboxed);
        }
        if ((dirtyFlags & 0x204L) != 0) {
            // The two animations use setVisibleOrInvisible instead of setVisibleOrGone. hasDetail
            // drives loadingAnimation and hasLink drives progressAnimation.
            ViewUtilsKt.setVisibleOrInvisible(this.loadingAnimation, hasDetailUnboxed);
        }
        if ((dirtyFlags & 0x300L) != 0) {
            ViewUtilsKt.setVisibleOrInvisible(this.progressAnimation, hasLinkUnboxed);
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the 0x200 bit, which every mask in executeBindings includes, so the
                // next bind refreshes all bound views in one pass.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The result depends only on the dirty bits, because this binding has no included
            // child bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field, since this binding registers no observable fields.
        return false;
    }

    @Override
    public void setSecondaryText(String SecondaryText) {
        this.secondaryText = SecondaryText;
        // Setters store the field before setting the bit under the lock. Therefore a bind that
        // picks up the bit also reads the new value. notifyPropertyChanged then informs listeners
        // of the BR property, and requestRebind schedules the bind.
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.secondaryText);
        super.requestRebind();
    }
    @Override
    public void setHasStatus(Boolean HasStatus) {
        this.hasStatus = HasStatus;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.hasStatus);
        super.requestRebind();
    }
    @Override
    public void setHasBadge(Boolean HasBadge) {
        this.hasBadge = HasBadge;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.hasBadge);
        super.requestRebind();
    }
    @Override
    public void setHasAlert(Boolean HasAlert) {
        this.hasAlert = HasAlert;
    }
    @Override
    public void setHasFlag(Boolean HasFlag) {
        this.hasFlag = HasFlag;
    }
    @Override
    public void setHasDetail(Boolean HasDetail) {
        this.hasDetail = HasDetail;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.hasDetail);
        super.requestRebind();
    }
    @Override
    public void setHasLink(Boolean HasLink) {
        this.hasLink = HasLink;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.hasLink);
        super.requestRebind();
    }
    @Override
    public void setTheme(Size Theme) {
        this.theme = Theme;
    }
    @Override
    public void setPrimaryText(String PrimaryText) {
        this.primaryText = PrimaryText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.primaryText);
        super.requestRebind();
    }

}
