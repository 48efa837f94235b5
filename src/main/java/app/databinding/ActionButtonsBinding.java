/*
 * Holds typed references to the views of an action-button layout: a primary button, a container,
 * two label and icon pairs and a close button. Subclasses find these views and pass them to the
 * protected constructor. The constructor stores each one in a public final field, next to the base
 * state that super sets up.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ActionButtonsBinding extends ViewDataBinding {
  public final MaterialButton primaryButton;

  public final FrameLayout buttonContainer;

  public final AppCompatTextView labelTextView;

  public final ImageView iconImageView;

  public final AppCompatTextView secondLabelTextView;

  public final ImageView secondIconImageView;

  public final ImageButton closeButton;

  /**
   * Arguments are stored as given, so a subclass must pass the views in exactly this parameter
   * order. _localFieldCount goes straight to the superclass.
   */
  protected ActionButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton primaryButton, FrameLayout buttonContainer, AppCompatTextView labelTextView,
      ImageView iconImageView, AppCompatTextView secondLabelTextView,
      ImageView secondIconImageView, ImageButton closeButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryButton = primaryButton;
    this.buttonContainer = buttonContainer;
    this.labelTextView = labelTextView;
    this.iconImageView = iconImageView;
    this.secondLabelTextView = secondLabelTextView;
    this.secondIconImageView = secondIconImageView;
    this.closeButton = closeButton;
  }
}
