/*
 * Wraps fragment_redeem_bundle, a ConstraintLayout root holding a code entry field inside a
 * TextInputLayout, a disclaimer, a title and a submit button, in a holder of typed references.
 * inflate builds the view tree and hands it to bind. bind resolves five children by ID in field
 * order and stops with an exception at the first one missing. The root is exposed twice, through
 * getRoot and through the redeemBundle field.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.lornerel.rest.R;

/**
 * View binding for the {@code fragment_redeem_bundle} layout.
 *
 * <p>Use {@link #inflate} to create the view or {@link #bind} to bind an existing one.
 */
public final class FragmentRedeemBundleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText bundleCodeEditText;

  @NonNull
  public final TextInputLayout bundleCodeInputLayout;

  @NonNull
  public final AppCompatTextView disclaimerBundleTextView;

  /**
   * Filled in bind from the root view itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout redeemBundle;

  @NonNull
  public final AppCompatTextView redeemBundleTitle;

  @NonNull
  public final AppCompatButton submitButton;

  private FragmentRedeemBundleBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText bundleCodeEditText,
      @NonNull TextInputLayout bundleCodeInputLayout,
      @NonNull AppCompatTextView disclaimerBundleTextView,
      @NonNull ConstraintLayout redeemBundle,
      @NonNull AppCompatTextView redeemBundleTitle,
      @NonNull AppCompatButton submitButton) {
    this.rootView = rootView;
    this.bundleCodeEditText = bundleCodeEditText;
    this.bundleCodeInputLayout = bundleCodeInputLayout;
    this.disclaimerBundleTextView = disclaimerBundleTextView;
    this.redeemBundle = redeemBundle;
    this.redeemBundleTitle = redeemBundleTitle;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRedeemBundleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRedeemBundleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only, and attaching is a separate step. attachToParent true
    // needs a non-null parent, or addView cannot run.
    View root = inflater.inflate(R.layout.fragment_redeem_bundle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRedeemBundleBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so after a break it names the view that was not found. A
    // layout lacking only submitButton gets through the first four lookups and yields a message
    // ending in submitButton.
    missingId: {
      id = R.id.bundleCodeEditText;
      AppCompatEditText bundleCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (bundleCodeEditText == null) {
        break missingId;
      }

      id = R.id.bundleCodeInputLayout;
      TextInputLayout bundleCodeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (bundleCodeInputLayout == null) {
        break missingId;
      }

      id = R.id.disclaimerBundleTextView;
      AppCompatTextView disclaimerBundleTextView = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerBundleTextView == null) {
        break missingId;
      }

      // redeemBundle is not searched for. It is the root cast to ConstraintLayout, so it and
      // rootView are one object, and a root of another type throws ClassCastException here.
      ConstraintLayout redeemBundle = (ConstraintLayout) rootView;

      id = R.id.redeemBundleTitle;
      AppCompatTextView redeemBundleTitle = ViewBindings.findChildViewById(rootView, id);
      if (redeemBundleTitle == null) {
        break missingId;
      }

      id = R.id.submitButton;
      AppCompatButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      return new FragmentRedeemBundleBinding((ConstraintLayout) rootView, bundleCodeEditText,
          bundleCodeInputLayout, disclaimerBundleTextView, redeemBundle, redeemBundleTitle,
          submitButton);
    }
    // getResourceName turns the numeric ID left in id into its full package:type/entry name, which
    // the exception message appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
