/*
 * Shows a progress message as a DialogFragment built from a string resource id and a cancelable
 * flag. Builder.create packs both into the arguments, and onCreateDialog reads them back into a
 * ProgressDialog, so the fragment rebuilds the same dialog when recreated. Builder.show skips a
 * null or destroyed FragmentManager and returns null in that case.
 */
package com.lornerel.rest.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lornerel.rest.util.UIUtils;

public class RHBProgressDialogFragment extends DialogFragment {
    public final static String TAG = RHBProgressDialogFragment.class.getName();

    private static final String MESSAGE_RES_ID = "messageResId";
    private static final String CANCELABLE = "cancelable";

    private static RHBProgressDialogFragment newInstance(final Bundle args) {
        final RHBProgressDialogFragment fragment = new RHBProgressDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        // Builder.create always writes both keys, so getBoolean's false default does not apply to
        // fragments made through Builder.
        dialog.setMessage(getString(args.getInt(MESSAGE_RES_ID)));
        dialog.setCancelable(args.getBoolean(CANCELABLE));
        // The fragment flag is set as well, because DialogFragment applies its own cancelable
        // setting when it shows the dialog.
        this.setCancelable(args.getBoolean(CANCELABLE));
        return dialog;
    }

    public static Builder build(final int messageResId) {
        return new Builder(messageResId);
    }

    public static class Builder {
        private int mMessageResId;
        /**
         * The dialog is cancelable unless isCancelable(false) is called.
         */
        private boolean mIsCancelable = true;

        public Builder(final int messageResId) {
            mMessageResId = messageResId;
        }

        public Builder isCancelable(final boolean isCancelable) {
            mIsCancelable = isCancelable;
            return this;
        }

        public RHBProgressDialogFragment create() {
            final Bundle bundle = new Bundle();
            bundle.putInt(MESSAGE_RES_ID, mMessageResId);
            bundle.putBoolean(CANCELABLE, mIsCancelable);

            return RHBProgressDialogFragment.newInstance(bundle);
        }

        public RHBProgressDialogFragment show(final FragmentManager fragmentManager,
                                                     final String tag) {

            // A null or destroyed manager shows nothing and yields null.
            if (null == fragmentManager || fragmentManager.isDestroyed()) {
                return null;
            }

            final RHBProgressDialogFragment dialog = create();
            UIUtils.dismissAnyPrev(fragmentManager, tag);
            dialog.show(fragmentManager, tag);

            return dialog;
        }
    }
}
