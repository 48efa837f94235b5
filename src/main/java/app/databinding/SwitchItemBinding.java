/*
 * Abstract data-binding base holding eight view references for a switch row with name, schedule,
 * time, track and color indicators. Subclasses resolve the views and hand them to the constructor,
 * which stores each one and passes the component, root and observed-field count to
 * ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class SwitchItemBinding extends ViewDataBinding {
  @NonNull
  public final Switch enableSwitch;

  @NonNull
  public final ImageView lightColorIndicator;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final LinearLayout indicatorsBox;

  @NonNull
  public final FrameLayout trackBox;

  @NonNull
  public final AppCompatTextView scheduleText;

  @NonNull
  public final AppCompatTextView timeText;

  @NonNull
  public final ImageView trackIndicator;

  /**
   * Parameter order differs from field declaration order, and several parameters share a type, so
   * subclasses must follow this signature exactly. localFieldCount is the number of observable
   * fields ViewDataBinding tracks for the subclass.
   */
  protected SwitchItemBinding(@Nullable Object bindingComponent, @NonNull View root_,
      int localFieldCount, @NonNull Switch enableSwitch, @NonNull ImageView lightColorIndicator,
      @NonNull AppCompatTextView nameText, @NonNull LinearLayout indicatorsBox,
      @NonNull FrameLayout trackBox, @NonNull AppCompatTextView scheduleText,
      @NonNull AppCompatTextView timeText, @NonNull ImageView trackIndicator) {
    super(bindingComponent, root_, localFieldCount);
    this.enableSwitch = enableSwitch;
    this.lightColorIndicator = lightColorIndicator;
    this.nameText = nameText;
    this.indicatorsBox = indicatorsBox;
    this.trackBox = trackBox;
    this.scheduleText = scheduleText;
    this.timeText = timeText;
    this.trackIndicator = trackIndicator;
  }
}
