/*
 * Shows a dialog with a transparent window background whose content is a layout with a status text
 * taken from a string resource. LoadingDialogBuilder stores the resource id and the cancelable
 * flag in the arguments under plain string keys, and onCreateView reads them back when it builds
 * the view.
 */
package app.ui2;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lornerel.rest.util.UIUtils;

import com.lornerel.rest.R;

public class LoadingDialogFragment extends DialogFragment {
  public static final String TAG = "au.q";
  
  static LoadingDialogFragment create(Bundle args) {
    return newInstance(args);
  }
  
  public static LoadingDialogBuilder builder(int messageResId) {
    return new LoadingDialogBuilder(messageResId);
  }
  
  private static LoadingDialogFragment newInstance(Bundle args) {
    LoadingDialogFragment frag = new LoadingDialogFragment();
    frag.setArguments(args);
    return frag;
  }
  
  /**
   * Color 0 has zero alpha, so the window background is transparent and only the inflated layout
   * shows.
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog ret = super.onCreateDialog(savedInstanceState);
    ret.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    return ret;
  }
  
  /**
   * Needs a valid string resource under "messageResId"; getBoolean would default cancelable to
   * false if the key were missing, but build always writes it.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    Bundle args = getArguments();
    View view = inflater.inflate(R.layout.dialog_loading, container, false);
    ((TextView)view.findViewById(R.id.statusText)).setText(getString(args.getInt("messageResId")));
    setCancelable(args.getBoolean("cancelable"));
    return view;
  }
  
  public static class LoadingDialogBuilder {
    private int messageResId;
    
    private boolean cancelable = true;
    
    public LoadingDialogBuilder(int messageResId) {
      this.messageResId = messageResId;
    }
    
    /**
     * Both values are written every time, so the dialog is cancelable unless setCancelable(false)
     * was called.
     */
    public LoadingDialogFragment build() {
      Bundle args = new Bundle();
      args.putInt("messageResId", this.messageResId);
      args.putBoolean("cancelable", this.cancelable);
      return LoadingDialogFragment.create(args);
    }
    
    public LoadingDialogBuilder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }
    
    /**
     * Returns null for a null or destroyed manager; otherwise it builds the fragment first, runs
     * UIUtils.dismissAnyPrev for the tag, and then shows the fragment under that tag.
     */
    public LoadingDialogFragment show(FragmentManager fm, String tag) {
      if (fm == null || fm.isDestroyed())
        return null; 
      LoadingDialogFragment dialog = build();
      UIUtils.dismissAnyPrev(fm, tag);
      dialog.show(fm, tag);
      return dialog;
    }
  }
}
