/*
 * Exposes the views of the fragment_content_item layout: a scroller, a title and three text views,
 * a deferred player slot, and a debug track list in its own frame. Instances come only from
 * inflate, which passes the layout id to ViewDataBinding.inflateInternal. The concrete subclass is
 * built there and fills these fields through the protected constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerel.rest.R;

public abstract class FragmentContentItemBinding extends ViewDataBinding {
  public final NestedScrollView mainScroller;

  public final AppCompatTextView masterTitleText;

  /**
   * A ViewStubProxy, not a view. The player content is not inflated with the rest of the layout,
   * and the proxy gives access to the stub and, once the stub is inflated, to its root and
   * binding.
   */
  public final ViewStubProxy playerContainer;

  public final AppCompatTextView primaryText;

  public final AppCompatTextView secondaryText;

  public final AppCompatTextView tertiaryText;

  public final RecyclerView trackDebugRv;

  public final FrameLayout trackDebugScrollerFrame;

  public final AppCompatTextView trackDebugTittleText;

  protected FragmentContentItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NestedScrollView mainScroller, AppCompatTextView masterTitleText, ViewStubProxy playerContainer,
      AppCompatTextView primaryText, AppCompatTextView secondaryText, AppCompatTextView tertiaryText,
      RecyclerView trackDebugRv, FrameLayout trackDebugScrollerFrame,
      AppCompatTextView trackDebugTittleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainScroller = mainScroller;
    this.masterTitleText = masterTitleText;
    this.playerContainer = playerContainer;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.tertiaryText = tertiaryText;
    this.trackDebugRv = trackDebugRv;
    this.trackDebugScrollerFrame = trackDebugScrollerFrame;
    this.trackDebugTittleText = trackDebugTittleText;
  }

  /**
   * Delegates using the default binding component from DataBindingUtil.
   */
  public static FragmentContentItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContentItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent, Object component) {
    // With attachToParent false, parent only supplies layout parameters, and the caller must add
    // the returned root itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_content_item, parent, attachToParent, component);
  }
}
