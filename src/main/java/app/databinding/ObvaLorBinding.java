/*
 * Declares the abstract holder for a step screen layout, plus a SoundCardViewModel that subclasses
 * receive through setRoutine. The layout has close, previous and next buttons, a step title and
 * description, a DoubleMoonView, an ObvaLorStepView, a Space and a ConstraintLayout. This class
 * has no inflate methods. A subclass calls the protected constructor with views it has already
 * found, and this class only stores them.
 */
package app.databinding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.device.settings.SoundCardViewModel;
import co.vallenor.widgets.shapes.ObvaLorStepView;

import com.lornerel.rest.feature.remote.restore.widget.DoubleMoonView;

public abstract class ObvaLorBinding extends ViewDataBinding {

    // views
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton closeButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView descriptionText;
    @NonNull
    public final DoubleMoonView doubleMoonView;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton nextButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton previousButton;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ObvaLorStepView zalteLioView;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView stepTitle;
    @NonNull
    public final Space space;
    // variables
    protected SoundCardViewModel mRoutine;

    /**
     * Parameters come in a different order from the field declarations, with rootLayout fifth;
     * subclasses pass views by position, so reordering here would silently swap same-typed views
     * such as the three buttons.
     */
    protected ObvaLorBinding(Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull androidx.appcompat.widget.AppCompatImageButton closeButton
        , @NonNull androidx.appcompat.widget.AppCompatTextView stepTitle
        , @NonNull ObvaLorStepView zalteLioView
        , @NonNull DoubleMoonView doubleMoonView
        , @NonNull ConstraintLayout rootLayout
        , @NonNull androidx.appcompat.widget.AppCompatImageButton previousButton
        , @NonNull androidx.appcompat.widget.AppCompatImageButton nextButton
        , @NonNull androidx.appcompat.widget.AppCompatTextView descriptionText
        , @NonNull Space space
    ) {
        super(bindingComponent, root, localFieldCount);
        this.closeButton = closeButton;
        this.stepTitle = stepTitle;
        this.zalteLioView = zalteLioView;
        this.doubleMoonView = doubleMoonView;
        this.rootLayout = rootLayout;
        this.previousButton = previousButton;
        this.nextButton = nextButton;
        this.descriptionText = descriptionText;
        this.space = space;
    }

    public abstract void setRoutine(@Nullable SoundCardViewModel routine);
}
