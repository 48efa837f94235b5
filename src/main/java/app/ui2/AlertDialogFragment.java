/*
 * Shows a platform AlertDialog whose title, body, item list and button texts travel in the
 * fragment's arguments bundle, so the fragment can be re-created with the same content. The nested
 * builder collects either string resource ids or literal strings, toBundle writes them under
 * class-name-prefixed keys, and show creates the fragment from that bundle. onCreate reads the
 * bundle back into fields and resolves resource ids to strings, then onCreateDialog passes those
 * fields to createAlertBuilder. The click listener is not in the bundle; it comes from setListener
 * or from the host context in onAttach.
 */
package app.ui2;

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

import com.lornerel.rest.util.UIUtils;

import com.lornerel.rest.R;

public class AlertDialogFragment extends DialogFragment {
  public static final String TAG = "au.p";
  
  /**
   * The class-name prefix keeps these keys apart from keys other classes may put in the same
   * bundle.
   */
  protected static final String ARG_TITLE = AlertDialogFragment.class.getName() + ".arg.title";
  
  protected static final String ARG_MESSAGE = AlertDialogFragment.class.getName() + ".arg.message";
  
  protected static final String ARG_CANCELABLE = AlertDialogFragment.class.getName() + ".arg.cancelable";
  
  protected static final String ARG_DISPLAY_HTML = AlertDialogFragment.class.getName() + ".arg.display_html";
  
  protected static final String ARG_TITLE_RES_ID = AlertDialogFragment.class.getName() + ".arg.title_res_id";
  
  protected static final String ARG_ITEMS_RES_ID = AlertDialogFragment.class.getName() + ".arg.items_res_id";
  
  protected static final String ARG_CHECKED_ITEM = AlertDialogFragment.class.getName() + ".arg.checked_item";
  
  /**
   * These keys have no initializer here and are assigned in the static block further down; class
   * initialization runs that block before any code can read them.
   */
  protected static final String ARG_MESSAGE_RES_ID;
  
  protected static final String ARG_NEUTRAL_BTN_TEXT;
  
  protected static final String ARG_POSITIVE_BTN_TEXT;
  
  protected static final String ARG_NEGATIVE_BTN_TEXT;
  
  protected static final String ARG_NEUTRAL_BTN_TEXT_RES_ID;
  
  protected static final String ARG_POSITIVE_BTN_TEXT_RES_ID;
  
  protected static final String ARG_NEGATIVE_BTN_TEXT_RES_ID;
  
  protected String neutralText;
  
  protected String positiveText;
  
  protected String negativeText;
  
  protected String title;
  
  protected String message;
  
  /**
   * -1 means no list and no checked row; createAlertBuilder shows a single-choice list only when
   * itemsResId is not -1.
   */
  protected int itemsResId = -1;
  
  protected int checkedItem = -1;
  
  /**
   * One listener serves every button and the single-choice list, so a handler tells them apart by
   * its which argument.
   */
  protected DialogInterface.OnClickListener listener;
  
  protected boolean cancelable;
  
  protected boolean displayHtml;
  
  /**
   * Package-level entry point used by AlertDialogBuilder.show; it only delegates to the private
   * newInstance.
   */
  static AlertDialogFragment create(Bundle args) {
    return newInstance(args);
  }
  
  /**
   * The int overload takes string resource ids for title and message and the String overload takes
   * literal text; toBundle writes whichever form the builder holds.
   */
  public static AlertDialogBuilder builder(int title, int message) {
    return new AlertDialogBuilder(title, message);
  }
  
  public static AlertDialogBuilder builder(String title, String message) {
    return new AlertDialogBuilder(title, message);
  }
  
  private static AlertDialogFragment newInstance(Bundle args) {
    AlertDialogFragment frag = new AlertDialogFragment();
    frag.setArguments(args);
    return frag;
  }
  
