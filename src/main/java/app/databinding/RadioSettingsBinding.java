/*
 * Abstract data-binding base for a radio settings layout, holding three RadioGroup fields and
 * twelve AppCompatRadioButton fields as public final references. It does no lookups itself: a
 * concrete subclass resolves the views and passes them to the protected constructor. That
 * constructor forwards the binding component, root and local field count to ViewDataBinding. Which
 * button belongs to which group is not recorded here.
 */
package app.databinding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.databinding.ViewDataBinding;

public abstract class RadioSettingsBinding extends ViewDataBinding {
    
    public final androidx.appcompat.widget.AppCompatRadioButton button;
    public final RadioGroup group;
    public final RadioGroup group1;
    public final RadioGroup group2;
    public final androidx.appcompat.widget.AppCompatRadioButton button1;
    public final androidx.appcompat.widget.AppCompatRadioButton button2;
    public final androidx.appcompat.widget.AppCompatRadioButton button3;
    public final androidx.appcompat.widget.AppCompatRadioButton button4;
    public final androidx.appcompat.widget.AppCompatRadioButton button5;
    public final androidx.appcompat.widget.AppCompatRadioButton button6;
    public final androidx.appcompat.widget.AppCompatRadioButton button7;
    public final androidx.appcompat.widget.AppCompatRadioButton button8;
    public final androidx.appcompat.widget.AppCompatRadioButton button9;
    public final androidx.appcompat.widget.AppCompatRadioButton button10;
    public final androidx.appcompat.widget.AppCompatRadioButton button11;
    
    /**
     * Each argument is stored unchanged into the field of the same name with no null checks, so a
     * subclass that passes null leaves that field null.
     */
    protected RadioSettingsBinding(Object bindingComponent, View root, int localFieldCount, androidx.appcompat.widget.AppCompatRadioButton button, RadioGroup group, RadioGroup group1, RadioGroup group2, androidx.appcompat.widget.AppCompatRadioButton button1, androidx.appcompat.widget.AppCompatRadioButton button2, androidx.appcompat.widget.AppCompatRadioButton button3, androidx.appcompat.widget.AppCompatRadioButton button4, androidx.appcompat.widget.AppCompatRadioButton button5, androidx.appcompat.widget.AppCompatRadioButton button6, androidx.appcompat.widget.AppCompatRadioButton button7, androidx.appcompat.widget.AppCompatRadioButton button8, androidx.appcompat.widget.AppCompatRadioButton button9, androidx.appcompat.widget.AppCompatRadioButton button10, androidx.appcompat.widget.AppCompatRadioButton button11) {
        // localFieldCount sizes the observed-field tracking in ViewDataBinding and has to agree
        // with the field ids the subclass reports.
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.group = group;
        this.group1 = group1;
        this.group2 = group2;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.button4 = button4;
        this.button5 = button5;
        this.button6 = button6;
        this.button7 = button7;
        this.button8 = button8;
        this.button9 = button9;
        this.button10 = button10;
        this.button11 = button11;
    }
    
    
}
