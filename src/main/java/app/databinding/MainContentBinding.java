/*
 * Declares the view references for a data-binding layout: an app bar, a toolbar, a bottom
 * navigation view, two HBSeekBar views, a text field with its input layout, a switch, and several
 * image, text and linear layout views. The class is abstract and sets no bindings itself. A
 * subclass supplies the views it has found and passes the binding component, root and local field
 * count up to ViewDataBinding. Every field is public and final, and each is assigned once in the
 * constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

public abstract class MainContentBinding extends ViewDataBinding {
  public final AppBarLayout appBarLayout;

  public final BottomNavigationView bottomNavigationView;

  public final HBSeekBar seekBar;

  public final ImageView imageView;

  public final AppCompatEditText editText;

  public final TextInputLayout inputLayout;

  public final AppCompatTextView textView;

  public final LinearLayout linearLayout;

  public final ImageView imageView2;

  public final LinearLayout linearLayout2;

  public final AppCompatTextView textView2;

  public final Switch switchControl;

  public final Toolbar toolbar;

  public final ImageView imageView3;

  public final LinearLayout linearLayout3;

  public final AppCompatTextView textView3;

  public final LinearLayout linearLayout4;

  public final AppCompatTextView textView4;

  public final HBSeekBar seekBar2;

  /**
   * Parameters arrive in field order. The first three go to ViewDataBinding, which keeps the root
   * and the count of observed local fields; the rest are stored unchanged.
   */
  protected MainContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBarLayout, BottomNavigationView bottomNavigationView,
      HBSeekBar seekBar, ImageView imageView, AppCompatEditText editText,
      TextInputLayout inputLayout, AppCompatTextView textView, LinearLayout linearLayout,
      ImageView imageView2, LinearLayout linearLayout2, AppCompatTextView textView2, Switch switchControl,
      Toolbar toolbar, ImageView imageView3, LinearLayout linearLayout3, AppCompatTextView textView3,
      LinearLayout linearLayout4, AppCompatTextView textView4, HBSeekBar seekBar2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.bottomNavigationView = bottomNavigationView;
    this.seekBar = seekBar;
    this.imageView = imageView;
    this.editText = editText;
    this.inputLayout = inputLayout;
    this.textView = textView;
    this.linearLayout = linearLayout;
    this.imageView2 = imageView2;
    this.linearLayout2 = linearLayout2;
    this.textView2 = textView2;
    this.switchControl = switchControl;
    this.toolbar = toolbar;
    this.imageView3 = imageView3;
    this.linearLayout3 = linearLayout3;
    this.textView3 = textView3;
    this.linearLayout4 = linearLayout4;
    this.textView4 = textView4;
    this.seekBar2 = seekBar2;
  }
}
