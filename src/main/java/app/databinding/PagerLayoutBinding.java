/*
 * Exposes the layout's single NonSwipeableViewPager as a final field. The binding component, root
 * and field count are passed up to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.widget.NonSwipeableViewPager;

public abstract class PagerLayoutBinding extends ViewDataBinding {

  public final NonSwipeableViewPager pager;

  protected PagerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NonSwipeableViewPager pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pager = pager;
  }
}
