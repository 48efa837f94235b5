package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a layout without bound views.
 */
public abstract class BaseBinding extends ViewDataBinding {

  /**
   * Subclasses pass their count of observed fields; zero when nothing is observed.
   */
  protected BaseBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
