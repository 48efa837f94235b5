/*
 * Declares the views of a content row (an icon, a title, a subtitle, two side images, a label and
 * an action button) for a data-bound item layout. It also declares two bindable variables: an
 * EvvaVikHomeFragment.RemoteTranslator listener and the ContentItem being shown. A concrete
 * subclass passes the views to the protected constructor and implements setListener and setItem.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import co.vallenor.rest.data.model.ContentItem;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.feature.remote.evvaVik.EvvaVikHomeFragment;

public abstract class EvvaVikContentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatImageView imageStart;

  @NonNull
  public final AppCompatImageView imageEnd;

  @NonNull
  public final AppCompatTextView label;

  @NonNull
  public final MaterialButton actionButton;

  @Bindable
  protected EvvaVikHomeFragment.RemoteTranslator mListener;

  @Bindable
  protected ContentItem mItem;

  protected EvvaVikContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView icon, AppCompatTextView title, AppCompatTextView subtitle,
      ConstraintLayout container, AppCompatImageView imageStart, AppCompatImageView imageEnd,
      AppCompatTextView label, MaterialButton actionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
    this.container = container;
    this.imageStart = imageStart;
    this.imageEnd = imageEnd;
    this.label = label;
    this.actionButton = actionButton;
  }

  /**
   * Both setters are abstract, so any change notification or rebind after a set depends entirely
   * on the subclass.
   */
  public abstract void setListener(@Nullable EvvaVikHomeFragment.RemoteTranslator listener);

  public abstract void setItem(@Nullable ContentItem item);
}
