/*
 * Abstract data binding base holding four views of a program list screen as public final fields
 * assigned once in the constructor: a floating action button, a progress bar, a RecyclerView and a
 * toolbar. ProgramListBinding extends it and supplies the views from its binding slots.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ProgramListBindingBase extends ViewDataBinding {
  public final FloatingActionButton floatingActionButton;

  public final ProgressBar progressBar;

  public final RecyclerView recyclerView;

  public final Toolbar toolbar;

  protected ProgramListBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton floatingActionButton, ProgressBar progressBar,
      RecyclerView recyclerView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floatingActionButton = floatingActionButton;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }
}
