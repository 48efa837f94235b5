/*
 * Shows an alert dialog with a color picker preset to a given color, and reports the picked color
 * when Done is pressed. The static show method puts the color into the fragment arguments.
 * onCreateDialog inflates the binding, and onActivityCreated, which runs after it, reads the color
 * back and sets up the picker. Button clicks come back through onClick, which passes the color to
 * the listener given through the setter.
 */
package com.lornerel.rest.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lornerel.rest.R;
import app.databinding.ColorPickerBaseBinding;
import com.lornerel.rest.util.UIUtils;

public class CustomLightColorPickerDialog
        extends DialogFragment
        implements DialogInterface.OnClickListener {
    public static final String TAG = CustomLightColorPickerDialog.class.getName();
    private static final String ARG_COLOR = TAG + ".arg.color";

    private ColorPickerBaseBinding mBinding;

    /**
     * Held only in this field and not in the arguments, so an instance recreated from saved state
     * has no listener until the setter is called again; until then Done reports nothing.
     */
    private LightColorChooserDialog.OnNewLightColorClickListener mNewLightColorClickListener;

    public CustomLightColorPickerDialog() {
        super();
    }

    public static CustomLightColorPickerDialog show(final FragmentManager fragmentManager,
                                              final int color) {
        // Returns null without showing anything when the manager is destroyed, so callers must
        // handle a null result.
        if (fragmentManager.isDestroyed()) {
            return null;
        }

        UIUtils.dismissAnyPrev(fragmentManager, TAG);
        final CustomLightColorPickerDialog dialog = new CustomLightColorPickerDialog();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        final Bundle args = new Bundle();
        // The color travels in the arguments rather than a field, so it survives recreation and is
        // read back in onActivityCreated.
        args.putInt(ARG_COLOR, color);
        dialog.setArguments(args);
        dialog.show(transaction, TAG);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        mBinding =
                DataBindingUtil.inflate(inflater, R.layout.dialog_custom_light_color_picker, null, false);
        builder.setView(mBinding.getRoot());
        builder.setTitle(R.string.custom_color);
        builder.setPositiveButton(R.string.done, this);
        builder.setNegativeButton(R.string.cancel, this);
        return builder.create();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mBinding is already set here because onCreateDialog runs before onActivityCreated; show
        // always writes the color key.
        final int color = getArguments().getInt(ARG_COLOR);
        mBinding.colorPicker.setColor(color);
        mBinding.colorPicker.setShowOldCenterColor(false);
        mBinding.colorPicker.setTouchAnywhereOnColorWheelEnabled(true);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (mNewLightColorClickListener != null) {
                    // The color is read from the picker at click time, so it reflects the user's
                    // last change rather than the starting color.
                    mNewLightColorClickListener.onNewLightColorClick(mBinding.colorPicker.getColor());
                }
                break;

            default:
                // Do nothing
                break;
        }
    }

    public void setNewLightColorClickListener(LightColorChooserDialog.OnNewLightColorClickListener newLightColorClickListener) {
        mNewLightColorClickListener = newLightColorClickListener;
    }
}
