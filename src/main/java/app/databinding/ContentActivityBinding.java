/*
 * Base binding for the activity_content_item layout. It holds final references to that layout's
 * app bar, collapsing toolbar, Compose host, content frame, images, four action buttons and
 * toolbar, plus the binding object of an embedded panel. Two protected fields hold the layout
 * variables, a HatchDevice and a MiniPlayerTranslator, which are set through the abstract setters
 * at the end. The static inflate methods build a binding from that layout without attaching it to
 * a parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.device.settings.MiniPlayerTranslator;
import app.device4.HatchDevice;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public abstract class ContentActivityBinding extends ViewDataBinding {

  protected HatchDevice itemViewModel;

  protected MiniPlayerTranslator itemHandler;

  public final AppBarLayout appBar;

  public final CollapsingToolbarLayout collapsingToolbar;

  public final ComposeView composeView;

  public final CoordinatorLayout coordinator;

  public final FrameLayout contentFrame;

  public final AppCompatImageView heroImage;

  /**
   * This is held as a binding object rather than a view, so the panel's own views are reached
   * through its fields.
   */
  public final ObvaLorBinding infoPanel;

  public final ImageView iconImage;

  public final ExtendedFloatingActionButton fab;

  public final AppCompatTextView titleText;

  public final AppCompatButton actionButton1;

  public final AppCompatButton actionButton2;

  public final AppCompatButton actionButton3;

  public final AppCompatButton actionButton4;

  public final Toolbar toolbar;

  public final ConstraintLayout contentRoot;

  protected ContentActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, CollapsingToolbarLayout collapsingToolbar, ComposeView composeView,
      CoordinatorLayout coordinator, FrameLayout contentFrame, AppCompatImageView heroImage,
      ObvaLorBinding infoPanel, ImageView iconImage, ExtendedFloatingActionButton fab,
      AppCompatTextView titleText, AppCompatButton actionButton1, AppCompatButton actionButton2,
      AppCompatButton actionButton3, AppCompatButton actionButton4, Toolbar toolbar,
      ConstraintLayout contentRoot) {
    // Stores each view reference passed in. Because the fields are final, callers can keep them
    // without re-querying the view tree.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.collapsingToolbar = collapsingToolbar;
    this.composeView = composeView;
    this.coordinator = coordinator;
    this.contentFrame = contentFrame;
    this.heroImage = heroImage;
    this.infoPanel = infoPanel;
    this.iconImage = iconImage;
    this.fab = fab;
    this.titleText = titleText;
    this.actionButton1 = actionButton1;
    this.actionButton2 = actionButton2;
    this.actionButton3 = actionButton3;
    this.actionButton4 = actionButton4;
    this.toolbar = toolbar;
    this.contentRoot = contentRoot;
  }

  public static ContentActivityBinding inflate(LayoutInflater inflater) {
    // Delegates to the two-argument overload with the app-wide default component from
    // DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContentActivityBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates with a null parent and attachToParent false. The caller must therefore place the
    // returned root view itself, for example with setContentView.
    return ViewDataBinding.inflateInternal(inflater, com.lornerel.rest.R.layout.activity_content_item, null, false, component);
  }

  /**
   * These setters are declared abstract so callers can set the two layout variables through this
   * base type.
   */
  public abstract void setItemViewModel(HatchDevice itemViewModel);

  public abstract void setItemHandler(MiniPlayerTranslator itemHandler);
}
