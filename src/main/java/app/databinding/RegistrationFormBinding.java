/*
 * Abstract base that holds fifteen radio views of a form: twelve AppCompatRadioButtons and three
 * RadioGroups, each exposed as a public final field. Subclasses pass the views, already cast, to
 * the protected constructor together with the component, the root and a local field count. The
 * constructor forwards those three to ViewDataBinding and assigns the fields. It adds no variables
 * and no binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.ViewDataBinding;

public abstract class RegistrationFormBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatRadioButton firstRadioButton;

    @NonNull
    public final AppCompatRadioButton secondRadioButton;

    @NonNull
    public final AppCompatRadioButton thirdRadioButton;

    @NonNull
    public final AppCompatRadioButton fourthRadioButton;

    @NonNull
    public final AppCompatRadioButton fifthRadioButton;

    @NonNull
    public final AppCompatRadioButton sixthRadioButton;

    @NonNull
    public final AppCompatRadioButton seventhRadioButton;

    @NonNull
    public final AppCompatRadioButton eighthRadioButton;

    @NonNull
    public final AppCompatRadioButton ninthRadioButton;

    @NonNull
    public final AppCompatRadioButton tenthRadioButton;

    /**
     * The three groups are separate fields from the buttons; this class records no link between a
     * button and its group.
     */
    @NonNull
    public final RadioGroup firstRadioGroup;

    @NonNull
    public final RadioGroup secondRadioGroup;

    @NonNull
    public final RadioGroup thirdRadioGroup;

    /**
     * The eleventh and twelfth buttons come after the groups in the constructor parameters, so
     * subclasses must pass them last.
     */
    @NonNull
    public final AppCompatRadioButton eleventhRadioButton;

    @NonNull
    public final AppCompatRadioButton twelfthRadioButton;

    protected RegistrationFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatRadioButton firstRadioButton, AppCompatRadioButton secondRadioButton,
            AppCompatRadioButton thirdRadioButton, AppCompatRadioButton fourthRadioButton,
            AppCompatRadioButton fifthRadioButton, AppCompatRadioButton sixthRadioButton,
            AppCompatRadioButton seventhRadioButton, AppCompatRadioButton eighthRadioButton,
            AppCompatRadioButton ninthRadioButton, AppCompatRadioButton tenthRadioButton,
            RadioGroup firstRadioGroup, RadioGroup secondRadioGroup, RadioGroup thirdRadioGroup,
            AppCompatRadioButton eleventhRadioButton, AppCompatRadioButton twelfthRadioButton) {
        // _localFieldCount tells ViewDataBinding how many observable fields a subclass will
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.firstRadioButton = firstRadioButton;
        this.secondRadioButton = secondRadioButton;
        this.thirdRadioButton = thirdRadioButton;
        this.fourthRadioButton = fourthRadioButton;
        this.fifthRadioButton = fifthRadioButton;
        this.sixthRadioButton = sixthRadioButton;
        this.seventhRadioButton = seventhRadioButton;
        this.eighthRadioButton = eighthRadioButton;
        this.ninthRadioButton = ninthRadioButton;
        this.tenthRadioButton = tenthRadioButton;
        this.firstRadioGroup = firstRadioGroup;
        this.secondRadioGroup = secondRadioGroup;
        this.thirdRadioGroup = thirdRadioGroup;
        this.eleventhRadioButton = eleventhRadioButton;
        this.twelfthRadioButton = twelfthRadioButton;
    }
}
