/*
 * Declares the views of a row layout: a container, leading and trailing icons, a title and a
 * switch. The class is abstract; a subclass finds these views and passes them in, while the
 * binding component, root and local field count go to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class SwitchRowBinding extends ViewDataBinding {
  public final Switch switchControl;

  public final FrameLayout container;

  public final ImageView leadingIcon;

  public final AppCompatTextView titleTextView;

  public final ImageView trailingIcon;

  protected SwitchRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Switch switchControl, FrameLayout container, ImageView leadingIcon,
      AppCompatTextView titleTextView, ImageView trailingIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switchControl = switchControl;
    this.container = container;
    this.leadingIcon = leadingIcon;
    this.titleTextView = titleTextView;
    this.trailingIcon = trailingIcon;
  }
}
