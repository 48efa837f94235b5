/*
 * Holds final references to the add-favorite button, the app bar, a recycler view and a toolbar,
 * received through a protected constructor. It declares no variables. JalteMexBindingImpl supplies
 * the views from its mapped slots.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class JalteMexBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton addAFavoriteButton;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RecyclerView jalteMexRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  protected JalteMexBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton addAFavoriteButton, AppBarLayout appBarLayout,
      RecyclerView jalteMexRecyclerView, Toolbar toolbar) {
    // The base class receives the number of observed fields. The shown subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.addAFavoriteButton = addAFavoriteButton;
    this.appBarLayout = appBarLayout;
    this.jalteMexRecyclerView = jalteMexRecyclerView;
    this.toolbar = toolbar;
  }
}
