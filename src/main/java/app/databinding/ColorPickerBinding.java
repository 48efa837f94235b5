/*
 * Declares the view fields for a colour-picker layout: a colour wheel, a hex text, and a slider
 * with its label. Subclasses find these views and hand them to the constructor, which stores them
 * as given.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.slider.Slider;
import com.larswerkman.holocolorpicker.ColorPicker;

public abstract class ColorPickerBinding extends ViewDataBinding {
  public final ColorPicker colorWheelPicker;

  public final TextView selectedHexText;

  public final Slider whiteSlider;

  public final TextView whiteSliderLabel;

  /**
   * The slider comes before its label in this parameter list, and callers must follow that order.
   */
  protected ColorPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ColorPicker colorWheelPicker, TextView selectedHexText, Slider whiteSlider,
      TextView whiteSliderLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.colorWheelPicker = colorWheelPicker;
    this.selectedHexText = selectedHexText;
    this.whiteSlider = whiteSlider;
    this.whiteSliderLabel = whiteSliderLabel;
  }
}
