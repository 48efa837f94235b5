/*
 * Shows alert dialogs, dismisses an earlier dialog fragment by tag, and shows or hides the soft
 * keyboard for a view. Both showAlert overloads hand title and body to RHBAlertDialogFragment's
 * builder and show it under that fragment's TAG.
 */
package com.lornerel.rest.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment;

public class UIUtils {
  public static RHBAlertDialogFragment showAlert(@NonNull final FragmentManager manager,
                                            @StringRes final int title, @StringRes final  int body) {
    return (new RHBAlertDialogFragment.Builder(title, body).show(manager, RHBAlertDialogFragment.TAG));
  }

  public static RHBAlertDialogFragment showAlert(@NonNull final FragmentManager manager,
                                            final String title, final String body) {
    return (new RHBAlertDialogFragment.Builder(title, body).show(manager, RHBAlertDialogFragment.TAG));
  }

  public static void dismissAnyPrev(@Nullable final FragmentManager fm,
                                    @NonNull final String tag) {
    // With a null or destroyed manager this does nothing.
    if ((fm != null) && !fm.isDestroyed()) {
      // The fragment under the tag must be a DialogFragment, or the cast throws.
      final DialogFragment prevFrag = (DialogFragment)fm.findFragmentByTag(tag);

      if ((prevFrag != null) && prevFrag.isAdded()) {
        // The state-loss variant still works after the host has saved its state.
        prevFrag.dismissAllowingStateLoss();
      }
    }
  }

  public static void hideKeyboard(@Nullable final View parentView) {
    if (parentView == null) {
      return;
    }
    // Both keyboard helpers return early on a null view.
    final InputMethodManager iMM = (InputMethodManager) parentView.getContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    // No hide flags, so this also closes a keyboard the user opened explicitly, or one opened by
    // showKeyboard.
    iMM.hideSoftInputFromWindow(parentView.getWindowToken(), 0);
  }

  public static void showKeyboard(@Nullable final View parentView) {
    if (parentView == null) {
      return;
    }
    ((InputMethodManager) parentView.getContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE))
        .showSoftInput(parentView, InputMethodManager.SHOW_FORCED);
  }

  /**
   * Makes a button clickable again; the forgot-password screen calls it before each dialog it shows.
   */
  public static void restoreButton(@Nullable final View button) {
    // A null button is ignored.
    if (button != null) {
      button.setEnabled(true);
    }
  }
}
