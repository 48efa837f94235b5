/*
 * Abstract data binding whose one exposed view is a NonSwipeableViewPager, which the constructor
 * stores for subclasses such as PagerBindingImpl that pass it in.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.widget.NonSwipeableViewPager;

public abstract class NonSwipeablePagerBinding extends ViewDataBinding {

  public final NonSwipeableViewPager pager;

  protected NonSwipeablePagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NonSwipeableViewPager pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pager = pager;
  }
}
