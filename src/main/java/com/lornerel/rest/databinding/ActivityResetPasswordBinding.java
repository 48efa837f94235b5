/*
 * Gives typed access to the views of activity_reset_password: a ConstraintLayout root with an app
 * bar, a toolbar, a body label, a password edit field, its TextInputLayout, and a change-password
 * button. Both inflate overloads end in bind, which resolves all six views by id and returns an
 * instance only when each one is found, so no field is ever null. Otherwise bind throws a
 * NullPointerException naming the missing resource.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class ActivityResetPasswordBinding implements ViewBinding {
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBarLayout;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView bodyLabel;

    @NonNull
    public final com.google.android.material.button.MaterialButton changePasswordButton;

    @NonNull
    public final androidx.appcompat.widget.AppCompatEditText passwordEditText;

    @NonNull
    public final com.google.android.material.textfield.TextInputLayout passwordInputLayout;

    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    private ActivityResetPasswordBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
            @NonNull com.google.android.material.appbar.AppBarLayout appBarLayout,
            @NonNull androidx.appcompat.widget.AppCompatTextView bodyLabel,
            @NonNull com.google.android.material.button.MaterialButton changePasswordButton,
            @NonNull androidx.appcompat.widget.AppCompatEditText passwordEditText,
            @NonNull com.google.android.material.textfield.TextInputLayout passwordInputLayout,
            @NonNull androidx.appcompat.widget.Toolbar toolbar) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.bodyLabel = bodyLabel;
        this.changePasswordButton = changePasswordButton;
        this.passwordEditText = passwordEditText;
        this.passwordInputLayout = passwordInputLayout;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating without a parent means the root's layout_ attributes are not resolved against
        // any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that LayoutInflater returns the inflated root and not the
        // parent; parent must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.activity_reset_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityResetPasswordBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup records its id first, so a break leaves id naming the missing view. For
        // example, if bodyLabel is absent, the search stops with id equal to R.id.bodyLabel and
        // the later lookups never run.
        missingId: {
            id = R.id.appBarLayout;
            // findChildViewById searches the views beneath rootView, so each required view must be
            // a descendant of the root.
            com.google.android.material.appbar.AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.bodyLabel;
            androidx.appcompat.widget.AppCompatTextView bodyLabel = ViewBindings.findChildViewById(rootView, id);
            if (bodyLabel == null) {
                break missingId;
            }

            id = R.id.changePasswordButton;
            com.google.android.material.button.MaterialButton changePasswordButton = ViewBindings.findChildViewById(rootView, id);
            if (changePasswordButton == null) {
                break missingId;
            }

            id = R.id.passwordEditText;
            androidx.appcompat.widget.AppCompatEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
            if (passwordEditText == null) {
                break missingId;
            }

            id = R.id.passwordInputLayout;
            com.google.android.material.textfield.TextInputLayout passwordInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordInputLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            androidx.appcompat.widget.Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; any other root type throws ClassCastException
            // here.
            return new ActivityResetPasswordBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, appBarLayout,
                    bodyLabel, changePasswordButton, passwordEditText, passwordInputLayout, toolbar);
        }
        // getResourceName turns the int id into its package-qualified name for the message; it
        // throws Resources.NotFoundException if the id is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
