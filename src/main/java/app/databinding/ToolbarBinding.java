/*
 * Holds the app bar layout and toolbar of the include_riot_toolbar layout and binds an existing
 * view as that layout. ActivityVeltaZaBinding uses bind to wrap its included toolbar view.
 * ActivityRiotRemoteBindingImpl receives a ToolbarBinding through its include mapping instead.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.lornerel.rest.R;

public abstract class ToolbarBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Toolbar toolbar;

  protected ToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View view) {
    // Uses the process-wide default DataBindingComponent, which is null unless the app has set
    // one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToolbarBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds the existing view against the include_riot_toolbar layout id and casts the result to
    // ToolbarBinding.
    return (ToolbarBinding) ViewDataBinding.bind(component, view, R.layout.include_riot_toolbar);
  }
}
