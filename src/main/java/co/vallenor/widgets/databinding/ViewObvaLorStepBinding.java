/*
 * Exposes the views of the view_scheduled_routine_step layout as final fields and holds six
 * bindable values that drive them: a title, four nullable Boolean flags and a FavoriteViewSize.
 * The setters are abstract, so a subclass decides which assignments mark the binding dirty and
 * reach the views. The getters only return the last stored value, which is null before any setter
 * runs. Every inflate and bind factory resolves through ViewDataBinding with the same layout id,
 * and the overloads without a component argument pass DataBindingUtil's default component.
 */
package co.vallenor.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.vallenor.widgets.R;
import co.vallenor.widgets.util.FavoriteViewSize;

public abstract class ViewObvaLorStepBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout Group, so one visibility change on it applies to every view it references.
   */
  @NonNull
  public final Group circleGroup;

  @NonNull
  public final AppCompatTextView favoriteTextViewCircle;

  @NonNull
  public final AppCompatTextView favoriteTextViewSquare;

  @NonNull
  public final AppCompatImageView gradientView;

  @NonNull
  public final AppCompatImageView gradientViewCircle;

  @NonNull
  public final AppCompatImageView innerImageBackground;

  @NonNull
  public final AppCompatImageView innerImageBackgroundCircle;

  @NonNull
  public final AppCompatImageView innerImageView;

  @NonNull
  public final AppCompatImageView innerImageViewCircle;

  @NonNull
  public final AppCompatImageView outerImageView;

  @NonNull
  public final AppCompatImageView outerImageViewCircle;

  @NonNull
  public final AppCompatImageView outerImageViewPlaceholder;

  @NonNull
  public final AppCompatImageView outerImageViewPlaceholderCircle;

  @NonNull
  public final AppCompatImageView sleepSceneImageView;

  @NonNull
  public final Group squareGroup;

  @Bindable
  protected String mTitleText;

  /**
   * Boxed, so the value can be null until set; reading it as a primitive needs a null-tolerant
   * unbox, or auto-unboxing would throw NullPointerException.
   */
  @Bindable
  protected Boolean mHasColorCircle;

  @Bindable
  protected Boolean mHasSoundCircle;

  @Bindable
  protected Boolean mHasColorSquare;

  @Bindable
  protected Boolean mHasSoundSquare;

  @Bindable
  protected FavoriteViewSize mViewSize;

  /**
   * The view arguments are stored in the order given, so callers must pass each view into its
   * matching parameter; _localFieldCount is the number of observable fields the base class tracks.
   */
  protected ViewObvaLorStepBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Group circleGroup, AppCompatTextView favoriteTextViewCircle,
      AppCompatTextView favoriteTextViewSquare, AppCompatImageView gradientView,
      AppCompatImageView gradientViewCircle, AppCompatImageView innerImageBackground,
      AppCompatImageView innerImageBackgroundCircle, AppCompatImageView innerImageView,
      AppCompatImageView innerImageViewCircle, AppCompatImageView outerImageView,
      AppCompatImageView outerImageViewCircle, AppCompatImageView outerImageViewPlaceholder,
      AppCompatImageView outerImageViewPlaceholderCircle, AppCompatImageView sleepSceneImageView,
      Group squareGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.circleGroup = circleGroup;
    this.favoriteTextViewCircle = favoriteTextViewCircle;
    this.favoriteTextViewSquare = favoriteTextViewSquare;
    this.gradientView = gradientView;
    this.gradientViewCircle = gradientViewCircle;
    this.innerImageBackground = innerImageBackground;
    this.innerImageBackgroundCircle = innerImageBackgroundCircle;
    this.innerImageView = innerImageView;
    this.innerImageViewCircle = innerImageViewCircle;
    this.outerImageView = outerImageView;
    this.outerImageViewCircle = outerImageViewCircle;
    this.outerImageViewPlaceholder = outerImageViewPlaceholder;
    this.outerImageViewPlaceholderCircle = outerImageViewPlaceholderCircle;
    this.sleepSceneImageView = sleepSceneImageView;
    this.squareGroup = squareGroup;
  }

  /**
   * Abstract so the implementation chooses whether a new value sets a dirty bit and schedules a
   * rebind.
   */
  public abstract void setTitleText(@Nullable String titleText);

  @Nullable
  public String getTitleText() {
    return mTitleText;
  }

  public abstract void setHasColorCircle(@Nullable Boolean hasColorCircle);

  @Nullable
  public Boolean getHasColorCircle() {
    return mHasColorCircle;
  }

  public abstract void setHasSoundCircle(@Nullable Boolean hasSoundCircle);

  @Nullable
  public Boolean getHasSoundCircle() {
    return mHasSoundCircle;
  }

  public abstract void setHasColorSquare(@Nullable Boolean hasColorSquare);

  @Nullable
  public Boolean getHasColorSquare() {
    return mHasColorSquare;
  }

  public abstract void setHasSoundSquare(@Nullable Boolean hasSoundSquare);

  @Nullable
  public Boolean getHasSoundSquare() {
    return mHasSoundSquare;
  }

  public abstract void setViewSize(@Nullable FavoriteViewSize viewSize);

  @Nullable
  public FavoriteViewSize getViewSize() {
    return mViewSize;
  }

  /**
   * With attachToRoot true the inflated layout is added to root; with false, root only supplies
   * layout params, as with LayoutInflater.
   */
  @NonNull
  public static ViewObvaLorStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The other inflate overloads end up here or in the two-argument variant below, so all of them
   * use the same layout id; component may be null.
   */
  @NonNull
  @Deprecated
  public static ViewObvaLorStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewObvaLorStepBinding>inflateInternal(inflater, R.layout.view_scheduled_routine_step, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so nothing is attached and no parent layout params are applied.
   */
  @NonNull
  public static ViewObvaLorStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewObvaLorStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewObvaLorStepBinding>inflateInternal(inflater, R.layout.view_scheduled_routine_step, null, false, component);
  }

  /**
   * Wraps a view that is already inflated instead of creating a new one.
   */
  public static ViewObvaLorStepBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewObvaLorStepBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a plain ViewDataBinding, so the result is cast to this type.
    return (ViewObvaLorStepBinding)bind(component, view, R.layout.view_scheduled_routine_step);
  }
}
