/*
 * Binds a body text view and a disclaimer text view that inflate places directly into a
 * caller-supplied parent. Because the layout is inflated into parent, the parent itself becomes
 * the binding's root, and bind searches beneath it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.lornerel.rest.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PremiumUpsellBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final AppCompatTextView bodyText;
    @NonNull
    public final AppCompatTextView disclaimerText;

    private PremiumUpsellBinding(@NonNull View rootView, @NonNull AppCompatTextView bodyText,
        @NonNull AppCompatTextView disclaimerText) {
        this.rootView = rootView;
        this.bodyText = bodyText;
        this.disclaimerText = disclaimerText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PremiumUpsellBinding bind(@NonNull View rootView) {
        int id;
        // id names the view being looked up, so a break reports the first one missing,
        // bodyTextView being checked before disclaimerTextView.
        missingId: {
            id = R.id.bodyTextView;
            AppCompatTextView bodyTextView = ViewBindings.findChildViewById(rootView, id);
            if (bodyTextView == null) {
                break missingId;
            }

            id = R.id.disclaimerTextView;
            AppCompatTextView disclaimerTextView = ViewBindings.findChildViewById(rootView, id);
            if (disclaimerTextView == null) {
                break missingId;
            }

            return new PremiumUpsellBinding(rootView, bodyTextView, disclaimerTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static PremiumUpsellBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent) {
        // A parent is required because the views are inflated into it; null throws a
        // NullPointerException with the message parent.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.view_hatch_premium_upsell, parent);
        // inflate attaches the views to parent, so parent, rather than a new root, is the view
        // handed to bind.
        return bind(parent);
    }
}
