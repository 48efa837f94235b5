/*
 * Shows a configurable alert dialog as a DialogFragment whose whole setup travels in its arguments
 * Bundle. Builder collects the title, message, button labels, a single-choice item array and
 * flags; create() writes them under the ARG_ keys, and show() wraps that Bundle in a new fragment
 * and adds it to a FragmentManager. onCreate reads the keys back into the m fields, onAttach may
 * take the click listener from the host, and onCreateBuilder turns the fields into an
 * AlertDialog.Builder when the framework calls onCreateDialog. Every button and the item list
 * report to the same mListener, so that listener must tell them apart by its which argument.
 */
package com.lornerel.rest.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lornerel.rest.R;
import com.lornerel.rest.util.UIUtils;

public class RHBAlertDialogFragment extends DialogFragment {
    /**
     * The class name serves as a prefix, so every ARG_ key is unique to this class inside a shared
     * Bundle.
     */
    public final static String TAG = RHBAlertDialogFragment.class.getName();

    /**
     * Title, message and each button have a string key and a _RES_ID twin. When both are present,
     * onCreate uses the resource id, and Builder.create writes only one of the two.
     */
    protected static final String ARG_TITLE = TAG + ".arg.title";
    protected static final String ARG_MESSAGE = TAG + ".arg.message";
    protected static final String ARG_CANCELABLE = TAG + ".arg.cancelable";
    protected static final String ARG_DISPLAY_HTML = TAG + ".arg.display_html";
    protected static final String ARG_TITLE_RES_ID = TAG + ".arg.title_res_id";
    protected static final String ARG_ITEMS_RES_ID = TAG + ".arg.items_res_id";
    protected static final String ARG_CHECKED_ITEM = TAG + ".arg.checked_item";
    protected static final String ARG_MESSAGE_RES_ID = TAG + ".arg.message_res_id";
    protected static final String ARG_NEUTRAL_BTN_TEXT = TAG + ".arg.neutralBtnText";
    protected static final String ARG_POSITIVE_BTN_TEXT = TAG + ".arg.positiveBtnText";
    protected static final String ARG_NEGATIVE_BTN_TEXT = TAG + ".arg.negativeBtnText";
    protected static final String ARG_NEUTRAL_BTN_TEXT_RES_ID = TAG + ".arg.neutral_btn_text_res_id";
    protected static final String ARG_POSITIVE_BTN_TEXT_RES_ID = TAG + ".arg.positive_btn_text_res_id";
    protected static final String ARG_NEGATIVE_BTN_TEXT_RES_ID = TAG + ".arg.negative_btn_text_res_id";

    /**
     * -1 means no item list; for mCheckedItem it means no item is preselected, and that -1 is
     * passed straight to setSingleChoiceItems.
     */
    protected int mItemsResId = -1;
    protected int mCheckedItem = -1;

    /**
     * Resolved texts stay null when neither key is in the arguments, and onCreateBuilder then
     * leaves that part of the dialog out.
     */
    protected String mTitle;
    protected String mMessage;
    protected String mPositiveBtnText;
    protected String mNegativeBtnText;
    protected String mNeutralBtnText;
    protected boolean mCancelable;
    protected boolean mDisplayHtml;

    /**
     * Receives clicks from all buttons and list items. It is set by setListener or else from the
     * host context in onAttach. It is not stored in the arguments, so a fragment recreated by the
     * framework starts with null here.
     */
    protected DialogInterface.OnClickListener mListener;

    //------------------------------------------------------------------------
    //  Initialization
    //------------------------------------------------------------------------

