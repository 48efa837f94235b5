/*
 * Shows a dialog with a color wheel preset to a given color and reports the chosen color when one
 * button is tapped. show stores the color in the arguments, and onCreateDialog inflates the
 * binding and builds the dialog. onActivityCreated, which runs after that, pushes the stored color
 * into the picker. The listener lives only in a field set through setListener.
 */
package app.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lornerel.rest.util.UIUtils;
import app.databinding.ColorPickerBaseBinding;

import com.lornerel.rest.R;

public class ColorPickerDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
  public static final String TAG = "au.b";
  private static final String ARG_COLOR;
  
  static {
    ARG_COLOR = ColorPickerDialogFragment.class.getName() + ".arg.color";
  }
  
  private ColorPickerBaseBinding binding;
  
  private LightColorChooserDialog.OnLightColorSelectedListener listener;
  
  /**
   * Returns null when the manager is destroyed; otherwise it runs UIUtils.dismissAnyPrev for TAG
   * and shows a new instance through a fresh transaction, which show commits.
   */
  public static ColorPickerDialogFragment show(FragmentManager fm, int color) {
    if (fm.isDestroyed())
      return null; 
    UIUtils.dismissAnyPrev(fm, TAG);
    ColorPickerDialogFragment frag = new ColorPickerDialogFragment();
    FragmentTransaction trx = fm.beginTransaction();
    Bundle args = new Bundle();
    args.putInt(ARG_COLOR, color);
    frag.setArguments(args);
    frag.show(trx, TAG);
    return frag;
  }
  
  public void setListener(LightColorChooserDialog.OnLightColorSelectedListener listener) {
    this.listener = listener;
  }
  
  /**
   * Depends on binding already being set by onCreateDialog; the old-color center is hidden, and a
   * touch anywhere on the wheel picks a color.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bundle args = getArguments();
    int color = args.getInt(ARG_COLOR);
    this.binding.colorPicker.setColor(color);
    this.binding.colorPicker.setShowOldCenterColor(false);
    this.binding.colorPicker.setTouchAnywhereOnColorWheelEnabled(true);
  }
  
  /**
   * Both buttons route here, but only which -1 with a listener set reports the picker's current
   * color; the other button just lets the dialog close.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which == -1 && this.listener != null)
      this.listener.onLightColorSelected(this.binding.colorPicker.getColor()); 
  }
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    this.binding = (ColorPickerBaseBinding)DataBindingUtil.inflate(inflater, R.layout.dialog_custom_light_color_picker, null, false);
    builder.setView(this.binding.getRoot());
    builder.setTitle(R.string.custom_color);
    builder.setPositiveButton(R.string.done, this);
    builder.setNegativeButton(R.string.cancel, this);
    return builder.create();
  }
}