  /**
   * Reads the fields filled in onCreate, so it must run after onCreate; onCreateDialog is its only
   * caller here.
   */
  protected AlertDialog.Builder createAlertBuilder() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    if (!TextUtils.isEmpty(this.title))
      builder.setTitle(this.title); 
    // The body takes exactly one form, checked in this order: HTML message in a custom TextView,
    // plain message, then single-choice list. A dialog given both a message and an items resource
    // therefore shows only the message.
    if (this.displayHtml) {
      // A TextView is built here so LinkMovementMethod can be set on it, which makes links in the
      // parsed HTML respond to taps; padding is spacing_s on top, spacing_lg on both sides and
      // none at the bottom.
      TextView message = new TextView(getActivity());
      int topPadding = getResources().getDimensionPixelSize(R.dimen.spacing_s);
      int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.spacing_lg);
      message.setText(HtmlCompat.fromHtml(this.message, 63));
      message.setMovementMethod(LinkMovementMethod.getInstance());
      message.setPadding(horizontalPadding, topPadding, horizontalPadding, 0);
      builder.setView(message);
    } else if (!TextUtils.isEmpty(this.message)) {
      builder.setMessage(this.message);
    } else if (this.itemsResId != -1) {
      builder.setSingleChoiceItems(this.itemsResId, this.checkedItem, this.listener);
    } 
    // Each button is added only when its text is non-empty, and all of them report to the same
    // listener.
    if (!TextUtils.isEmpty(this.neutralText))
      builder.setNeutralButton(this.neutralText, this.listener); 
    if (!TextUtils.isEmpty(this.negativeText))
      builder.setNegativeButton(this.negativeText, this.listener); 
    if (!TextUtils.isEmpty(this.positiveText))
      builder.setPositiveButton(this.positiveText, this.listener); 
    // With no button text at all, a neutral button with a fixed string resource is added, so the
    // dialog always offers at least one button.
    if (TextUtils.isEmpty(this.negativeText) && TextUtils.isEmpty(this.neutralText) && TextUtils.isEmpty(this.positiveText))
      builder.setNeutralButton(17039370, this.listener); 
    // The flag goes on the fragment as well, because DialogFragment applies its own cancelable
    // flag to the dialog it manages; setting both keeps them in agreement.
    builder.setCancelable(this.cancelable);
    setCancelable(this.cancelable);
    return builder;
  }
  
  /**
   * The listener lives only in this field, not in the arguments, so each new instance needs it set
   * again; if it is still null at attach time, onAttach falls back to the host.
   */
  public void setListener(DialogInterface.OnClickListener listener) {
    this.listener = listener;
  }
  
  @Override
  public void onAttach(Context ctx) {
    super.onAttach(ctx);
    // A listener set before attach takes precedence; otherwise a host context that implements
    // OnClickListener is used, and if neither applies the listener stays null.
    if (this.listener == null && ctx instanceof DialogInterface.OnClickListener)
      this.listener = (DialogInterface.OnClickListener)ctx; 
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments is used without a null check; both creation paths in this file call
    // setArguments.
    Bundle args = getArguments();
    // For each text the resource id key is checked before the literal key, and getString resolves
    // the id in the current configuration; toBundle writes at most one key of each pair.
    if (args.containsKey(ARG_TITLE_RES_ID)) {
      this.title = getString(args.getInt(ARG_TITLE_RES_ID));
    } else if (args.containsKey(ARG_TITLE)) {
      this.title = args.getString(ARG_TITLE);
    } 
    if (args.containsKey(ARG_MESSAGE_RES_ID)) {
      this.message = getString(args.getInt(ARG_MESSAGE_RES_ID));
    } else if (args.containsKey(ARG_MESSAGE)) {
      this.message = args.getString(ARG_MESSAGE);
    } 
    if (args.containsKey(ARG_NEUTRAL_BTN_TEXT_RES_ID)) {
      this.neutralText = getString(args.getInt(ARG_NEUTRAL_BTN_TEXT_RES_ID));
    } else if (args.containsKey(ARG_NEUTRAL_BTN_TEXT)) {
      this.neutralText = args.getString(ARG_NEUTRAL_BTN_TEXT);
    } 
    if (args.containsKey(ARG_POSITIVE_BTN_TEXT_RES_ID)) {
      this.positiveText = getString(args.getInt(ARG_POSITIVE_BTN_TEXT_RES_ID));
    } else if (args.containsKey(ARG_POSITIVE_BTN_TEXT)) {
      this.positiveText = args.getString(ARG_POSITIVE_BTN_TEXT);
    } 
    if (args.containsKey(ARG_NEGATIVE_BTN_TEXT_RES_ID)) {
      this.negativeText = getString(args.getInt(ARG_NEGATIVE_BTN_TEXT_RES_ID));
    } else if (args.containsKey(ARG_NEGATIVE_BTN_TEXT)) {
      this.negativeText = args.getString(ARG_NEGATIVE_BTN_TEXT);
    } 
    // checkedItem is read only when a list is present; without ARG_CHECKED_ITEM it stays -1, which
    // setSingleChoiceItems treats as no row checked.
    if (args.containsKey(ARG_ITEMS_RES_ID)) {
      this.checkedItem = args.containsKey(ARG_CHECKED_ITEM) ? args.getInt(ARG_CHECKED_ITEM) : -1;
      this.itemsResId = args.getInt(ARG_ITEMS_RES_ID);
    } 
    // Missing keys default to cancelable and to plain text, the same defaults the builder uses.
    this.cancelable = args.getBoolean(ARG_CANCELABLE, true);
    this.displayHtml = args.getBoolean(ARG_DISPLAY_HTML, false);
  }
  
  /**
   * The dialog is rebuilt from the fields each time the fragment creates it, and onCreate refills
   * those fields from the arguments after re-creation.
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = createAlertBuilder();
    return builder.create();
  }
  
  static {
    ARG_MESSAGE_RES_ID = AlertDialogFragment.class.getName() + ".arg.message_res_id";
    ARG_NEUTRAL_BTN_TEXT = AlertDialogFragment.class.getName() + ".arg.neutralBtnText";
    ARG_POSITIVE_BTN_TEXT = AlertDialogFragment.class.getName() + ".arg.positiveBtnText";
    ARG_NEGATIVE_BTN_TEXT = AlertDialogFragment.class.getName() + ".arg.negativeBtnText";
    ARG_NEUTRAL_BTN_TEXT_RES_ID = AlertDialogFragment.class.getName() + ".arg.neutral_btn_text_res_id";
    ARG_POSITIVE_BTN_TEXT_RES_ID = AlertDialogFragment.class.getName() + ".arg.positive_btn_text_res_id";
    ARG_NEGATIVE_BTN_TEXT_RES_ID = AlertDialogFragment.class.getName() + ".arg.negative_btn_text_res_id";
  }
  
  /**
   * Collects the settings, with -1 meaning unset for every resource id, the item list and the
   * checked row; nothing reaches the fragment until show calls toBundle.
   */
  public static class AlertDialogBuilder {
    int titleResId = -1;
    
    int messageResId = -1;
    
    String neutralText;
    
    String positiveText;
    
    String negativeText;
    
    String title;
    
    String message;
    
    int itemsResId = -1;
    
    int checkedItem = -1;
    
    int neutralResId = -1;
    
    int positiveResId = -1;
    
    int negativeResId = -1;
    
    boolean cancelable = true;
    
    boolean displayHtml;
    
    public AlertDialogBuilder(int titleResId, int messageResId) {
      this.titleResId = titleResId;
      this.messageResId = messageResId;
    }
    
    public AlertDialogBuilder(String title, String message) {
      this.title = title;
      this.message = message;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }
    
    /**
     * For each text, a set resource id wins over a literal string, and empty or null strings are
     * dropped. Example: with titleResId -1 and title "", no title key is written and onCreate
     * leaves the title null, so no title is shown.
     */
    Bundle toBundle() {
      Bundle args = new Bundle();
      if (this.titleResId != -1) {
        args.putInt(AlertDialogFragment.ARG_TITLE_RES_ID, this.titleResId);
      } else if (!TextUtils.isEmpty(this.title)) {
        args.putString(AlertDialogFragment.ARG_TITLE, this.title);
      } 
      if (this.messageResId != -1) {
        args.putInt(AlertDialogFragment.ARG_MESSAGE_RES_ID, this.messageResId);
      } else if (!TextUtils.isEmpty(this.message)) {
        args.putString(AlertDialogFragment.ARG_MESSAGE, this.message);
      } 
      if (this.neutralResId != -1) {
        args.putInt(AlertDialogFragment.ARG_NEUTRAL_BTN_TEXT_RES_ID, this.neutralResId);
      } else if (!TextUtils.isEmpty(this.neutralText)) {
        args.putString(AlertDialogFragment.ARG_NEUTRAL_BTN_TEXT, this.neutralText);
      } 
      if (this.positiveResId != -1) {
        args.putInt(AlertDialogFragment.ARG_POSITIVE_BTN_TEXT_RES_ID, this.positiveResId);
      } else if (!TextUtils.isEmpty(this.positiveText)) {
        args.putString(AlertDialogFragment.ARG_POSITIVE_BTN_TEXT, this.positiveText);
      } 
      if (this.negativeResId != -1) {
        args.putInt(AlertDialogFragment.ARG_NEGATIVE_BTN_TEXT_RES_ID, this.negativeResId);
      } else if (!TextUtils.isEmpty(this.negativeText)) {
        args.putString(AlertDialogFragment.ARG_NEGATIVE_BTN_TEXT, this.negativeText);
      } 
      if (this.itemsResId != -1)
        args.putInt(AlertDialogFragment.ARG_ITEMS_RES_ID, this.itemsResId); 
      if (this.checkedItem != -1)
        args.putInt(AlertDialogFragment.ARG_CHECKED_ITEM, this.checkedItem); 
      // Both flags are written every time, unlike the optional texts.
      args.putBoolean(AlertDialogFragment.ARG_DISPLAY_HTML, this.displayHtml);
      args.putBoolean(AlertDialogFragment.ARG_CANCELABLE, this.cancelable);
      return args;
    }
    
    public AlertDialogBuilder setDisplayHtml(boolean displayHtml) {
      this.displayHtml = displayHtml;
      return this;
    }
    
    public AlertDialogBuilder setItemsResId(int itemsResId) {
      this.itemsResId = itemsResId;
      return this;
    }
    
    /**
     * These setters take string resource ids; an id left at -1 makes toBundle fall back to the
     * literal text field.
     */
    public AlertDialogBuilder setNegativeText(int negativeResId) {
      this.negativeResId = negativeResId;
      return this;
    }
    
    public AlertDialogBuilder setNeutralText(int neutralResId) {
      this.neutralResId = neutralResId;
      return this;
    }
    
    public AlertDialogBuilder setPositiveText(int positiveResId) {
      this.positiveResId = positiveResId;
      return this;
    }
    
    /**
     * Returns null without showing anything when the manager is destroyed. The fragment is created
     * from a fresh bundle, UIUtils.dismissAnyPrev runs with the same tag, and then the fragment is
     * shown under that tag. The returned fragment has no listener yet; setListener or a host that
     * implements OnClickListener supplies one.
     */
    public AlertDialogFragment show(FragmentManager fm, String tag) {
      if (fm.isDestroyed())
        return null; 
      AlertDialogFragment frag = AlertDialogFragment.create(toBundle());
      UIUtils.dismissAnyPrev(fm, tag);
      frag.show(fm, tag);
      return frag;
    }
  }
}
