/*
 * Declares the view fields and two binding variables for a bottom sheet built from the
 * bottom_sheet_rest_mini_remote layout, and leaves both setters to a concrete subclass. inflate
 * hands the layout id to ViewDataBinding.inflateInternal, which creates that subclass; the
 * subclass fills these final fields through the protected constructor. Callers then supply the
 * translator and the view model through the two abstract setters.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.evvavik.viewmodel.EvvaVikRemoteViewModel;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.evvaVik.EvvaVikRemoteBottomSheet.ViewModelTranslator;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

public abstract class BottomSheetEvvaVikBinding extends ViewDataBinding {
  public final AppCompatImageButton backButton;

  public final Space buttonSpacer;

  public final AppCompatImageView centerImage;

  public final AppCompatTextView centerText;

  public final AppCompatImageView leftImage;

  public final AppCompatImageView rightImage;

  public final CheckedTextView rightText;

  public final AppCompatTextView rightTextBtn;

  public final ConstraintLayout rootLayout;

  public final HBSeekBar seekBar;

  public final AppCompatImageView seekBarInfoIcon;

  public final TextView seekBarStatusText;

  public final AppCompatImageButton settingsButton;

  /**
   * Protected so the subclass that implements setRemoteState can keep the value here; it stays
   * null until something assigns it.
   */
  protected ViewModelTranslator mRemoteState;

  /**
   * Same arrangement as mRemoteState, for the view model passed to setEvvaVikViewModel.
   */
  protected EvvaVikRemoteViewModel mEvvaVikViewModel;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass tracks. The
   * views arrive already resolved and are stored unchanged.
   */
  protected BottomSheetEvvaVikBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageButton backButton, Space buttonSpacer, AppCompatImageView centerImage,
      AppCompatTextView centerText, AppCompatImageView leftImage, AppCompatImageView rightImage,
      CheckedTextView rightText, AppCompatTextView rightTextBtn, ConstraintLayout rootLayout,
      HBSeekBar seekBar, AppCompatImageView seekBarInfoIcon, TextView seekBarStatusText,
      AppCompatImageButton settingsButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.buttonSpacer = buttonSpacer;
    this.centerImage = centerImage;
    this.centerText = centerText;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.rightText = rightText;
    this.rightTextBtn = rightTextBtn;
    this.rootLayout = rootLayout;
    this.seekBar = seekBar;
    this.seekBarInfoIcon = seekBarInfoIcon;
    this.seekBarStatusText = seekBarStatusText;
    this.settingsButton = settingsButton;
  }

  /**
   * Uses the library's default binding component, which makes it the same as the deprecated
   * overload called with DataBindingUtil.getDefaultComponent().
   */
  public static BottomSheetEvvaVikBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetEvvaVikBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent, Object component) {
    // Inflates bottom_sheet_rest_mini_remote rather than a layout named after this class. The
    // result comes back through inflateInternal's generic return type, typed as this class.
    return ViewDataBinding.inflateInternal(inflater, R.layout.bottom_sheet_rest_mini_remote, parent, attachToParent, component);
  }

  /**
   * Implemented by the concrete subclass, which decides how the value reaches the views.
   */
  public abstract void setRemoteState(ViewModelTranslator remoteState);

  public abstract void setEvvaVikViewModel(EvvaVikRemoteViewModel evvaVikViewModel);
}
