/*
 * Exposes the two ring views of the widget_half_moon layout and holds four bindable values, a
 * click listener and a drawable for each ring. The setters are abstract, so the subclass decides
 * how a new value reaches the views. The getters return the stored value, which is null until set.
 * The inflate and bind factories all resolve through ViewDataBinding with the widget_half_moon
 * layout id, and the shorter overloads supply DataBindingUtil's default component.
 */
package co.vallenor.widgets.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.vallenor.widgets.R;
import co.vallenor.widgets.shapes.ClickableShapeableImageView;

public abstract class WidgetHalfMoonBinding extends ViewDataBinding {
  @NonNull
  public final ClickableShapeableImageView innerRing;

  @NonNull
  public final ClickableShapeableImageView outerRing;

  @Bindable
  protected View.OnClickListener mOuterClick;

  @Bindable
  protected View.OnClickListener mInnerClick;

  @Bindable
  protected Drawable mOuterRingDrawable;

  @Bindable
  protected Drawable mInnerRingDrawable;

  /**
   * Stores the two ring views exactly as passed, so each must arrive in its matching parameter.
   */
  protected WidgetHalfMoonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ClickableShapeableImageView innerRing, ClickableShapeableImageView outerRing) {
    super(_bindingComponent, _root, _localFieldCount);
    this.innerRing = innerRing;
    this.outerRing = outerRing;
  }

  /**
   * Abstract; the implementation decides whether a new listener marks the binding dirty and
   * schedules a rebind.
   */
  public abstract void setOuterClick(@Nullable View.OnClickListener outerClick);

  @Nullable
  public View.OnClickListener getOuterClick() {
    return mOuterClick;
  }

  public abstract void setInnerClick(@Nullable View.OnClickListener innerClick);

  @Nullable
  public View.OnClickListener getInnerClick() {
    return mInnerClick;
  }

  public abstract void setOuterRingDrawable(@Nullable Drawable outerRingDrawable);

  @Nullable
  public Drawable getOuterRingDrawable() {
    return mOuterRingDrawable;
  }

  public abstract void setInnerRingDrawable(@Nullable Drawable innerRingDrawable);

  @Nullable
  public Drawable getInnerRingDrawable() {
    return mInnerRingDrawable;
  }

  /**
   * With attachToRoot false, root only supplies layout params and the new view is not added to it.
   */
  @NonNull
  public static WidgetHalfMoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetHalfMoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WidgetHalfMoonBinding>inflateInternal(inflater, R.layout.widget_half_moon, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetHalfMoonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetHalfMoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WidgetHalfMoonBinding>inflateInternal(inflater, R.layout.widget_half_moon, null, false, component);
  }

  /**
   * Wraps an already inflated half-moon view instead of inflating a new one.
   */
  public static WidgetHalfMoonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetHalfMoonBinding bind(@NonNull View view, @Nullable Object component) {
    return (WidgetHalfMoonBinding)bind(component, view, R.layout.widget_half_moon);
  }
}
