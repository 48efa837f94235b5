/*
 * Gives typed access to an already inflated fragment_riot_home hierarchy: title and button areas,
 * a button list, a nested banner binding and three Compose hosts. There is no inflate method, so a
 * caller binds a view that was inflated elsewhere. ViewDataBinding.bind returns the concrete
 * subclass, which fills these fields through the protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerel.rest.R;

public abstract class FragmentRiotHomeBinding extends ViewDataBinding {
  /**
   * A nested binding for an included layout, not a plain view.
   */
  public final BannerBinding banner;

  /**
   * Barriers and the Group are ConstraintLayout helpers: they position referenced views or toggle
   * their visibility, and draw nothing themselves.
   */
  public final Barrier barrier;

  public final Group buttonGroup;

  public final AppCompatTextView buttonListText;

  public final RecyclerView buttonRV;

  public final AppCompatImageButton primaryButton;

  public final AppCompatImageButton secondaryButton;

  public final Barrier titleBarrier;

  public final AppCompatTextView titleText;

  /**
   * Each ComposeView hosts Jetpack Compose content that is set on it at runtime.
   */
  public final ComposeView unclaimedCompose;

  public final ComposeView upgradeCompose;

  public final ComposeView usageCompose;

  protected FragmentRiotHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BannerBinding banner, Barrier barrier, Group buttonGroup, AppCompatTextView buttonListText,
      RecyclerView buttonRV, AppCompatImageButton primaryButton,
      AppCompatImageButton secondaryButton, Barrier titleBarrier, AppCompatTextView titleText,
      ComposeView unclaimedCompose, ComposeView upgradeCompose, ComposeView usageCompose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.barrier = barrier;
    this.buttonGroup = buttonGroup;
    this.buttonListText = buttonListText;
    this.buttonRV = buttonRV;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.titleBarrier = titleBarrier;
    this.titleText = titleText;
    this.unclaimedCompose = unclaimedCompose;
    this.upgradeCompose = upgradeCompose;
    this.usageCompose = usageCompose;
  }

  public static FragmentRiotHomeBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRiotHomeBinding bind(View view, Object component) {
    // The cast assumes the view was inflated from fragment_riot_home, since the binding is
    // resolved for that layout id.
    return (FragmentRiotHomeBinding)ViewDataBinding.bind(component, view, R.layout.fragment_riot_home);
  }
}