    private static RHBAlertDialogFragment newInstance(final Bundle args) {
        // Arguments set here survive fragment recreation, unlike the instance fields, which
        // onCreate rebuilds from them.
        final RHBAlertDialogFragment fragment = new RHBAlertDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // A listener already given through setListener is kept; the host is used only when it
        // implements OnClickListener.
        if (null == mListener && context instanceof DialogInterface.OnClickListener) {
            mListener = (DialogInterface.OnClickListener) context;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All fields are rebuilt from the arguments on every creation, so the dialog shows the
        // same content after a configuration change.
        final Bundle args = getArguments();

        // The resource id is resolved with getString at creation time, so a title given as a
        // resource follows the current locale.
        if (args.containsKey(ARG_TITLE_RES_ID)) {
            mTitle = getString(args.getInt(ARG_TITLE_RES_ID));
        } else if (args.containsKey(ARG_TITLE)) {
            mTitle = args.getString(ARG_TITLE);
        }

        if (args.containsKey(ARG_MESSAGE_RES_ID)) {
            mMessage = getString(args.getInt(ARG_MESSAGE_RES_ID));
        } else if (args.containsKey(ARG_MESSAGE)) {
            mMessage = args.getString(ARG_MESSAGE);
        }

        //------------------------------------------------------------------------
        //  Custom button text?
        //------------------------------------------------------------------------

        if (args.containsKey(ARG_NEUTRAL_BTN_TEXT_RES_ID)) {
            mNeutralBtnText = getString(args.getInt(ARG_NEUTRAL_BTN_TEXT_RES_ID));
        } else if (args.containsKey(ARG_NEUTRAL_BTN_TEXT)) {
            mNeutralBtnText = args.getString(ARG_NEUTRAL_BTN_TEXT);
        }

        if (args.containsKey(ARG_POSITIVE_BTN_TEXT_RES_ID)) {
            mPositiveBtnText = getString(args.getInt(ARG_POSITIVE_BTN_TEXT_RES_ID));
        } else if (args.containsKey(ARG_POSITIVE_BTN_TEXT)) {
            mPositiveBtnText = args.getString(ARG_POSITIVE_BTN_TEXT);
        }

        if (args.containsKey(ARG_NEGATIVE_BTN_TEXT_RES_ID)) {
            mNegativeBtnText = getString(args.getInt(ARG_NEGATIVE_BTN_TEXT_RES_ID));
        } else if (args.containsKey(ARG_NEGATIVE_BTN_TEXT)) {
            mNegativeBtnText = args.getString(ARG_NEGATIVE_BTN_TEXT);
        }

        // The checked index is read only when an item list is present; without ARG_CHECKED_ITEM it
        // stays -1. Example: itemsResId(arrayId) plus checkedItem(2) yields mItemsResId=arrayId
        // and mCheckedItem=2.
        if (args.containsKey(ARG_ITEMS_RES_ID)) {
            mCheckedItem = args.containsKey(ARG_CHECKED_ITEM) ? args.getInt(ARG_CHECKED_ITEM) : -1;
            mItemsResId = args.getInt(ARG_ITEMS_RES_ID);
        }

        // Builder.create always writes both flags, so these defaults match Builder's own defaults
        // of true and false.
        mCancelable = args.getBoolean(ARG_CANCELABLE, true);
        mDisplayHtml = args.getBoolean(ARG_DISPLAY_HTML, false);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // DialogFragment calls this after onCreate, so the fields are already filled. Subclasses
        // can override onCreateBuilder to add to the builder before create().
        return onCreateBuilder().create();
    }

    protected AlertDialog.Builder onCreateBuilder() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (!TextUtils.isEmpty(mTitle)) {
            builder.setTitle(mTitle);
        }

        // Only one content kind is used, chosen in this order: HTML view, then plain message, then
        // item list. Items therefore appear only when displayHtml is false and the message is
        // empty. Example: Builder(titleRes, messageRes) plus itemsResId shows the message and
        // ignores the items.
        if (mDisplayHtml) {
            // A custom TextView replaces setMessage so the Spanned HTML keeps clickable links
            // through LinkMovementMethod. The padding is spacing_lg at the sides, spacing_s at the
            // top and 0 at the bottom.
            final TextView textView = new TextView(getActivity());
            final int padding = getResources().getDimensionPixelSize(R.dimen.spacing_s);
            final int paddingLg = getResources().getDimensionPixelSize(R.dimen.spacing_lg);
            textView.setText(HtmlCompat.fromHtml(mMessage, HtmlCompat.FROM_HTML_MODE_COMPACT));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setPadding(paddingLg, padding, paddingLg, 0);
            builder.setView(textView);
        } else if (!TextUtils.isEmpty(mMessage)) {
            builder.setMessage(mMessage);
        } else if (-1 != mItemsResId) {
            builder.setSingleChoiceItems(mItemsResId, mCheckedItem, mListener);
        }

        // Each button is added only for a non-empty label, and all three share mListener.
        if (!TextUtils.isEmpty(mNeutralBtnText)) {
            builder.setNeutralButton(mNeutralBtnText, mListener);
        }

        if (!TextUtils.isEmpty(mNegativeBtnText)) {
            builder.setNegativeButton(mNegativeBtnText, mListener);
        }

        if (!TextUtils.isEmpty(mPositiveBtnText)) {
            builder.setPositiveButton(mPositiveBtnText, mListener);
        }

        // When no label is set at all, a neutral OK button is added, so every dialog has at least
        // one button even when it is not cancelable.
        if (TextUtils.isEmpty(mNegativeBtnText) &&
                TextUtils.isEmpty(mNeutralBtnText) &&
                TextUtils.isEmpty(mPositiveBtnText)) {
            builder.setNeutralButton(android.R.string.ok, mListener);
        }

        // Both the AlertDialog and the fragment get the flag, because DialogFragment applies its
        // own cancelable setting to the dialog it shows.
        builder.setCancelable(mCancelable);
        setCancelable(mCancelable);

        return builder;
    }

    //------------------------------------------------------------------------
    //  Setters
    //------------------------------------------------------------------------

    public void setListener(final DialogInterface.OnClickListener listener) {
        // Call this before the dialog is created. onCreateBuilder hands the current value to the
        // AlertDialog builder, so later changes don't reach the buttons or items.
        mListener = listener;
    }

    //------------------------------------------------------------------------
    //  Builder
    //------------------------------------------------------------------------

    public static Builder build(int titleResId, int messageResId) {
        return new Builder(titleResId, messageResId);
    }

    public static Builder build(String title, String message) {
        return new Builder(title, message);
    }

