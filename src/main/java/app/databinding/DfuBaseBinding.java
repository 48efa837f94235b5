/*
 * Abstract data-binding base holding non-null references to the ten views a subclass's layout
 * provides: six text views, three buttons and a progress bar. A subclass resolves the views, casts
 * them to these types and passes them to the constructor in the parameter order below, which
 * stores each one unchanged. The ViewDataBinding constructor receives the binding component, root
 * and observed-field count first.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DfuBaseBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView appSession;
    @NonNull
    public final com.google.android.material.button.MaterialButton skipButton;
    @NonNull
    public final com.google.android.material.button.MaterialButton startButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView percentageText;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView subtitle1Text;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView subtitle2Text;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView titleText;
    @NonNull
    public final com.google.android.material.button.MaterialButton tryLaterButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView uploadingText;

    /**
     * The parameter order is not the order of the views in the layout, so a subclass must match
     * each argument to its field by type and position; swapping two arguments of the same type
     * would still compile but fill the wrong field.
     */
    protected DfuBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        androidx.appcompat.widget.AppCompatTextView appSession,
        com.google.android.material.button.MaterialButton skipButton,
        com.google.android.material.button.MaterialButton startButton,
        androidx.appcompat.widget.AppCompatTextView percentageText,
        ProgressBar progressBar,
        androidx.appcompat.widget.AppCompatTextView subtitle1Text,
        androidx.appcompat.widget.AppCompatTextView subtitle2Text,
        androidx.appcompat.widget.AppCompatTextView titleText,
        com.google.android.material.button.MaterialButton tryLaterButton,
        androidx.appcompat.widget.AppCompatTextView uploadingText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appSession = appSession;
        this.skipButton = skipButton;
        this.startButton = startButton;
        this.percentageText = percentageText;
        this.progressBar = progressBar;
        this.subtitle1Text = subtitle1Text;
        this.subtitle2Text = subtitle2Text;
        this.titleText = titleText;
        this.tryLaterButton = tryLaterButton;
        this.uploadingText = uploadingText;
    }

}
