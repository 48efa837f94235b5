/*
 * Binds a layout of three image views (moonlight, stars and a track indicator) that is attached
 * into a caller's parent rather than standing alone. inflate adds the inflated layout to parent
 * and then binds parent itself, so getRoot returns that parent. bind looks up the three images in
 * order and throws, naming the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class ViewMoonlightBinding implements ViewBinding {

    @NonNull
    private final View root;

    @NonNull
    public final AppCompatImageView moonlight;

    @NonNull
    public final AppCompatImageView stars;

    @NonNull
    public final AppCompatImageView trackIndicatorView;

    private ViewMoonlightBinding(@NonNull View rootView, @NonNull AppCompatImageView moonlight,
                                 @NonNull AppCompatImageView stars, @NonNull AppCompatImageView trackIndicatorView) {
        this.root = rootView;
        this.moonlight = moonlight;
        this.stars = stars;
        this.trackIndicatorView = trackIndicatorView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ViewMoonlightBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // parent is required because the layout is attached to it and then used as the binding
        // root; a null parent fails here with "parent" as the message.
        if (parent == null) {
            // CHECKSTYLE:OFF
            throw new NullPointerException("parent");
            // CHECKSTYLE:ON
        }
        // The two-argument inflate attaches to parent, so the three images end up as descendants
        // of parent and bind can find them there.
        inflater.inflate(R.layout.view_moonlight, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewMoonlightBinding bind(@NonNull View rootView) {
        final String missingId;
        // CHECKSTYLE:OFF
        int id = R.id.moonlight;
        AppCompatImageView moonlight = ViewBindings.findChildViewById(rootView, id);
        if (moonlight != null) {
            id = R.id.stars;
            AppCompatImageView stars = ViewBindings.findChildViewById(rootView, id);
            if (stars != null) {
                id = R.id.trackIndicatorView;
                AppCompatImageView trackIndicatorView = ViewBindings.findChildViewById(rootView,
                        id);
                if (trackIndicatorView != null) {
                    // No cast here: the root stays a plain View, whatever type parent has.
                    return new ViewMoonlightBinding(rootView, moonlight, stars, trackIndicatorView);
                }
            }
        }
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        // CHECKSTYLE:ON
    }
}