    /**
     * Collects settings for the fragment, with -1 marking any unset int id; create() maps the
     * settings to arguments.
     */
    public static class Builder {
        String mTitle;
        int mTitleResId = -1;
        int mNeutralBtnTextResId = -1;
        int mPositiveBtnTextResId = -1;
        int mNegativeBtnTextResId = -1;

        String mMessage;
        int mMessageResId = -1;

        String mNeutralBtnText;
        String mPositiveBtnText;
        String mNegativeBtnText;

        int mItemsResId = -1;
        int mCheckedItem = -1;

        /**
         * Dialogs are cancelable unless cancelable(false) is called.
         */
        boolean mCancelable = true;
        boolean mDisplayHtml;

        protected Builder() {
        }

        public Builder(final int titleResId) {
            mTitleResId = titleResId;
        }

        public Builder(final int titleResId, final int messageResId) {
            mTitleResId = titleResId;
            mMessageResId = messageResId;
        }

        public Builder(final String title, final String message) {
            mTitle = title;
            mMessage = message;
        }

        public Builder neutralBtnTextResId(int neutralBtnTextResId) {
            mNeutralBtnTextResId = neutralBtnTextResId;
            return this;
        }

        public Builder positiveBtnTextResId(final int positiveBtnTextResId) {
            mPositiveBtnTextResId = positiveBtnTextResId;
            return this;
        }

        public Builder negativeBtnTextResId(final int negativeBtnTextResId) {
            mNegativeBtnTextResId = negativeBtnTextResId;
            return this;
        }

        public Builder itemsResId(final int itemsResId) {
            mItemsResId = itemsResId;
            return this;
        }

        /**
         * This is an index into the item array; without a call, or with -1, no item is checked.
         */
        public Builder checkedItem(final int checkedItem) {
            mCheckedItem = checkedItem;
            return this;
        }

        public Builder displayHtml(final boolean displayHtml) {
            mDisplayHtml = displayHtml;
            return this;
        }

        public Builder cancelable(final boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * Only values that were set are written, so onCreate's containsKey checks see exactly what
         * was configured. For each text the resource id takes precedence, and empty strings are
         * dropped. Example: Builder("", "Hi") stores only ARG_MESSAGE, so the dialog has no title.
         */
        Bundle create() {
            final Bundle bundle = new Bundle();

            if (-1 != mTitleResId) {
                bundle.putInt(ARG_TITLE_RES_ID, mTitleResId);
            } else if (!TextUtils.isEmpty(mTitle)) {
                bundle.putString(ARG_TITLE, mTitle);
            }

            if (-1 != mMessageResId) {
                bundle.putInt(ARG_MESSAGE_RES_ID, mMessageResId);
            } else if (!TextUtils.isEmpty(mMessage)) {
                bundle.putString(ARG_MESSAGE, mMessage);
            }

            if (-1 != mNeutralBtnTextResId) {
                bundle.putInt(ARG_NEUTRAL_BTN_TEXT_RES_ID, mNeutralBtnTextResId);
            } else if (!TextUtils.isEmpty(mNeutralBtnText)) {
                bundle.putString(ARG_NEUTRAL_BTN_TEXT, mNeutralBtnText);
            }

            if (-1 != mPositiveBtnTextResId) {
                bundle.putInt(ARG_POSITIVE_BTN_TEXT_RES_ID, mPositiveBtnTextResId);
            } else if (!TextUtils.isEmpty(mPositiveBtnText)) {
                bundle.putString(ARG_POSITIVE_BTN_TEXT, mPositiveBtnText);
            }

            if (-1 != mNegativeBtnTextResId) {
                bundle.putInt(ARG_NEGATIVE_BTN_TEXT_RES_ID, mNegativeBtnTextResId);
            } else if (!TextUtils.isEmpty(mNegativeBtnText)) {
                bundle.putString(ARG_NEGATIVE_BTN_TEXT, mNegativeBtnText);
            }

            if (-1 != mItemsResId) {
                bundle.putInt(ARG_ITEMS_RES_ID, mItemsResId);
            }

            // -1 is not written; onCreate falls back to -1 anyway, so the result is the same.
            if (-1 != mCheckedItem) {
                bundle.putInt(ARG_CHECKED_ITEM, mCheckedItem);
            }

            // The flags are always written, unlike the optional texts.
            bundle.putBoolean(ARG_DISPLAY_HTML, mDisplayHtml);
            bundle.putBoolean(ARG_CANCELABLE, mCancelable);

            return bundle;
        }

        /**
         * Shows the alert dialog under the given tag, dismissing any previous one with that tag.
         */
        public RHBAlertDialogFragment show(final FragmentManager fragmentManager, final String tag) {
            // Nothing is shown once the manager is destroyed, and callers then receive null.
            if (fragmentManager.isDestroyed()) {
                return null;
            }

            // Arguments are built at show time, so Builder changes made after show() don't affect
            // this dialog.
            final RHBAlertDialogFragment dialog = RHBAlertDialogFragment.newInstance(create());
            UIUtils.dismissAnyPrev(fragmentManager, tag);
            dialog.show(fragmentManager, tag);

            return dialog;
        }
    }
}
