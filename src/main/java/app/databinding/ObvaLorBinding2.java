/*
 * Abstract data binding for the view_playable_program layout. It exposes fourteen views, including
 * constraint helpers (a Barrier and four Guidelines), two ObvaLorStepView, two Lottie animation
 * views, three text views, an icon and a divider. It also declares two variables, a click listener
 * and a PlayableProgramViewModel presenter, which subclasses store through the abstract setters.
 * The inflate methods resolve the layout through inflateInternal, and the three-argument form
 * supplies DataBindingUtil's default component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.vallenor.widgets.shapes.ObvaLorStepView;
import app.scene.PlayableProgramViewModel;

import com.airbnb.lottie.LottieAnimationView;
import com.lornerel.rest.R;

public abstract class ObvaLorBinding2 extends ViewDataBinding {

  /**
   * Held for subclasses, which receive it through setClickListener.
   */
  protected View.OnClickListener clickListener;

  // variables
  protected PlayableProgramViewModel presenter;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final ObvaLorStepView stepView;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final LottieAnimationView checkAnimationView;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final AppCompatTextView subtitleView;

  @NonNull
  public final AppCompatTextView durationView;

  @NonNull
  public final ObvaLorStepView nextStepView;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final View divider;

  /**
   * Several parameters share a type: four Guidelines, two ObvaLorStepView, two LottieAnimationView
   * and three AppCompatTextView. A subclass that passes them out of order still compiles but binds
   * the wrong view to each field.
   */
  protected ObvaLorBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier, AppCompatTextView titleView, ObvaLorStepView stepView,
      Guideline startGuideline, Guideline endGuideline, LottieAnimationView animationView,
      LottieAnimationView checkAnimationView, AppCompatImageView iconView,
      AppCompatTextView subtitleView, AppCompatTextView durationView,
      ObvaLorStepView nextStepView, Guideline topGuideline, Guideline bottomGuideline,
      View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.titleView = titleView;
    this.stepView = stepView;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.animationView = animationView;
    this.checkAnimationView = checkAnimationView;
    this.iconView = iconView;
    this.subtitleView = subtitleView;
    this.durationView = durationView;
    this.nextStepView = nextStepView;
    this.topGuideline = topGuideline;
    this.bottomGuideline = bottomGuideline;
    this.divider = divider;
  }

  /**
   * Null is allowed, per the annotation, so implementations have to accept clearing the listener.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener ClickListener);

  /**
   * Null is allowed here as well, so a binding can exist with no presenter.
   */
  public abstract void setPresenter(@Nullable PlayableProgramViewModel Presenter);

  @NonNull
  public static ObvaLorBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so callers without a custom component need not pass
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ObvaLorBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast fails unless the layout maps to a ObvaLorBinding2 subclass.
    return (ObvaLorBinding2)ViewDataBinding.inflateInternal(inflater, R.layout.view_playable_program, root, attachToRoot, component);
  }
}
