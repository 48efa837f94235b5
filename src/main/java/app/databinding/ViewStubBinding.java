package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

/**
 * Base whose only field is the ViewStubProxy that the subclass builds around its ViewStub.
 */
public abstract class ViewStubBinding extends ViewDataBinding {
  public final ViewStubProxy viewStubProxy;

  protected ViewStubBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ViewStubProxy viewStubProxy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewStubProxy = viewStubProxy;
  }
}
