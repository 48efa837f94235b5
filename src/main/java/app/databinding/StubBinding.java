/*
 * Abstract data binding that stores the ViewStubProxy passed by its subclass. The proxy wraps the
 * stub so that code can reach the view or binding created once the stub is inflated.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

/**
 * Binding whose only bound view is a ViewStub.
 */
public abstract class StubBinding extends ViewDataBinding {

  public final ViewStubProxy viewStub;

  protected StubBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewStubProxy viewStub) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewStub = viewStub;
  }
}
