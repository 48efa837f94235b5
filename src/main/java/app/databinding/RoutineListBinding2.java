/*
 * Holds the views of a routine list screen (toolbar, title, progress bar, list, empty and content
 * layouts, and three buttons) for a generated subclass to fill. It declares no binding variables
 * and no update logic.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

public abstract class RoutineListBinding2 extends ViewDataBinding {

  public final MaterialButton primaryButton;

  public final MaterialButton secondaryButton;

  @NonNull
  public final RecyclerView recyclerView;

  public final MaterialButton tertiaryButton;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The subclass passes its LiveData slot count to ViewDataBinding and the views it found in the
   * inflated layout; each view is stored once in a final field.
   */
  protected RoutineListBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton primaryButton, MaterialButton secondaryButton, RecyclerView recyclerView,
      MaterialButton tertiaryButton, LinearLayout contentLayout, AppCompatTextView titleText,
      LinearLayout emptyLayout, ProgressBar progressBar, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.recyclerView = recyclerView;
    this.tertiaryButton = tertiaryButton;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.emptyLayout = emptyLayout;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }
}
