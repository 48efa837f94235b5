/*
 * View binding for the alert bottom sheet layout: bind finds the required message TextView under
 * the given root and wraps both in an instance, which then hands out the root and the message
 * view.
 */
package co.vallenor.widgets.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.vallenor.widgets.R;

/**
 * View binding of bottom_sheet_content_alert_dialog: the message text of the alert sheet.
 */
public final class BottomSheetContentAlertDialogBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final TextView message;

  private BottomSheetContentAlertDialogBinding(@NonNull ViewGroup rootView,
      @NonNull TextView message) {
    this.rootView = rootView;
    this.message = message;
  }

  @Override
  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetContentAlertDialogBinding bind(@NonNull View rootView) {
    int id = R.id.message;
    TextView message = ViewBindings.findChildViewById(rootView, id);
    // A layout without a view of this id fails here with the missing resource's name, instead of
    // returning a binding with a null field.
    if (message == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast needs the root to be a ViewGroup; any other View throws ClassCastException.
    return new BottomSheetContentAlertDialogBinding((ViewGroup) rootView, message);
  }
}
