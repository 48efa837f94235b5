package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.m_2;

/**
 * Base whose only field is the m_2 that the subclass builds around its ViewStub.
 */
public abstract class ViewStubBinding extends ViewDataBinding {
  public final m_2 viewStubProxy;

  protected ViewStubBinding(Object _bindingComponent, View _root,
      int _localFieldCount, m_2 viewStubProxy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewStubProxy = viewStubProxy;
  }
}
