/*
 * Abstract data binding exposing a ConstraintLayout, a DonutProgress and a TextView. The
 * constructor forwards the component, root and field count to ViewDataBinding and stores the three
 * views that a subclass such as ProgramPreviewBindingImpl supplies.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.github.lzyzsd.circleprogress.DonutProgress;

public abstract class ProgramPreviewBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final DonutProgress progress;

  @NonNull
  public final TextView stopText;

  protected ProgramPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout layout, DonutProgress progress, TextView stopText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layout = layout;
    this.progress = progress;
    this.stopText = stopText;
  }
}
