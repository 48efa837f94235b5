/*
 * Declares the views of a row with two text views inside a linear layout container. A subclass
 * passes them to the constructor, which stores them and hands the other arguments to
 * ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class TextRowBinding extends ViewDataBinding {
  public final AppCompatTextView firstTextView;

  public final LinearLayout container;

  public final AppCompatTextView secondTextView;

  protected TextRowBinding(Object _bindingComponent,
      View _root, int _localFieldCount, AppCompatTextView firstTextView, LinearLayout container,
      AppCompatTextView secondTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstTextView = firstTextView;
    this.container = container;
    this.secondTextView = secondTextView;
  }
}
